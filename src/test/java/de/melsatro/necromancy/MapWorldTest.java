/*
 * Checks that the map's refresh loops draw each object around necro as exactly one marker. It then
 * edits the server's rows directly and waits past a fetch for the map to follow. The altar's icon
 * changes with its progress, and the building and the player moved to latitude 10 lose their
 * markers, while the other objects keep theirs.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapWorldTest {
    @Test
    public void theLoopsDrawTheWorldOnceAndFollowWhatTheServerChanges() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(12));
        String[] titles = {"player<:>2", "player<:>3", "unit<:>1", "unit<:>3", "monster<:>1", "item<:>1<:>Bone<:>1<:>3<:>0",
                "building<:>1<:>1<:>tower", "building<:>4<:>2<:>tower", "building<:>5<:>1<:>altar", "graveyard<:>1",
                "place<:>hospital<:>place1<:>St. Lazarus Hospital<:>Lazarusstrasse 1"};
        // Expects exactly one marker for each title, with the title as the failure message. A loop
        // that added a marker again on every pass would fail here.
        for (String title : titles)
            assertEquals(title, 1, Host.markers(title).size());
        assertEquals(R.drawable.icon_building_altar_unfinished, Host.icon(Host.markers("building<:>5<:>1<:>altar").get(0)));

        // the altar is finished; the lich and his tower leave the area, his skeleton stays
        Host.server.find("buildings", "id", 5).put("finished_progress", 100);
        Host.server.find("buildings", "id", 4).put("latitude", 10.0);
        Host.server.find("users", "id", 2).put("lat", 10.0);
        // 31 seconds reach the next fetch after the edits, the same wait the tower test uses for
        // the buildings.
        Host.pass(Duration.ofSeconds(31));
        assertEquals(R.drawable.icon_building_altar, Host.icon(Host.markers("building<:>5<:>1<:>altar").get(0)));
        assertEquals(0, Host.markers("building<:>4<:>2<:>tower").size());
        assertEquals(0, Host.markers("player<:>2").size());
        // Only the moved rows lose their markers. The skeleton, the own tower and the graveyard
        // keep theirs.
        assertEquals(1, Host.markers("unit<:>3").size());
        assertEquals(1, Host.markers("building<:>1<:>1<:>tower").size());
        assertEquals(1, Host.markers("graveyard<:>1").size());
    }
}
