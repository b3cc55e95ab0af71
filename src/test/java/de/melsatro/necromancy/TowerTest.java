/*
 * Taps a foreign tower, which only logs its name and stays on the map, then enters necro's own
 * tower. There the resurrection stone does nothing while he is alive and revives him after a quest
 * kill request. The meditation carpet grants a 30-minute mana buff that comes back from the server
 * after a local clear and cannot be taken twice. The help and the door work, and two destroy taps
 * remove the tower after the next building fetch.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.DatabaseWorker.QuestWorker;
import de.melsatro.necromancy.Fragments.Buildings.Tower.TowerFragment;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.User.UserChar;

@RunWith(RobolectricTestRunner.class)
public class TowerTest {
    /** Through the own tower: stone, carpet, stairs, help, door and the two taps that destroy it; a foreign tower only names itself. */
    @Test
    public void walksThroughTheTower() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(6));
        Host.tap("building<:>4<:>2<:>tower");
        assertTrue(Necromancy.getOutputLog().startsWith("lich's Tower\n"));
        assertTrue(Necromancy.getCurrentFragment() instanceof MapFragment);

        Host.tap("building<:>1<:>1<:>tower");
        assertTrue(Host.texts().contains("Tower: ground floor"));
        Host.click(R.id.btnTowerRessurectStone);
        assertTrue(Necromancy.getOutputLog().startsWith("You are alive; the resurrection stone has nothing to do.\n"));
        // A kill request goes straight to the server. Settling delivers its result, so UserChar
        // then reports necro as dead.
        new QuestWorker(Host.activity).execute("kill");
        Host.settle();
        assertTrue(UserChar.isDead());
        Host.click(R.id.btnTowerRessurectStone);
        assertFalse(UserChar.isDead());

        Host.click(R.id.btnTowerStairsUpEGTo1Floor);
        assertTrue(Host.texts().contains("Tower: first floor"));
        Host.click(R.id.btnTowerMeditationCarpet);  // the rewarded video plays at once
        assertTrue(Necromancy.getOutputLog().startsWith("Your mana flows faster for 30 minutes.\n"));
        // The buff is cleared locally, so the check below can only pass through the server's
        // own-stats sync.
        UserChar.setBuff("");  // forgotten here, the buff must come back from the server
        Host.pass(Duration.ofSeconds(16));  // the next sync of the own stats
        assertTrue(UserChar.isBuff("mreg"));
        Host.click(R.id.btnTowerMeditationCarpet);
        assertTrue(Necromancy.getOutputLog().startsWith("You are still meditating. Come back later.\n"));
        Host.click(R.id.btnTowerStairsDown1FloorToEG);
        Host.click(R.id.btnBuildingTowerHelp);
        assertTrue(Host.texts().contains("Your tower: the stairs lead"));
        Host.activity.onBackPressed();
        Host.settle();
        Host.click(R.id.btnBuildingTowerDoorExit);
        assertTrue(Necromancy.getCurrentFragment() instanceof MapFragment);

        Host.tap("building<:>1<:>1<:>tower");
        Host.click(R.id.btnBuildingTowerDestroy);
        // The first destroy tap leaves necro in the tower; only the second one leads to the
        // building's removal.
        assertTrue(Necromancy.getCurrentFragment() instanceof TowerFragment);
        Host.click(R.id.btnBuildingTowerDestroy);
        Host.pass(Duration.ofSeconds(31));  // the next fetch of the buildings
        assertFalse(Building.getBuildings().containsKey(1));
    }
}
