/*
 * Submits a graveyard from the drawer twice. At the start position, near the seeded graveyard, the
 * app refuses locally and sends nothing. About a kilometre away, an empty name is accepted: the
 * app returns to the map, and after a map reload a second graveyard with that empty name stands
 * within 1 of the position read before submitting.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.melsatro.necromancy.Fragments.GraveyardSubmitFragment;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Places.Graveyard;
import de.melsatro.necromancy.Map.User.UserChar;

/** A graveyard submitted at the player's position, named or not, is on the map; one near a known graveyard is not sent. */
@RunWith(RobolectricTestRunner.class)
public class GraveyardSubmitTest {
    @Test
    public void submitsOnlyFarFromKnownGraveyards() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(6));
        Host.click(R.id.btnDrawerGraveyardSubmit);
        assertTrue(Necromancy.getCurrentFragment() instanceof GraveyardSubmitFragment);
        ((EditText) Host.activity.findViewById(R.id.etxtGraveyardSubmitName)).setText("Chapel Yard");
        // performClick skips settle, so an empty task queue on the next line shows the refusal
        // happened before any request was queued.
        Host.activity.findViewById(R.id.btnGraveyardSubmitSubmit).performClick();
        assertFalse(Host.executor.hasQueuedTasks());
        assertEquals("There is already another graveyard near, maybe the same?", ShadowToast.getTextOfLatestToast());

        // about 1.1 km north of the Old Churchyard
        Host.click(R.id.btnDrawerMap);
        Host.moveTo(52.5300, 13.4050);
        // Moving 0.0094 degrees of latitude is about 1 km, well past the 500 m limit. The minute
        // lets the new position reach the character before it is read.
        Host.pass(Duration.ofSeconds(60));
        // The position is taken before submitting so the stored graveyard can be compared with
        // where the player stood.
        LatLng here = UserChar.getCurrentPosition();
        Host.click(R.id.btnDrawerGraveyardSubmit);
        // the app sends an empty name as it is; only the 500 m rule refuses
        ((EditText) Host.activity.findViewById(R.id.etxtGraveyardSubmitName)).setText("");
        Host.click(R.id.btnGraveyardSubmitSubmit);
        assertTrue(Necromancy.getCurrentFragment() instanceof MapFragment);
        assertEquals("The graveyard is submitted.", ShadowToast.getTextOfLatestToast());
        // Five seconds cover the next map reload, which draws the new graveyard's marker.
        Host.pass(Duration.ofSeconds(5));
        assertNotNull(Host.marker("graveyard<:>2"));
        // Key 2 is the same id the marker title graveyard<:>2 carries; the seeded graveyard is 1.
        Graveyard chapel = Graveyard.getGraveyards().get(2);
        assertEquals("", chapel.getName());
        assertTrue(Necromancy.getDistance(chapel.getPosition(), here) < 1);
    }
}
