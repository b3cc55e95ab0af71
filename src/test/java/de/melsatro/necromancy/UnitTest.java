/*
 * Drives the unit screens in Robolectric, logged in as necro. It opens the drawer's unit list and
 * follows the zombie from its row into its unit screen. It then renames the unit, upgrades its
 * attack and destroys it, checking the screen's texts, the toast, Unit.getUnits() and the map
 * marker in turn. Each step relies on the one before, because later buttons and texts are all read
 * from the screen that the row click opened.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.melsatro.necromancy.Map.Units.Unit;

/**
 * Robolectric runs the activity, dialogs and toasts inside the JVM, and ShadowDialog and
 * ShadowToast hand the latest ones back to the test.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitTest {

    /**
     * Picks the zombie in the drawer's unit list, renames it, spends its 25 experience on attack until it is
     * not enough, and destroys it.
     */
    @Test
    public void listsRenamesUpgradesAndDestroysAUnit() throws Exception {
        Host.login("necro", "necro123");
        Host.click(R.id.btnDrawerUnits);
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The row is built straight from the adapter with no recycled view, so its texts can be
        // read without laying out the dialog.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("necro's Zombie", text(row, R.id.txtUnitOverviewName));
        assertEquals("Experience: 25", text(row, R.id.txtUnitOverviewExp));
        assertEquals("Is following you.", text(row, R.id.txtUnitOverviewAction));
        shadowOf(list).performItemClick(0);
        Host.settle();
        // The decor view spans the whole window, so the views of the unit screen opened by the row
        // click can be found by id.
        View screen = Host.activity.getWindow().getDecorView();
        assertEquals("40 / 40", text(screen, R.id.txtUnitHitpointsValue));
        assertEquals("Is following you.", text(screen, R.id.txtUnitCurrentAction));

        Host.click(R.id.ivUnitEditName);
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.etxtDialogUnitEnterName)).setText("Rotface");
        rename.findViewById(R.id.btnUnitRenameOk).performClick();
        Host.settle();
        assertEquals("Rotface", text(screen, R.id.txtHeaderUnit));

        // Two upgrades spend 20 of the 25 experience. The third needs 10 according to its toast,
        // so with 5 left it is refused, and attack and experience keep their values.
        Host.click(R.id.btnUnitExpUpgradeAttack);
        Host.click(R.id.btnUnitExpUpgradeAttack);
        assertEquals("6", text(screen, R.id.txtUnitAttackValue));
        assertEquals("5", text(screen, R.id.txtUnitExpierienceValue));
        Host.click(R.id.btnUnitExpUpgradeAttack);
        assertEquals("Not enough experience. You need 10 exp", ShadowToast.getTextOfLatestToast());
        assertEquals("6", text(screen, R.id.txtUnitAttackValue));
        assertEquals("5", text(screen, R.id.txtUnitExpierienceValue));

        // The new name is only checked in the local unit map after 11 seconds have passed through
        // Host.
        Host.pass(Duration.ofSeconds(11));
        assertEquals("Rotface", Unit.getUnits().get(1).getName());
        // Destroy is tapped twice. Eleven seconds later the unit, its marker "unit<:>1" and its
        // list row must be gone, and one unit is still listed.
        Host.click(R.id.btnUnitDestroy);
        Host.click(R.id.btnUnitDestroy);
        Host.pass(Duration.ofSeconds(11));
        assertFalse(Unit.getUnits().containsKey(1));
        assertNull(Host.marker("unit<:>1"));
        Host.click(R.id.btnDrawerUnits);
        assertEquals(1, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if parent
     * holds no view with that id.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
