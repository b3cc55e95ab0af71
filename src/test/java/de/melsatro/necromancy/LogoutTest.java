/*
 * Checks that a login opens exactly one game screen, counted from Host.started, and that the map
 * fragment belongs to that newest screen. It uses an automatic login at a second start of the
 * login screen, then a logout from the tower, then a manual login as lich. Before that last login,
 * lich's unit upgrade row on the server is changed. The new value must be what Zombie reports, so
 * upgrades are read for the player who logged in.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Activities.LoginActivity;
import de.melsatro.necromancy.Fragments.Buildings.Tower.TowerFragment;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Units.Zombie;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    @Test
    public void eachLoginOpensOneGameScreenAndLogoutLeadsBackToLogin() throws Exception {
        Host.startServer();
        Host.launch(LoginActivity.class);
        ((EditText) Host.activity.findViewById(R.id.etxtUser)).setText("necro");
        ((EditText) Host.activity.findViewById(R.id.etxtPassword)).setText("necro123");
        Host.click(R.id.cbLoginRemember);
        // Clicking each checkbox ticks it, turning on remember and automatic login.
        Host.click(R.id.cbLoginAuto);
        Host.click(R.id.btnLogin);
        Host.pass(Duration.ofSeconds(6));
        // a second start of the login screen logs in automatically and opens one more game screen, with the map
        int before = Host.started.size();
        // A fresh login screen with both boxes ticked logs in by itself, without a click.
        Host.activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Host.pass(Duration.ofSeconds(3));
        assertEquals(1, gameScreensSince(before));
        // The map fragment must belong to the newest game screen, not the one opened by the first
        // login.
        assertSame(Host.activity, MapFragment.getMapFragment().getActivity());

        Host.tap("building<:>1<:>1<:>tower");
        assertTrue(Necromancy.getCurrentFragment() instanceof TowerFragment);
        Host.click(R.id.btnBuildingTowerLogout);

        assertTrue(Host.activity instanceof LoginActivity);
        // Logging out keeps the automatic-login box ticked.
        assertTrue(((CheckBox) Host.activity.findViewById(R.id.cbLoginAuto)).isChecked());
        assertTrue(Host.activity.findViewById(R.id.btnLogin).isClickable());

        // logging in again, as lich whose zombies have hit point level 3, opens one game screen with the map
        Host.server.find("unit_upgrade", "user_id", 2).put("hp", 3);
        before = Host.started.size();
        ((EditText) Host.activity.findViewById(R.id.etxtUser)).setText("lich");
        ((EditText) Host.activity.findViewById(R.id.etxtPassword)).setText("lich123");
        Host.click(R.id.btnLogin);
        assertEquals(1, gameScreensSince(before));
        assertSame(Host.activity, MapFragment.getMapFragment().getActivity());
        assertEquals(3, Zombie.getHitpointUpgrade());
    }

    private static long gameScreensSince(int started) {
        // Only Necromancy instances started after the given index are counted; a loading screen in
        // between does not count.
        return Host.started.subList(started, Host.started.size()).stream().filter(a -> a instanceof Necromancy).count();
    }
}
