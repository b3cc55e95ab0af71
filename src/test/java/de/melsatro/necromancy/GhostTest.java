/*
 * Logs in as the dead player ghoul and checks that each tap on the own ghost flips materialization
 * in the character state, in the marker icon and, after the second tap, in the server's users row.
 * The helper taps the first marker whose title starts with "own" and settles. It then lets 15
 * seconds pass so the own-stats sync has run before anything is asserted.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.melsatro.necromancy.Map.User.UserChar;

@RunWith(RobolectricTestRunner.class)
public class GhostTest {
    /** The dead player taps the own ghost and waits for the next own-stats sync. */
    private static void tapOwnGhost() {
        Host.markers("own").get(0).performClick();
        Host.settle();
        Host.pass(Duration.ofSeconds(15));
    }

    @Test
    public void tappingTheOwnGhostTogglesItsMaterialization() throws Exception {
        Host.login("ghoul", "ghoul123");
        Host.pass(Duration.ofSeconds(2));
        // Both conditions hold at the start, so the first tap has to dematerialize.
        assertTrue(UserChar.isDead() && UserChar.isMaterialized());

        tapOwnGhost();
        assertFalse(UserChar.isMaterialized());
        assertEquals(R.drawable.icon_ghost_invisible, Host.icon(Host.markers("own").get(0)));

        tapOwnGhost();
        assertEquals("You start to materialize yourself.", ShadowToast.getTextOfLatestToast());
        assertTrue(UserChar.isMaterialized());
        // The stored flag is checked as well, so the change must have reached the server and not
        // only the local character.
        assertEquals(1, Host.server.find("users", "id", 3).get("materialized"));
        assertEquals(R.drawable.icon_ghost_visible, Host.icon(Host.markers("own").get(0)));
    }
}
