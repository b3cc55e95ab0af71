/*
 * Robolectric test in which lich is refused twice: first when building a warehouse it can't pay
 * for, then when tapping necro's warehouse marker after the next buildings fetch.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Map.Buildings.Building;

@RunWith(RobolectricTestRunner.class)
public class BuildingRefusalTest {
    /** lich can't pay for a warehouse, and may not enter necro's while its walls stand. */
    @Test
    public void refusesThePoorAndTheForeign() throws Exception {
        Host.login("lich", "lich123");
        Host.click(R.id.btnDrawerBuild);
        ListView list = Host.activity.findViewById(R.id.lvBuildings);
        // The same row 1, the Warehouse, that BuildTest places.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Host.settle();
        // This text must match the app's message exactly, spelling included.
        assertTrue(Necromancy.getOutputLog().startsWith("Not enought ressources.\n"));

        Host.click(R.id.btnDrawerMap);
        Host.pass(Duration.ofSeconds(31));  // the next fetch of the buildings
        assertEquals(5, Building.getBuildings().size());
        Host.tap("building<:>2<:>1<:>stock");
        // The newest message comes first in the log, so startsWith checks the answer to this tap.
        assertTrue(Necromancy.getOutputLog().startsWith("necro's Warehouse walls at 100%\n"));
    }
}
