/*
 * Robolectric test of building. It logs in as necro, opens Build from the drawer, checks every
 * listed name and cost, taps the second row and goes back to the map. After a wait it checks
 * building 6's position and the status text shown on a tap.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.User.UserChar;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    /** The drawer's Build lists the buildings with their costs; a tap places one, unfinished, where the player stands. */
    @Test
    public void buildsAWarehouseWhereThePlayerStands() throws Exception {
        Host.login("necro", "necro123");
        Host.click(R.id.btnDrawerBuild);
        ListView list = Host.activity.findViewById(R.id.lvBuildings);
        // Each row adds its name, a space and its cost text, for example "Tower " + "Cost:\n50x
        // Wood\n50x Stone\n".
        String shown = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as convertView makes the adapter build a fresh row, which works even
            // for rows that are not on screen.
            View row = list.getAdapter().getView(i, null, list);
            shown += ((TextView) row.findViewById(R.id.txtBuildingName)).getText() + " " + ((TextView) row.findViewById(R.id.txtBuildingCost)).getText();
        }
        assertEquals("Tower Cost:\n50x Wood\n50x Stone\nWarehouse Cost:\n100x Wood\n50x Stone\n"
                + "Workshop Cost:\n80x Wood\n80x Stone\n20x Iron\nAltar Cost:\n100x Stone\n10x Silver\n", shown);

        // Row 1 is the Warehouse, the second entry in the expected list.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.settle();
        Host.click(R.id.btnDrawerMap);
        Host.pass(Duration.ofSeconds(31));  // the next fetch of the buildings

        assertEquals(UserChar.getCurrentPosition(), Building.getBuildings().get(6).getPosition());
        Host.tap("building<:>6<:>1<:>stock");
        // startsWith works because output puts each new message first, followed by "\n".
        assertTrue(Necromancy.getOutputLog().startsWith("necro's Warehouse is 0% finished.\n"));
    }

    /** Taps the newest marker with that title. */
}
