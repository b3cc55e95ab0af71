/*
 * Opens the tombstone of graveyard 1, where lich owns the graveyard with 5 points and necro has 2,
 * and tries to take control. The outcome is read from the head of the game's output log. Four digs
 * bring necro to 6 points, which wins control. A further attempt only shows a toast and leaves the
 * log unchanged.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The tombstone names owner and discoverer with the points; control goes to the player with more points than the owner. */
@RunWith(RobolectricTestRunner.class)
public class GraveyardTombstoneTest {
    @Test
    public void takingControlNeedsMorePointsThanTheOwner() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(6));
        Host.tap("graveyard<:>1");
        Host.click(R.id.btnGraveyardTombstoneSmall);
        assertTrue(Host.texts().contains("lich: 5 Points\nDiscovered by lich\nYou have 2 Points.\n"));
        Host.click(R.id.btnGraveyardTombstoneTakeControl);
        // A tie would not do either: the rule is more points than the owner.
        assertTrue(Necromancy.getOutputLog().startsWith("You have 2 Points, the owner 5. You need more.\n"));

        // each dig gives a point
        Host.activity.onBackPressed();
        Host.settle();
        // Each dig adds a point: 2 + 4 = 6, one more than lich's 5. Three digs would reach only 5,
        // a tie.
        for (int i = 0; i < 4; i++)
            Host.click(R.id.btnGraveyardGrave4);
        Host.click(R.id.btnGraveyardTombstoneSmall);
        Host.click(R.id.btnGraveyardTombstoneTakeControl);
        assertTrue(Necromancy.getOutputLog().startsWith("You take control of this graveyard.\n"));

        Host.activity.onBackPressed();
        Host.settle();
        Host.click(R.id.btnGraveyardTombstoneSmall);
        // The owner line now names necro with 6 points, while the discoverer stays lich.
        assertTrue(Host.texts().contains("necro: 6 Points\nDiscovered by lich\nYou have 6 Points.\n"));
        Host.click(R.id.btnGraveyardTombstoneTakeControl);
        assertEquals("You already control this graveyard.", ShadowToast.getTextOfLatestToast());
        // The log still starts with the earlier line, so the repeated attempt wrote nothing new to
        // it.
        assertTrue(Necromancy.getOutputLog().startsWith("You take control of this graveyard.\n"));
    }
}
