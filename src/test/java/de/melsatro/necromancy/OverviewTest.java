/*
 * Moves the Google map camera between zoom 16 and zoom 20 and checks the map fragment's overview
 * mode. Zoomed out, the overview button, the zombie and the hospital switch to overview icons. The
 * lich's skeleton and every monster are hidden, and a tap on the hospital shows a toast with its
 * name and address. Zoomed back in, the normal icons return, and the skeleton is drawn again after
 * a later refresh.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.melsatro.necromancy.Fragments.MapFragment;

@RunWith(RobolectricTestRunner.class)
public class OverviewTest {
    /** The player pinches the map to the zoom. */
    private static void zoom(float zoom) {
        // Stands in for a pinch gesture. The camera keeps its current target and changes only the
        // zoom, so it stays over necro's surroundings.
        GoogleMap map = MapFragment.getMapFragment().getGoogleMap();
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, zoom));
        // Lets a second pass so that the camera change is handled before the caller's asserts.
        Host.pass(Duration.ofSeconds(1));
    }

    @Test
    public void zoomingOutShowsTheOverviewAndZoomingInLeavesIt() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(12));

        zoom(16);
        assertTrue(MapFragment.getMapFragment().isOverviewMode());
        // In overview mode the button shows icon_own_down1; at zoom 20 it shows icon_own_overview
        // again.
        assertEquals(R.drawable.icon_own_down1, Host.icon(Host.activity.findViewById(R.id.btnMapOverview)));
        assertEquals(R.drawable.icon_zombie_overview, Host.icon(Host.markers("unit<:>1").get(0)));
        assertEquals(R.drawable.icon_hospital_overview, Host.icon(Host.markers("place<:>hospital").get(0)));
        assertEquals("the lich's skeleton", 0, Host.markers("unit<:>3").size());
        assertEquals(0, Host.markers("monster<:>").size());
        Host.markers("place<:>hospital").get(0).performClick();
        Host.settle();
        assertEquals("Hospital at St. Lazarus Hospital, Lazarusstrasse 1", ShadowToast.getTextOfLatestToast());

        zoom(20);
        assertFalse(MapFragment.getMapFragment().isOverviewMode());
        assertEquals(R.drawable.icon_own_overview, Host.icon(Host.activity.findViewById(R.id.btnMapOverview)));
        // The skeleton and the big hospital icon are checked only after 15 more seconds, not right
        // after the zoom.
        Host.pass(Duration.ofSeconds(15));
        assertEquals(1, Host.markers("unit<:>3").size());
        assertEquals(R.drawable.icon_hospital_big, Host.icon(Host.markers("place<:>hospital").get(0)));
    }
}
