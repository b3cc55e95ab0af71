/*
 * Logs in as necro, opens graveyard 1 from its marker and digs its graves, reading each result
 * from the latest toast. It then checks the inventory totals against the starting amounts.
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

import de.melsatro.necromancy.Fragments.GraveyardFragment;
import de.melsatro.necromancy.Map.User.Inventory;
import de.melsatro.necromancy.Map.User.UserChar;

/** Tapping the graveyard opens it with the character hidden; its graves give corpses and bones until they are empty. */
@RunWith(RobolectricTestRunner.class)
public class GraveyardDigTest {
    @Test
    public void freshGravesGiveCorpsesOldGravesBonesUntilOnlyAWhisperIsLeft() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(6));
        Host.tap("graveyard<:>1");
        assertTrue(Necromancy.getCurrentFragment() instanceof GraveyardFragment);
        // Inside the graveyard the own character is hidden from the map.
        assertFalse(UserChar.isVisible());

        Host.click(R.id.btnGraveyardGrave3);
        assertEquals("You took 3x Bone into your inventory.", ShadowToast.getTextOfLatestToast());
        // the churchyard holds 5 corpses
        for (int i = 0; i < 5; i++)
            Host.click(i % 2 == 0 ? R.id.btnGraveyardGrave1 : R.id.btnGraveyardGrave2);
        assertEquals("You took 1x Corpse into your inventory.", ShadowToast.getTextOfLatestToast());
        // A sixth corpse dig finds the churchyard empty and yields only the whisper toast.
        Host.click(R.id.btnGraveyardGrave1);
        assertEquals("An incomprehensible whisper comes from the graveyard.", ShadowToast.getTextOfLatestToast());

        Host.click(R.id.btnDrawerInventory);
        // Entry 4 holds the corpses: the starting 10 plus the 5 dug. Entry 1 holds the bones: the
        // starting 50 plus 3.
        assertEquals(10 + 5, Inventory.getInventory().get(4).getAmount());
        assertEquals(50 + 3, Inventory.getInventory().get(1).getAmount());
    }
}
