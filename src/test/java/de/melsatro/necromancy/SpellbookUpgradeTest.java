/*
 * Opens the upgrade spellbook in necro's tower and moves the spinner to the skeleton and back to
 * the zombie. Upgrading the zombie's attack costs 4 corpses and raises it from 4 to 8. The next
 * level asks for 9 corpses, which necro lacks, so the toast reports a refusal and the attack stays
 * at 8.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SpellbookUpgradeTest {

    /** In the tower's spellbook the zombie's attack rises a level for 4 corpses; the next level's 9 are too many. */
    @Test
    public void upgradesAStatUntilTheResourcesRunOut() throws Exception {
        Host.login("necro", "necro123");
        Host.pass(Duration.ofSeconds(6));
        Host.tap("building<:>1<:>1<:>tower");
        Host.click(R.id.btnBuildingTowerUpgradeBook);
        ((Spinner) Host.activity.findViewById(R.id.spUpgradeSpellbookInvoke)).setSelection(1);
        // Selecting index 1 and then index 0 changes the shown creature twice, so the zombie's
        // values below come from a selection.
        Host.settle();
        assertTrue(Host.texts().contains("Skeleton\n"));
        ((Spinner) Host.activity.findViewById(R.id.spUpgradeSpellbookInvoke)).setSelection(0);
        Host.settle();
        TextView attack = Host.activity.findViewById(R.id.txtUpgradeSpellbookAttackValue);
        TextView button = Host.activity.findViewById(R.id.btnUpgradeSpellbook);
        assertEquals("4 Attack", attack.getText().toString());

        // Choosing the attack option puts that upgrade's cost on the upgrade button's text.
        Host.click(R.id.rbUpgradeSpellbookAttack);
        assertEquals("Upgrade: 4 Corpse", button.getText().toString());
        Host.click(R.id.btnUpgradeSpellbook);
        assertEquals("You grow in power!", ShadowToast.getTextOfLatestToast());
        assertEquals("8 Attack", attack.getText().toString());

        Host.click(R.id.rbUpgradeSpellbookAttack);
        assertEquals("Upgrade: 9 Corpse", button.getText().toString());
        Host.click(R.id.btnUpgradeSpellbook);
        // The refusal text is compared exactly as the app spells it.
        assertEquals("Not enought ressources.", ShadowToast.getTextOfLatestToast());
        assertEquals("8 Attack", attack.getText().toString());
    }
}
