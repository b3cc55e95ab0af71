/*
 * Logs in through the login screen with remember-me clicked, then launches the login screen again.
 * The name, the password and the checked box must then be filled from that first login.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.melsatro.necromancy.Activities.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class RememberMeTest {
    @Test
    public void rememberedNameAndPasswordAreFilledOnTheNextStart() throws Exception {
        Host.startServer();
        Host.launch(LoginActivity.class);
        ((EditText) Host.activity.findViewById(R.id.etxtUser)).setText("necro");
        ((EditText) Host.activity.findViewById(R.id.etxtPassword)).setText("necro123");
        // The box is clicked before the login, so that this login is the one that keeps the name
        // and password.
        Host.click(R.id.cbLoginRemember);
        Host.click(R.id.btnLogin);
        assertTrue(Host.activity instanceof Necromancy);

        // A fresh launch, so the filled fields can only come from what the first login left
        // behind.
        Host.launch(LoginActivity.class);
        assertEquals("necro", ((EditText) Host.activity.findViewById(R.id.etxtUser)).getText().toString());
        assertEquals("necro123", ((EditText) Host.activity.findViewById(R.id.etxtPassword)).getText().toString());
        assertTrue(((CheckBox) Host.activity.findViewById(R.id.cbLoginRemember)).isChecked());
    }
}
