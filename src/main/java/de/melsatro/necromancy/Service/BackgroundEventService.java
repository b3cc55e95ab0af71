/*
 * Runs a task that posts itself again on a Handler every five minutes while the service is
 * started, and offers a check that sends a place notification when the user is close to given
 * coordinates. onStartCommand stores the running instance in a static field and starts the loop,
 * and onDestroy removes the pending post.
 */
package de.melsatro.necromancy.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Notifications;

public class BackgroundEventService extends Service {
    private static BackgroundEventService backgroundEventService = null;

    private Handler notifyHandler = new Handler();
    /**
     * Delay in milliseconds between runs of notifyCheckTask: 300000 ms is 5 minutes.
     */
    private static final int notifyCheckINTERVAL = 300000; //5 min

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // the running service is the one the static getter and finish() reach
        backgroundEventService = this;
        startRepeatingTask();
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again and restarts the loop.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();
    }

    Runnable notifyCheckTask = new Runnable() {
        @Override
        public void run() {
            // Each run posts itself again, so one call to run() keeps the loop going until
            // removeCallbacks drops the pending post.
            notifyHandler.postDelayed(notifyCheckTask, notifyCheckINTERVAL);
        }
    };

    public void startRepeatingTask() {
        // The first tick runs right away on the calling thread, and later ticks come from the
        // Handler.
        notifyCheckTask.run();
    }

    public void stopRepeatingTask() {
        notifyHandler.removeCallbacks(notifyCheckTask);
    }

    /**
     * Check distance of user to a place with the given coordinates and send a notification with the given attributes
     */
    public void checkPlaceNotify(LatLng placePosition, String pushMessage, String pushType) {
        // Both positions and the distance come from the current MapFragment. The notification is
        // sent only when the distance is below 25, so a distance of exactly 25 sends nothing.
        LatLng ownPosition = MapFragment.getMapFragment().getCurrentPosition();
        float distance = MapFragment.getMapFragment().getDistance(placePosition, ownPosition);

        if (distance < 25) {
            Notifications notifications = new Notifications();
            notifications.sendPlaceNotification(pushMessage, pushType);
        }
    }

    /**
     * Returns the instance stored by onStartCommand. If none is stored, it builds a new object
     * with the constructor and keeps it in the static field.
     */
    public static BackgroundEventService getBackgroundEventService() {
        if(backgroundEventService == null) {
            backgroundEventService = new BackgroundEventService();
            return backgroundEventService;
        } else {
            return backgroundEventService;
        }
    }
}
