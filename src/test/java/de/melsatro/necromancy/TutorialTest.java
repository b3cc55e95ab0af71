/*
 * Logs in novice, a player who is first shown the first-steps tutorial. Its four panels appear one
 * at a time, and the four buttons lead through them to the map, which clears the tutorial flag.
 * The tutorial can be opened again from the drawer's tutorial screen. A later login through the
 * login screen must not set the flag again.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Activities.LoginActivity;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Fragments.TutorialFirstStepFragment;
import de.melsatro.necromancy.Fragments.TutorialMainFragment;
import de.melsatro.necromancy.Map.User.UserChar;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
    /**
     * PANELS[i] and BUTTONS[i] belong to the same step, in order.
     */
    private static final int[] PANELS = {R.id.clTutorialFirstStep1, R.id.clTutorialFirstStep2, R.id.clTutorialFirstStep3, R.id.clTutorialFirstStep4};
    private static final int[] BUTTONS = {R.id.btnTutorialFirstStep1, R.id.btnTutorialFirstStep2, R.id.btnTutorialFirstStep3, R.id.btnTutorialFirstStep4};

    @Test
    public void newPlayerSeesTheFirstStepsOnceAndCanStartThemAgain() throws Exception {
        Host.login("novice", "novice123");
        assertTrue(Necromancy.getCurrentFragment() instanceof TutorialFirstStepFragment);
        for (int i = 0; i < 4; i++) {
            for (int panel = 0; panel < 4; panel++)
                assertEquals(panel == i, Host.activity.findViewById(PANELS[panel]).getVisibility() == View.VISIBLE);
            Host.click(BUTTONS[i]);
        }
        // Two seconds after the last step, the map is shown.
        Host.pass(Duration.ofSeconds(2));
        assertTrue(Necromancy.getCurrentFragment() instanceof MapFragment);
        assertFalse(UserChar.isStartTutorial());

        Host.click(R.id.btnMenu);
        Host.click(R.id.btnDrawerTutorial);
        assertTrue(Necromancy.getCurrentFragment() instanceof TutorialMainFragment);
        Host.click(R.id.btnTutorialMainFirstSteps);
        assertTrue(Necromancy.getCurrentFragment() instanceof TutorialFirstStepFragment);
        assertEquals(View.VISIBLE, Host.activity.findViewById(R.id.clTutorialFirstStep1).getVisibility());

        // the next login no longer asks for the tutorial
        Host.launch(LoginActivity.class);
        ((EditText) Host.activity.findViewById(R.id.etxtUser)).setText("novice");
        ((EditText) Host.activity.findViewById(R.id.etxtPassword)).setText("novice123");
        Host.activity.findViewById(R.id.btnLogin).performClick();
        // The login is driven by hand here, not through Host.login. The tasks queued on
        // Host.executor run, and the main looper is idled, so the login's result is in place
        // before the flag is read.
        Host.executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserChar.isStartTutorial());
    }
}
