package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.melsatro.necromancy.Fragments.MapFragment;

@RunWith(RobolectricTestRunner.class)
public class WarehouseTest {
    /** Takes wood, lays some back, sends nothing for an empty amount, and upgrades the capacity but not the wall. */
    @Test
    public void movesWoodAndUpgrades() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(6));
        Host.tap("building<:>2<:>1<:>stock");
        assertTrue(Host.texts().contains("Capacity 1\nNext upgrade 400x Wood\nUpgrade\nWall 1\nNext upgrade 400x Stone\nUpgrade\n"
                + "5 / 125\n15 / 125\n20 / 125\n40 / 125\n30 / 125\n"));  // gold, silver, iron, wood, stone

        use("10", R.id.btnStockUseTake);
        assertTrue(Host.texts().contains("\n30 / 125\n30 / 125\n"));
        assertTrue(Necromancy.getOutputLog().startsWith("You took 10x Wood into your inventory.\n"));
        use("4", R.id.btnStockUseLayBack);
        assertTrue(Host.texts().contains("\n34 / 125\n30 / 125\n"));
        assertEquals("You put 4x Wood into the warehouse.", ShadowToast.getTextOfLatestToast());
        String log = Necromancy.getOutputLog();
        use("", R.id.btnStockUseTake);
        assertEquals(log, Necromancy.getOutputLog());
        Host.activity.onBackPressed();
        Host.settle();

        Host.click(R.id.btnBuildingWarehouseUpgradeCapacity);
        Host.click(R.id.btnBuildingWarehouseUpgradeWall);
        assertTrue(Host.texts().contains("Capacity 2\nNext upgrade 900x Wood\nUpgrade\nWall 1\nNext upgrade 400x Stone\n"));
        assertTrue(Necromancy.getOutputLog().startsWith("Not enough resources.\n"));
        Host.click(R.id.btnDrawerInventory);
        assertTrue(Host.texts().contains("106x \nWood\n"));  // 500 + 10 - 4 - 400

        // the system recreates the game screen on the wood: the map opens again
        Host.click(R.id.btnDrawerMap);
        Host.tap("building<:>2<:>1<:>stock");
        Host.click(R.id.ivWoodInWarehouse);
        Host.recreate();
        assertTrue(Necromancy.getCurrentFragment() instanceof MapFragment);
    }

    /** Opens the wood, types the amount and taps take or lay back. */
    private static void use(String amount, int button) {
        Host.click(R.id.ivWoodInWarehouse);
        ((EditText) Host.activity.findViewById(R.id.etxtStockUseAmount)).setText(amount);
        Host.click(button);
    }
}
