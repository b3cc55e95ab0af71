package de.melsatro.necromancy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import de.melsatro.necromancy.Activities.LoginActivity;
import server.GameServer;

/**
 * The host's part for tests and the launcher: the stand-in server, the AsyncTask pool, the main looper
 * and the activities the app starts.
 */
public class Host {
    static GameServer server;
    static PausedExecutorService executor;
    static Activity activity;
    /** Every activity the app has started, in order. */
    static java.util.List<Activity> started = new java.util.ArrayList<>();

    /** Starts a freshly seeded stand-in server on 8080 unless another one answers there. */
    static void startServer() throws IOException {
        if (server != null)
            server.stop();
        server = null;
        if (!answers())
            server = GameServer.start(8080);
        // the player allows the location permission
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    private static boolean answers() {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8080/").openConnection();
            c.setConnectTimeout(500);
            c.getResponseCode();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static <T extends Activity> T launch(Class<T> type) {
        activity = Robolectric.buildActivity(type).setup().get();
        settle();
        return type.cast(activity);
    }

    /** Starts the server and the app, and logs in as a player; the screen the app shows then is Host.activity. */
    static Activity login(String name, String password) throws IOException {
        startServer();
        launch(LoginActivity.class);
        ((EditText) activity.findViewById(R.id.etxtUser)).setText(name);
        ((EditText) activity.findViewById(R.id.etxtPassword)).setText(password);
        click(R.id.btnLogin);
        return activity;
    }

    /** Runs queued AsyncTasks and due main-looper work, and opens the activities the app starts, until nothing is left. */
    @SuppressWarnings("unchecked")
    static void settle() {
        for (int i = 0; i < 200; i++) {
            int ran = executor.runAll();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                    activity = Robolectric.buildActivity(type, next).setup().get();
                    started.add(activity);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (next == null && ran == 0 && !executor.hasQueuedTasks() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    /** The system recreates the game screen (after a rotation, say). */
    static void recreate() {
        activity.recreate();
        settle();
        activity = Necromancy.getNecromancy();
    }

    /** Lets the given time pass on the main looper, settling after each second. */
    static void pass(Duration time) {
        for (long s = 0; s < time.getSeconds(); s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            settle();
        }
    }

    static void click(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The texts shown on the current screen, one a line. */
    static String texts() {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts(((ViewGroup) view).getChildAt(i), out);
    }

    /** The view of the map marker with this title (the one drawn last), or null. */
    static View marker(String title) {
        ViewGroup map = activity.findViewById(R.id.map);
        for (int i = map.getChildCount() - 1; i >= 0; i--)
            if (title.equals(String.valueOf(map.getChildAt(i).getContentDescription())))
                return map.getChildAt(i);
        return null;
    }

    /** Taps the map marker with this title and settles. */
    static void tap(String title) {
        marker(title).performClick();
        settle();
    }

    /** The markers on the map whose title starts with the given text. */
    static java.util.List<View> markers(String title) {
        ViewGroup map = activity.findViewById(R.id.map);
        java.util.List<View> found = new java.util.ArrayList<>();
        for (int i = 0; i < map.getChildCount(); i++)
            if (String.valueOf(map.getChildAt(i).getContentDescription()).startsWith(title))
                found.add(map.getChildAt(i));
        return found;
    }

    /** The drawable resource an image view (a marker, a button) shows. */
    static int icon(View view) {
        return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** The phone's GPS reports this position. */
    static void moveTo(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        settle();
    }
}
