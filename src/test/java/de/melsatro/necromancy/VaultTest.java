package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Items.Item;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    /** Bones go from the inventory into the tower's vault and candles come back; both lists and the server follow, and rows keep their items. */
    @Test
    public void movesItemsBetweenInventoryAndVault() throws Exception {
        Host.login("necro", "necro123");
        for (int item : new int[]{10, 12, 15, 16})  // necro keeps eleven kinds of items
            Host.server.find("inventory", "item_id", item).put("user_id", 99);
        Host.pass(Duration.ofSeconds(6));
        Host.tap("building<:>1<:>1<:>tower");
        Host.click(R.id.btnTowerVault1);
        assertTrue(Host.texts().contains("Vault\nInventory\nBone\nA bone, the stuff skeletons are made of.\n10\nCandle\n"));

        ListView list = Host.activity.findViewById(R.id.lvVault);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 0, 100, 0));
        Host.settle();
        assertTrue(Host.texts().contains("Inventory\nVault\nBone\nA bone, the stuff skeletons are made of.\n50\n"));
        move(0, 3);
        assertTrue(Host.texts().contains("Inventory\nVault\nBone\nA bone, the stuff skeletons are made of.\n47\n"));
        assertTrue(Necromancy.getOutputLog().startsWith("You put 3x Bone into the vault.\n"));

        Host.click(R.id.btnFragmentVaultSwitch);
        assertTrue(Host.texts().contains("Vault\nInventory\nBone\nA bone, the stuff skeletons are made of.\n13\n"));
        move(1, 2);
        assertTrue(Host.texts().contains("Candle\nA candle that lights the dark.\n1\n"));

        Host.pass(Duration.ofSeconds(31));  // the next fetch of the buildings and their vaults
        String held = "";
        for (Item item : Building.getBuildings().get(1).getVault(1).getItems())
            held += item.getItemId() + ":" + item.getAmount() + " ";
        assertEquals("1:13 20:1 ", held);

        // the last piece of an item goes into the vault: each row still opens its own item
        Host.click(R.id.btnFragmentVaultSwitch);
        move(10, 1);
        list.performItemClick(list.getChildAt(4), 4, 4);
        Host.settle();
        assertEquals(100, ((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.numberPicker)).getMaxValue());
    }

    /** Taps the row and moves that many in the number dialog. */
    private static void move(int row, int amount) {
        ListView list = Host.activity.findViewById(R.id.lvVault);
        list.performItemClick(list.getChildAt(row), row, row);
        Host.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(amount);
        dialog.findViewById(R.id.btnVaultOk).performClick();
        Host.settle();
    }
}
