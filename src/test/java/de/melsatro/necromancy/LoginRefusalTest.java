/*
 * Walks three refusals on the login screen. A wrong password leaves the login screen with a toast
 * and a restored Login button. Enter with an empty name sends nothing and moves focus to the name
 * field. Stopping the server right after a good login makes the loading screen report that the
 * server does not answer.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.melsatro.necromancy.Activities.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginRefusalTest {
    @Test
    public void wrongPasswordIsRefusedEnterWithoutNameAsksForItAndALostServerIsShown() throws Exception {
        // Host.login returns after settling, and with the login refused Host.activity is still the
        // login screen.
        Host.login("necro", "wrong");
        assertTrue(Host.activity instanceof LoginActivity);
        assertEquals("Wrong name or password.", ShadowToast.getTextOfLatestToast());
        Button login = Host.activity.findViewById(R.id.btnLogin);
        assertTrue(login.isClickable());
        // The button is clickable again and shows the normal login label.
        assertEquals(Host.activity.getString(R.string.login), login.getText().toString());

        EditText name = Host.activity.findViewById(R.id.etxtUser), password = Host.activity.findViewById(R.id.etxtPassword);
        name.setText("");
        password.requestFocus();
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        password.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The empty name stops the login before any request is queued.
        assertFalse(Host.executor.hasQueuedTasks());
        assertTrue(name.isFocused());

        // the server stops after the login: the loading screen says so
        name.setText("necro");
        password.setText("necro123");
        login.performClick();
        // Only the queued background work runs here, so the login request still reaches the
        // running server. Its answer waits on the main looper until settle.
        Host.executor.runAll();
        Host.server.stop();
        // Settle delivers the login answer, which opens the loading screen; its requests then meet
        // the stopped server.
        Host.settle();
        assertEquals("The server does not answer.", ((TextView) Host.activity.findViewById(R.id.txtLoadingLog)).getText().toString());
    }
}
