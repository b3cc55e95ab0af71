/*
 * Exercises the drawer inventory as necro. The helper opens the list, finds the row whose item id
 * matches, builds that row's view through the adapter and clicks it, leaving the item's dialog
 * open. The test uses one heal potion, which raises hitpoints from 80 to 100 and the count from 5
 * to 4. It then drops 10 of 50 bones: a marker for them appears at the player's position after the
 * next map reload, and 40 remain.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.User.UserChar;

/** The inventory from the drawer: a heal potion used, bones dropped onto the map. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {

    /** Opens the inventory from the drawer and taps the item's row; returns the row's view and leaves the dialog open. */
    private static View tapRow(int itemId) {
        Host.click(R.id.btnDrawerInventory);
        ListView list = Host.activity.findViewById(R.id.lvInventory);
        // The match is on the item's id, not its list position, since the order of rows is not
        // fixed here.
        for (int i = 0; i < list.getCount(); i++)
            if (((Item) list.getItemAtPosition(i)).getItemId() == itemId) {
                View row = list.getAdapter().getView(i, null, list);
                // The position is passed as the row id too; the item is clicked through the list
                // as a user's tap would be.
                list.performItemClick(row, i, i);
                Host.settle();
                return row;
            }
        // A missing item fails the test at once rather than returning null to the caller.
        throw new AssertionError("item " + itemId + " not listed");
    }

    @Test
    public void useAndDrop() throws Exception {
        Host.login("necro", "necro123");
        // necro holds 5 heal potions and 50 bones, at 80 of 100 hitpoints
        View row = tapRow(8);
        assertEquals("5x ", ((TextView) row.findViewById(R.id.version_name)).getText().toString());
        assertEquals("Heal potion", ((TextView) row.findViewById(R.id.version_number)).getText().toString());
        assertEquals(R.drawable.icon_potion_heal, shadowOf(((ImageView) row.findViewById(R.id.list_item_icon)).getDrawable()).getCreatedFromResId());
        Dialog dialog = ShadowDialog.getLatestDialog();
        NumberPicker picker = dialog.findViewById(R.id.numberPicker);
        assertEquals(1, picker.getMinValue());
        // The picker runs from 1 to the amount held, so zero cannot be chosen and at most the
        // whole stack can be.
        assertEquals(5, picker.getMaxValue());
        // The All button moves the picker to its maximum, 5.
        dialog.findViewById(R.id.btnInventoryAll).performClick();
        assertEquals(5, picker.getValue());
        picker.setValue(1);
        dialog.findViewById(R.id.btnInventoryUse).performClick();
        Host.pass(Duration.ofSeconds(2));
        assertEquals("100 / 100", ((TextView) Host.activity.findViewById(R.id.txtToolbarHitpoints)).getText().toString());
        // Reopening the list reads the new count: 5 - 1 = 4.
        assertEquals("4x ", ((TextView) tapRow(8).findViewById(R.id.version_name)).getText().toString());
        // The dialog the helper left open is closed before the next item is tapped.
        ShadowDialog.getLatestDialog().dismiss();

        tapRow(1);
        dialog = ShadowDialog.getLatestDialog();
        // Bones have no use action, so their dialog hides the Use button.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.btnInventoryUse).getVisibility());
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(10);
        dialog.findViewById(R.id.btnInventoryDrop).performClick();
        // the bones lie on the map where the player stands, drawn at the next reload of the map (every 5 s)
        Host.pass(Duration.ofSeconds(5));
        ViewGroup map = Host.activity.findViewById(R.id.map);
        boolean onMap = false;
        for (int i = 0; i < map.getChildCount(); i++)
            onMap |= String.valueOf(map.getChildAt(i).getContentDescription()).matches("item<:>\\d+<:>Bone<:>1<:>10<:>0");
        assertTrue(onMap);
        // Only the dropped stack has an amount of 10; it must lie exactly at the player's
        // position.
        for (Item item : Item.getItems().values())
            if (item.getAmount() == 10)
                assertEquals(UserChar.getCurrentPosition(), item.getPosition());
        // 50 bones minus the 10 dropped leave 40.
        assertEquals("40x ", ((TextView) tapRow(1).findViewById(R.id.version_name)).getText().toString());
    }
}
