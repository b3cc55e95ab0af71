/*
 * Sends a zombie invocation straight to the server, opens the profile through the drawer, raises
 * necro's experience on the server, and has him meditate in his tower. After the next syncs, the
 * toolbar, the drawer and the profile must show the new mana, level and experience. The mana
 * regeneration icon must appear and name its duration, and the portrait must load. The slide
 * helper draws frames by hand so that the drawer's animation can finish.
 */
package de.melsatro.necromancy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import de.melsatro.necromancy.DatabaseWorker.UnitWorker;
import de.melsatro.necromancy.Fragments.UserFragment;
import de.melsatro.necromancy.Map.User.UserChar;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    @Test
    public void profileShowsTheSyncedStatsBuffAndPortrait() throws Exception {
        Host.login("necro", "necro123");
        // invoking a zombie (the spellbook's request) costs 10 mana on the server; the bars follow at the next
        // own-stats sync
        String lat = String.valueOf(UserChar.getCurrentPosition().latitude), lng = String.valueOf(UserChar.getCurrentPosition().longitude);
        // These are the unit worker's invoke arguments; the current position is passed for both
        // latitude/longitude pairs.
        new UnitWorker(Host.activity).execute("invoke", "1", "1", lat, lng, lat, lng);

        Host.click(R.id.btnMenu);
        DrawerLayout drawer = Host.activity.findViewById(R.id.drawer_layout);
        // Without frames being drawn, the drawer would not finish moving, and isDrawerOpen would
        // not change.
        slide();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        Host.click(R.id.btnDrawerProfile);
        slide();
        assertTrue(Necromancy.getCurrentFragment() instanceof UserFragment);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // There is no buff yet, so the regeneration icon stays hidden until after the meditation
        // below.
        assertEquals(View.INVISIBLE, Host.activity.findViewById(R.id.ivManaRegeneration).getVisibility());

        // necro gains experience; meditating in the tower turns the mana regeneration buff on
        Host.server.find("users", "id", 1).put("exp", 675);
        Host.activity.onBackPressed();
        Host.pass(Duration.ofSeconds(5));
        Host.tap("building<:>1<:>1<:>tower");
        Host.click(R.id.btnTowerMeditationCarpet);
        Host.click(R.id.btnBuildingTowerDoorExit);
        // The 10 seconds after the tower's exit reach the own-stats sync that brings the mana cost
        // and the new experience.
        Host.pass(Duration.ofSeconds(10));
        assertEquals("50 / 100", text(R.id.txtToolbarMana));
        assertEquals(50, ((ProgressBar) Host.activity.findViewById(R.id.pbToolbarMana)).getProgress());
        assertEquals("Level: 3", text(R.id.txtDrawerLevel));
        assertEquals("675 / 900 EXP", text(R.id.txtDrawerExperience));
        assertEquals(75, ((ProgressBar) Host.activity.findViewById(R.id.pbDrawerExperience)).getProgress());

        Host.click(R.id.btnMenu);
        Host.click(R.id.btnDrawerProfile);
        assertEquals("necro", text(R.id.txtOwnUsername));
        assertEquals("Level 3", text(R.id.txtOwnLevel));
        // the bar follows the text on every opening, not the first opening's saved state
        assertEquals("675 / 900 EXP", text(R.id.txtOwnExpierience));
        assertEquals(75, ((ProgressBar) Host.activity.findViewById(R.id.pbOwnExpierience)).getProgress());
        assertEquals("80/100 (1)", text(R.id.txtOwnHitpointsValue));
        assertEquals("50/100 (7)", text(R.id.txtOwnManaValue));
        assertEquals("8", text(R.id.txtOwnAttackValue));
        assertEquals("6", text(R.id.txtOwnDefenseValue));
        assertEquals("3 / 5", text(R.id.txtOwnControlValue));
        assertEquals(View.VISIBLE, Host.activity.findViewById(R.id.ivManaRegeneration).getVisibility());
        Host.click(R.id.ivManaRegeneration);
        assertEquals("Mana regeneration: 30 minutes", ShadowToast.getTextOfLatestToast());

        // Glide loads the portrait from the server's image address on its own threads
        ImageView portrait = Host.activity.findViewById(R.id.imgCharakterPortrait);
        // Polls up to 50 times, 100 ms apart, for about five seconds in all. Each pass settles the
        // main looper so that Glide's result can be set on the view.
        for (int i = 0; i < 50 && portrait.getDrawable() == null; i++) {
            Thread.sleep(100);
            Host.settle();
        }
        assertNotNull(portrait.getDrawable());
    }

    /** Plays the drawer's slide: the host draws no frames by itself, so the test draws the screen. */
    private static void slide() {
        // A 1 by 1 bitmap is enough, because the drawing only drives the animation and the image
        // is discarded.
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            // Ten steps of 100 ms give the drawer one second of animation.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Host.activity.getWindow().getDecorView().draw(new Canvas(bitmap));
        }
        Host.settle();
    }

    private static String text(int id) {
        return ((TextView) Host.activity.findViewById(id)).getText().toString();
    }
}
