/*
 * Walks necro to the market with PlacesTest.visit and buys as many mana potions as his coins
 * allow. One more potion is then refused. Selling two swords is refused, and selling his only
 * sword succeeds. tapRow opens a row's amount dialog, and the rows and the dialog's price fields
 * are read as text.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import de.melsatro.necromancy.Map.User.Inventory;

/** Buying and selling at the market, and the refusals when coins or items are too few. */
@RunWith(RobolectricTestRunner.class)
public class TradeTest {

    /** Taps the row of the trade list; returns the dialog it opens. */
    private static Dialog tapRow(int position) {
        ListView list = Host.activity.findViewById(R.id.lvTrade);
        // No row view is passed, and the position doubles as the row id.
        list.performItemClick(null, position, position);
        Host.settle();
        // The latest dialog is taken, so the tap must be settled before the dialog is read.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void buyAndSell() throws Exception {
        Host.login("necro", "necro123");
        // necro holds 200 silver coins, 20 gold coins, 3 mana potions and 1 sword; the game screen loads them at its start
        PlacesTest.visit("market");

        Host.click(R.id.btnFragmentMarketBuy);
        ListView list = Host.activity.findViewById(R.id.lvTrade);
        // The adapter builds row 1 directly, so its name and prices can be read without a tap.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mana potion", text(row, R.id.tradeName));
        assertEquals("20", text(row, R.id.tradePriceSilver));
        assertEquals("1", text(row, R.id.tradePriceGold));
        Dialog dialog = tapRow(1);
        dialog.findViewById(R.id.btnTradeAll).performClick();
        // All picks the most both coin kinds allow: 200 silver / 20 = 10 and 20 gold / 1 = 20, so
        // 10 potions. That costs 10 * 20 = 200 silver and 10 * 1 = 10 gold.
        assertEquals(10, ((NumberPicker) dialog.findViewById(R.id.numberPicker)).getValue());
        assertEquals("200", text(dialog.findViewById(android.R.id.content), R.id.txtPriceSilver));
        assertEquals("10", text(dialog.findViewById(android.R.id.content), R.id.txtPriceGold));
        dialog.findViewById(R.id.btnTradeOk).performClick();
        Host.settle();
        // Items 7, 11 and 12 go from 3, 200 and 20 to 13, 0 and 10: ten potions more, all the
        // silver gone, and half the gold.
        assertEquals(13, Inventory.getInventory().get(7).getAmount());
        assertEquals(0, Inventory.getInventory().get(11).getAmount());
        assertEquals(10, Inventory.getInventory().get(12).getAmount());
        dialog = tapRow(1);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(1);
        dialog.findViewById(R.id.btnTradeOk).performClick();
        Host.settle();
        // With 0 silver left, one more potion at 20 silver is refused.
        assertTrue(Necromancy.getOutputLog().startsWith("Not enough coins."));
        Host.click(R.id.btnFragmentTradeBack);
        assertTrue(Host.texts().contains("Market: Corner Market"));

        Host.click(R.id.btnFragmentMarketSell);
        dialog = tapRow(5);
        ((NumberPicker) dialog.findViewById(R.id.numberPicker)).setValue(2);
        dialog.findViewById(R.id.btnTradeOk).performClick();
        Host.settle();
        assertTrue(Necromancy.getOutputLog().startsWith("Not enough resources."));
        dialog = tapRow(5);
        dialog.findViewById(R.id.btnTradeAll).performClick();
        dialog.findViewById(R.id.btnTradeOk).performClick();
        Host.settle();
        assertTrue(Necromancy.getOutputLog().startsWith("You sold 1x Sword."));
        assertEquals(0, Inventory.getInventory().get(13).getAmount());
        // The sword sells for 20 silver, which lifts item 11 from 0 to 20.
        assertEquals(20, Inventory.getInventory().get(11).getAmount());
    }
}
