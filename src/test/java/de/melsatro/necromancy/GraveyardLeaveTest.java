/*
 * Opens graveyard 1 at its position and walks each way out of it. Back from the help returns to
 * the graveyard. The exit button returns to the map. Moving about 150 m away returns to the map.
 * Recreating the game screen while the help is shown also reopens the map.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import de.melsatro.necromancy.Fragments.GraveyardFragment;
import de.melsatro.necromancy.Fragments.HelpFragment;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.User.UserChar;

/** The graveyard's help, its exit, and walking away from it. */
@RunWith(RobolectricTestRunner.class)
public class GraveyardLeaveTest {
    @Test
    public void helpExitAndWalkingAwayLeadOut() throws Exception {
        Host.login("necro", "necro123");
        Host.moveTo(52.5206, 13.4054);
        // Twenty seconds let the position reach the app and the map reload before the graveyard
        // marker is tapped.
        Host.pass(Duration.ofSeconds(20));
        Host.tap("graveyard<:>1");

        Host.click(R.id.btnGraveyardHelp);
        assertTrue(Necromancy.getCurrentFragment() instanceof HelpFragment);
        assertEquals(View.VISIBLE, Host.activity.findViewById(R.id.rlHelpGraveyard).getVisibility());
        // The back press closes the help; settle runs the fragment change before the check.
        Host.activity.onBackPressed();
        Host.settle();
        assertTrue(Necromancy.getCurrentFragment() instanceof GraveyardFragment);

        Host.click(R.id.btnGraveyardExit);
        assertTrue(Necromancy.getCurrentFragment() instanceof MapFragment);
        // Leaving the graveyard makes the character visible again; inside it is hidden.
        assertTrue(UserChar.isVisible());

        Host.tap("graveyard<:>1");
        // about 150 m north
        Host.moveTo(52.5220, 13.4054);
        // A latitude step of 0.0014 degrees at about 111 km per degree is roughly 155 m. Thirty
        // seconds give the app time to notice the distance and leave the graveyard.
        Host.pass(Duration.ofSeconds(30));
        assertTrue(Necromancy.getCurrentFragment() instanceof MapFragment);

        // the system recreates the game screen on the help: the map opens again
        Host.moveTo(52.5206, 13.4054);
        Host.pass(Duration.ofSeconds(20));
        Host.tap("graveyard<:>1");
        Host.click(R.id.btnGraveyardHelp);
        // Host.recreate settles and takes the game screen the app rebuilt as Host.activity, so the
        // check reads the new screen.
        Host.recreate();
        assertTrue(Necromancy.getCurrentFragment() instanceof MapFragment);
    }
}
