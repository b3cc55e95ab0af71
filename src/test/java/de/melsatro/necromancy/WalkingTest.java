/*
 * Checks that a GPS fix moves the character gradually rather than at once, and that the map camera
 * stays on it. It also checks that the server receives the fix's latitude, and that nearby places
 * are scanned again only beyond 50 metres. ParserTask's places list is compared by identity, so a
 * new scan must replace the list object rather than refill it.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;


import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;

import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Places.PlacesTasks.ParserTask;
import de.melsatro.necromancy.Map.User.UserChar;

@RunWith(RobolectricTestRunner.class)
public class WalkingTest {
    /** The phone's GPS reports a position north of the character by the given metres. */
    private static LatLng walkNorth(LatLng from, double metres) {
        // One degree of latitude is taken as 111200 m, so 40 m adds 40 / 111200 ≈ 0.00036 degrees
        // while the longitude stays the same.
        Host.moveTo(from.latitude + metres / 111200, from.longitude);
        return new LatLng(from.latitude + metres / 111200, from.longitude);
    }

    @Test
    public void theCharacterWalksToEachFixAndThePlacesAreScannedAgainBeyond50Metres() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(2));
        List<HashMap<String, String>> firstScan = ParserTask.getPlacesMemory();
        LatLng target = walkNorth(UserChar.getCurrentPosition(), 40);

        Host.pass(Duration.ofSeconds(1));
        float left = Necromancy.getDistance(UserChar.getCurrentPosition(), target);
        // One second after the fix the character must be between 5 and 40 m from it: moving, but
        // not yet arrived.
        assertTrue("on the way: " + left, left > 5 && left < 40);
        assertEquals(UserChar.getCurrentPosition(), MapFragment.getMapFragment().getGoogleMap().getCameraPosition().target);

        Host.pass(Duration.ofSeconds(28));
        assertTrue(Necromancy.getDistance(UserChar.getCurrentPosition(), target) < left);
        assertEquals(UserChar.getCurrentPosition(), MapFragment.getMapFragment().getGoogleMap().getCameraPosition().target);
        // The server holds the fix's latitude, not the character's position along the way.
        assertEquals(target.latitude, (double) Host.server.find("users", "id", 1).get("lat"), 1e-9);
        assertSame("40 m: no new scan", firstScan, ParserTask.getPlacesMemory());

        // The second fix lies 40 + 20 = 60 m north of where the character started, which is past
        // the 50 m that triggers a new scan.
        target = walkNorth(target, 20);
        Host.pass(Duration.ofSeconds(180));
        assertNotSame("60 m: scanned again", firstScan, ParserTask.getPlacesMemory());
        assertEquals(target.latitude, (double) Host.server.find("users", "id", 1).get("lat"), 1e-9);
    }
}
