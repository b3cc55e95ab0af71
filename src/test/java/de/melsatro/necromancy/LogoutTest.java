package de.melsatro.necromancy;

import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Activities.LoginActivity;
import de.melsatro.necromancy.Fragments.Buildings.Tower.TowerFragment;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void logoutFromTheTowerLeadsBackToLoginWithoutAutomaticLogin() throws Exception {
        Host.startServer();
        Host.launch(LoginActivity.class);
        ((EditText) Host.activity.findViewById(R.id.etxtUser)).setText("necro");
        ((EditText) Host.activity.findViewById(R.id.etxtPassword)).setText("necro123");
        Host.click(R.id.cbLoginRemember);
        Host.click(R.id.cbLoginAuto);
        Host.click(R.id.btnLogin);
        Host.pass(Duration.ofSeconds(6));

        Host.tap("building<:>1<:>1<:>tower");
        assertTrue(Necromancy.getCurrentFragment() instanceof TowerFragment);
        Host.click(R.id.btnBuildingTowerLogout);

        assertTrue(Host.activity instanceof LoginActivity);
        assertTrue(((CheckBox) Host.activity.findViewById(R.id.cbLoginAuto)).isChecked());
        assertTrue(Host.activity.findViewById(R.id.btnLogin).isClickable());
    }
}
