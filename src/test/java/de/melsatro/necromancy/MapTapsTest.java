/*
 * Logs in as necro and taps map markers by their titles to check what each kind of tap does. A
 * foreign player's tap opens a profile, and only the ghoul's profile offers reanimation, which
 * brings him to 40 hitpoints. A monster's tap names it in the output log, and an item's tap adds
 * it to the inventory. A click on the bare map brings the hidden buttons back.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Map.Player;
import de.melsatro.necromancy.Map.User.Inventory;

@RunWith(RobolectricTestRunner.class)
public class MapTapsTest {
    @Test
    public void tapsOnPlayersMonstersItemsAndBareMap() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(12));

        Host.tap("player<:>2");
        assertTrue(Host.texts().contains("lich\nLevel 5\nOlder than the graves.\n"));
        // The lich's profile hides the reanimate button, while the ghoul's profile below offers
        // it, so the button depends on the player shown.
        assertEquals(View.INVISIBLE, Host.activity.findViewById(R.id.btnPlayerReanimate).getVisibility());
        Host.activity.onBackPressed();
        Host.settle();

        Host.tap("player<:>3");
        assertTrue(Host.texts().contains("ghoul\nLevel 2\nFell to his own zombies.\n"));
        Host.click(R.id.btnPlayerReanimate);
        Host.pass(Duration.ofSeconds(10));
        assertEquals(40, Player.getPlayers().get(3).getHitpoints());

        Host.tap("monster<:>1");
        assertTrue(Necromancy.getOutputLog().startsWith("Fairy (10)\n"));

        Host.tap("item<:>1<:>Bone<:>1<:>3<:>0");
        // The tap alone raises the Bone count to 53. Item 1's marker goes only after 10 more
        // seconds, by which time item 2's marker has appeared.
        assertEquals(53, Inventory.getInventory().get(1).getAmount());
        Host.pass(Duration.ofSeconds(10));
        assertEquals(0, Host.markers("item<:>1<:>").size());
        assertEquals(1, Host.markers("item<:>2<:>").size());

        // The buttons are hidden first, so that the following map click is what makes the menu
        // button visible again.
        Necromancy.setButtonsInvisible(true);
        Host.click(R.id.map);
        assertEquals(View.VISIBLE, Host.activity.findViewById(R.id.btnMenu).getVisibility());
    }
}
