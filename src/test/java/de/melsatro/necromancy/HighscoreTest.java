/*
 * Opens the highscore dialog from the drawer as necro. It rebuilds each list row through the
 * adapter and joins the rank, name, points and graveyard count with spaces, one row per line. The
 * result is compared with the seeded players, ordered by points.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HighscoreTest {
    @Test
    public void highscoreListsRankNamePointsAndGraveyards() throws Exception {
        Host.login("necro", "necro123");
        Host.click(R.id.btnMenu);
        Host.click(R.id.btnDrawerHighscore);

        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter inflate a fresh row for each
            // position.
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.highScoreLinePlace, R.id.highScoreLineUser, R.id.highScoreLinePoints, R.id.highScoreLineGraveyards})
                rows.append(((TextView) row.findViewById(id)).getText()).append(' ');
            rows.append('\n');
        }
        // lich owns the seeded graveyard
        assertEquals("1 lich 5 1 \n2 necro 2 0 \n3 ghoul 1 0 \n4 novice 0 0 \n", rows.toString());
    }
}
