/*
 * Walks necro to four kinds of place and checks each one's screen. The hospital and the veterinary
 * let him steal corpses, and the market shows the last log line in its own view. The mine shows
 * its image and an explore button. The shared helper visit finds a place's id from the marker
 * titles, moves the location fix there, waits for the character to walk, and taps the marker;
 * TradeTest uses it too.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Map.Places.Place;
import de.melsatro.necromancy.Map.User.Inventory;

/** The places on the map: the player walks to each, taps its marker and uses its screen. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

    /** Walks to the place of the kind (a location fix there, then the character walks) and taps its marker, which must lie on the screen. */
    static void visit(String kind) {
        // Returns to the map first, because the markers are looked up among the map view's
        // children.
        Host.click(R.id.btnDrawerMap);
        ViewGroup map = Host.activity.findViewById(R.id.map);
        String id = null;
        for (int i = 0; i < map.getChildCount(); i++)
            if (String.valueOf(map.getChildAt(i).getContentDescription()).startsWith("place<:>" + kind + "<:>"))
                id = String.valueOf(map.getChildAt(i).getContentDescription()).split("<:>")[2];
        Host.moveTo(Place.getPlaces().get(id).getPosition().latitude, Place.getPlaces().get(id).getPosition().longitude);
        // The 30 seconds give the character time to walk to the fix before the marker is looked up
        // again by both kind and id.
        Host.pass(Duration.ofSeconds(30));
        for (int i = 0; i < map.getChildCount(); i++) {
            View marker = map.getChildAt(i);
            if (String.valueOf(marker.getContentDescription()).startsWith("place<:>" + kind + "<:>" + id + "<:>")) {
                // The marker's translation is its screen position. It must lie strictly inside the
                // map view's width and height, so the place is on screen when it is tapped.
                assertTrue(marker.getTranslationX() > 0 && marker.getTranslationX() < map.getWidth());
                assertTrue(marker.getTranslationY() > 0 && marker.getTranslationY() < map.getHeight());
                marker.performClick();
                Host.settle();
                return;
            }
        }
        // Reached only when, after the walk, no marker with that kind and id is on the map.
        throw new AssertionError("no marker of " + kind);
    }

    @Test
    public void visitPlaces() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(2));

        visit("hospital");
        assertTrue(Host.texts().contains("Hospital: St. Lazarus Hospital"));
        Host.click(R.id.btnFragmentHospitalSteal);
        assertTrue(Necromancy.getOutputLog().startsWith("You took 1x Corpse into your inventory."));
        Host.click(R.id.btnFragmentHospitalSteal);
        // A second steal right away is refused, so the same hospital cannot be robbed twice in a
        // row.
        assertTrue(Necromancy.getOutputLog().startsWith("Someone saw you here not long ago. Come back later."));
        Host.click(R.id.btnDrawerInventory);
        // The inventory screen is opened before item 4's count is read; after the one steal it is
        // 11.
        assertEquals(11, Inventory.getInventory().get(4).getAmount());

        visit("veterinary");
        assertTrue(Host.texts().contains("Veterinary: Paws Veterinary Clinic"));
        Host.click(R.id.btnFragmentVeterinarySteal);
        assertTrue(Necromancy.getOutputLog().startsWith("You took 1x Dog corpse into your inventory."));

        visit("market");
        assertTrue(Host.texts().contains("Market: Corner Market"));
        // The market screen has its own log view, and that view already holds the veterinary's
        // last message.
        assertTrue(((TextView) Host.activity.findViewById(R.id.txtOutputLogMarket)).getText().toString().startsWith("You took 1x Dog corpse"));

        visit("mine");
        assertTrue(Host.texts().contains("Mine: Old City Bank"));
        // The mine's image is checked by the resource id the drawable was created from.
        assertEquals(R.drawable.icon_mine_big, shadowOf(((ImageView) Host.activity.findViewById(R.id.ivFragmentResourcespotImage)).getDrawable()).getCreatedFromResId());
        Host.click(R.id.btnFragmentResourcespotExplore);
        assertTrue(Necromancy.getOutputLog().startsWith("Coming soon."));
    }
}
