/*
 * Posts a status-bar notification through the context from Necromancy.getContext(), optionally
 * only when the app's process is not in the foreground. Every notification uses id 1, so each new
 * one replaces the one before.
 */
package de.melsatro.necromancy;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import java.util.List;

public class Notifications {

    public Notifications() {

    }

    /**
     * Always posts, since it passes sendInForeground as true.
     */
    public void sendNotification(String title, String text) {
        sendNotification(title, text, true);
    }

    public void sendNotification(String title, String text, boolean sendInForeground) {
        // Posts when the app is in the background or the caller passes true; with false, a
        // foreground app gets nothing.
        if (!isAppOnForeground(Necromancy.getContext()) || sendInForeground) {
            // The vibration pattern alternates wait and vibrate times in milliseconds, and the
            // light blinks gray one second on and one second off.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(Necromancy.getContext())
                            .setSmallIcon(R.drawable.icon_skull_white)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000})
                            .setLights(Color.GRAY, 1000, 1000);

            Intent intent = new Intent();
            PendingIntent pIntent = PendingIntent.getActivity(Necromancy.getContext(), 0, intent, 0);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(Necromancy.getContext());
            notificationManager.notify(1, mBuilder.build());
        }
    }

    public void sendPlaceNotification(String place, String type) {
    }

    /**
     * True when any running process named like the package has foreground importance; a null
     * process list gives false.
     */
    private boolean isAppOnForeground(Context context) {
        boolean state = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return state;
        }
        final String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(packageName)) {
                state = true;
            }
        }
        return state;
    }
}
