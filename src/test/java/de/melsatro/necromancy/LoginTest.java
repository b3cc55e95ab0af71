/*
 * Logs in as necro step by step instead of through Host.login. The login request runs and its
 * answer is delivered, and the loading screen it starts is built by hand from the started intent.
 * A listener is attached to that screen's log before anything settles, so every change to the log
 * is recorded. Once settled, the game screen must show the own marker and the hitpoint and mana
 * bars at 80 and 60 of 100.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import de.melsatro.necromancy.Activities.LoadingActivity;
import de.melsatro.necromancy.Activities.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loadingThenMapWithOwnMarkerAndBars() throws Exception {
        Host.startServer();
        Host.launch(LoginActivity.class);
        ((EditText) Host.activity.findViewById(R.id.etxtUser)).setText("necro");
        ((EditText) Host.activity.findViewById(R.id.etxtPassword)).setText("necro123");
        Host.activity.findViewById(R.id.btnLogin).performClick();
        // the login answer opens LoadingActivity; from then on every line of its log is kept
        Host.executor.runAll();
        // Idling the main looper delivers the login answer, which records the start of the loading
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Building the loading screen by hand lets the listener be added before its loading runs.
        // Host.settle would build it and finish loading in one go.
        Host.activity = Robolectric.buildActivity(LoadingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        final List<String> log = new ArrayList<>();
        ((TextView) Host.activity.findViewById(R.id.txtLoadingLog)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            public void afterTextChanged(Editable s) { log.add(s.toString()); }
        });
        // Settle runs the loading to its end and opens the game screen, which becomes
        // Host.activity.
        Host.settle();

        // The first recorded change already has Buildings finished while the other three still
        // load.
        assertEquals("Buildings: finished!\nItems: loading...\nUnits: loading...\nMonsters: loading...", log.get(0));
        assertTrue(log.contains("Buildings: finished!\nItems: finished!\nUnits: finished!\nMonsters: finished!"));
        // The last change reports the fifth of five upgrades, after the four loaders have
        // finished.
        assertEquals("Loading upgrades (5/5)", log.get(log.size() - 1));

        assertTrue(Host.activity instanceof Necromancy);
        assertNotNull(Host.marker("own"));
        assertEquals(80, ((ProgressBar) Host.activity.findViewById(R.id.pbToolbarHitpoints)).getProgress());
        assertEquals("80 / 100", ((TextView) Host.activity.findViewById(R.id.txtToolbarHitpoints)).getText().toString());
        assertEquals(60, ((ProgressBar) Host.activity.findViewById(R.id.pbToolbarMana)).getProgress());
        assertEquals("60 / 100", ((TextView) Host.activity.findViewById(R.id.txtToolbarMana)).getText().toString());
    }
}
