/*
 * Opens necro's spellbook and turns pages both by a swipe and by the spinner. It then invokes the
 * skeletal knight of page 4, which costs bones, a sword, a shield and 30 mana. The knight must
 * appear next to necro with its own marker and follow him when he walks north. A second invocation
 * must be refused without creating unit 5.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Map.User.UserChar;

@RunWith(RobolectricTestRunner.class)
public class SpellbookTest {

    /**
     * Pages by swipe and spinner, invokes a skeletal knight that stands next to the player and follows him when
     * he walks; a second knight is refused, as sword and shield are spent.
     */
    @Test
    public void invokesAUnitThatFollowsAndReportsARefusal() throws Exception {
        Host.login("necro", "necro123");
        Host.click(R.id.btnDrawerSpellbook);
        assertTrue(Host.texts().contains("Zombie\nHitpoints\n40\n"));
        assertTrue(Host.texts().contains("1x Corpse \n10 MANA\nPage 1/5\n"));

        View page = ((ViewGroup) Host.activity.findViewById(R.id.fragment_container)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // A horizontal drag from x 300 to x 0 within 40 ms turns the page from the zombie to the
        // skeleton.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 300, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 0, 300, 0));
        assertTrue(Host.texts().contains("Skeleton\nHitpoints\n30\n"));

        ((Spinner) Host.activity.findViewById(R.id.spSpellbookInvoke)).setSelection(3);
        Host.settle();
        assertTrue(Host.texts().contains("10x Bone 1x Sword 1x Shield \n30 MANA\nPage 4/5\n"));

        Host.click(R.id.btnInvoke);
        Host.pass(Duration.ofSeconds(1));
        Unit knight = Unit.getUnits().get(4);
        assertEquals("necro's Skeletal knight", knight.getName());
        assertEquals(0, knight.getExp());
        // The new knight must stand less than 10 from necro, as measured by
        // Necromancy.getDistance.
        assertTrue(Necromancy.getDistance(knight.getCurrentPosition(), UserChar.getCurrentPosition()) < 10);
        assertNotNull(Host.marker("unit<:>4"));

        double latitude = knight.getCurrentPosition().latitude;
        // Moves the fix 0.0003 degrees of latitude north. After 12 seconds the knight's latitude
        // must have risen, which shows it follows.
        Host.moveTo(UserChar.getCurrentPosition().latitude + 0.0003, UserChar.getCurrentPosition().longitude);
        Host.pass(Duration.ofSeconds(12));
        assertTrue(knight.getCurrentPosition().latitude > latitude);

        Host.click(R.id.btnDrawerSpellbook);
        ((Spinner) Host.activity.findViewById(R.id.spSpellbookInvoke)).setSelection(3);
        Host.settle();
        Host.click(R.id.btnInvoke);
        assertEquals("Not enough resources.", ShadowToast.getTextOfLatestToast());
        // The first knight got id 4, so a unit 5 would mean the refused invocation was still
        // carried out.
        assertFalse(Unit.getUnits().containsKey(5));
    }
}
