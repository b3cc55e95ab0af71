/*
 * Works the forge, building 3, through the workshop screen while logged in as necro. A silver-coin
 * order is placed, then refused while the user's hp in Host.server is 0. The first order is found
 * again after the screen is reopened from the map. The capacity is upgraded and the building
 * destroyed, and the local building map only shows the removal after the next fetch. The hp change
 * is undone in between, so the later steps run for a living user.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Fragments.Buildings.WorkshopFragment;
import de.melsatro.necromancy.Map.Buildings.Building;

@RunWith(RobolectricTestRunner.class)
public class WorkshopTest {
    /** Orders silver coins (a dead owner's order is refused), finds the order again, upgrades the capacity and destroys the workshop with two taps. */
    @Test
    public void ordersUpgradesAndDestroys() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(6));
        Host.tap("building<:>3<:>1<:>forge");
        Host.click(R.id.btnBuildingWorkshopSelectSilver);
        Host.click(R.id.btnBuildingWorkshopSelectSilverSilverCoin);
        // Before any order there are 15 silver in the warehouse, 2 per coin, and a current order
        // of 0. Seven coins at 2 each need 14 of those 15.
        assertTrue(Host.texts().contains("Silver in Warehouse: \n15\nSilver per Item: \n2\n0\nOrder\n"));
        ((EditText) Host.activity.findViewById(R.id.etxtBuildingWorkshopOrderValue)).setText("7");
        Host.click(R.id.btnBuildingWorkshopOrder);
        assertTrue(Necromancy.getOutputLog().startsWith("Set order to 7.\n"));
        // The value returned here is held in hitpoints and put back once the order has been
        // refused.
        Object hitpoints = Host.server.find("users", "id", 1).put("hp", 0);
        Host.click(R.id.btnBuildingWorkshopSelectSilver);
        Host.click(R.id.btnBuildingWorkshopSelectSilverSilverCoin);
        ((EditText) Host.activity.findViewById(R.id.etxtBuildingWorkshopOrderValue)).setText("9");
        Host.click(R.id.btnBuildingWorkshopOrder);
        assertTrue(Necromancy.getOutputLog().startsWith("You are dead, too.\n"));
        Host.server.find("users", "id", 1).put("hp", hitpoints);

        Host.click(R.id.btnDrawerMap);
        Host.tap("building<:>3<:>1<:>forge");
        Host.click(R.id.btnBuildingWorkshopSelectSilver);
        Host.click(R.id.btnBuildingWorkshopSelectSilverSilverCoin);
        // The reopened screen shows 7, so the refused order of 9 did not replace it.
        assertTrue(Host.texts().contains("Silver per Item: \n2\n7\nOrder\n"));

        Host.click(R.id.btnBuildingWorkshopUpgradeCapacity);
        assertTrue(Host.texts().contains("Capacity 2\nNext upgrade 900x Wood\n"));
        Host.click(R.id.btnBuildingWorkshopDestroy);
        // After the first destroy tap the workshop screen is still shown; the building is expected
        // gone only after the second tap.
        assertTrue(Necromancy.getCurrentFragment() instanceof WorkshopFragment);
        Host.click(R.id.btnBuildingWorkshopDestroy);
        Host.pass(Duration.ofSeconds(31));  // the next fetch of the buildings
        assertFalse(Building.getBuildings().containsKey(3));
    }
}
