/*
 * Drives the periodic screen refreshes while the service runs. Four loops start together in
 * startRepeatingTask, and each Runnable posts itself again on its own Handler. A fifth chat loop
 * runs only between startChatRefresh and stopChatRefresh. The map loop reloads the map every 5
 * seconds once the MapFragment is ready. The user char loop copies level, experience, hitpoints
 * and mana into the drawer and toolbar every second, and the place loop calls placePlaces every 15
 * seconds. The distance loop calls MapFragment.go() when the char strays more than 30 from the
 * graveyard being shown.
 */
package de.melsatro.necromancy.Service;

import android.app.Fragment;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.GraveyardWorker;
import de.melsatro.necromancy.Fragments.GraveyardFragment;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Places.Graveyard;
import de.melsatro.necromancy.Map.Places.Place;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;

public class RefreshEventService extends Service {
    private static RefreshEventService refreshEventService = null;

    /**
     * Cached on the first tick that finds a MapFragment; until then the map loop only looks it up.
     */
    private MapFragment mapFragment;
    private GraveyardFragment graveyardFragment;
    /**
     * chatTask reads its id for every chat request, so setGraveyard must run before
     * startChatRefresh.
     */
    private Graveyard graveyard;
    private Handler mapRefreshHandler = new Handler();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // the running service is the one the static getter and finish() reach
        refreshEventService = this;
        startRepeatingTask();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();
    }

    private Handler userCharRefreshHandler = new Handler();
    private Handler placeRefreshHandler = new Handler();

    Runnable mapRefreshTask = new Runnable() {
        public void run() {
            // The tick that first finds the fragment only stores it. reloadMap runs from the next
            // tick on, and only while isMapReady is true.
            if(mapFragment == null) {
                if(MapFragment.getMapFragment() != null) {
                    mapFragment = MapFragment.getMapFragment();
                }
            } else if(mapFragment.isMapReady()) {
                mapFragment.reloadMap();
            }
            // Reposts every 5000 ms whether or not the map was reloaded, so the loop keeps waiting
            // for the fragment to appear.
            mapRefreshHandler.postDelayed(mapRefreshTask, 5000);
        }
    };

    Runnable userCharRefreshTask = new Runnable() {
        public void run() {
            // Skips every view update while the Necromancy object or its navigation view is
            // missing, but still reposts below, so the bars fill once those views exist.
            if(Necromancy.getNecromancy() != null && Necromancy.getNecromancy().getNavigationView() != null) {
                Necromancy.checkBuffs();

                Necromancy necromancy = Necromancy.getNecromancy();

                int userCharHitpoints = UserChar.getHitpoints();
                int userCharMaxHitpoints = UserChar.getMaxHitpoints();
                int userCharMana = UserChar.getMana();
                int userCharMaxMana = UserChar.getMaxMana();

                //update level, experience bar and value
                necromancy.getTxtDrawerLevel().setText("Level: " + UserChar.getLevel());
                necromancy.getTxtDrawerExperience().setText(UserChar.getExp() + " / " + UserChar.getExpNext() + " EXP");

                int progressExp = 0;
                // Both values must be non-zero: a zero expNext would make the ratio infinite, and
                // a zero exp gives 0 anyway. Example: 45 of 120 EXP gives 0.375 * 100 = 37.5,
                // which the cast cuts down to 37.
                if (UserChar.getExp() != 0 && UserChar.getExpNext() != 0) {
                    progressExp = (int) (((double) UserChar.getExp() / (double) UserChar.getExpNext()) * 100);
                }

                necromancy.getPbDrawerExperience().setProgress(progressExp);

                //update hitpoint bar and value
                int progressHP = 0;
                // Uses the same percentage rule. Example: 30 of 80 hitpoints gives 37.5, cut to
                // 37, and a max of zero leaves the bar at 0.
                if (userCharHitpoints != 0 && userCharMaxHitpoints != 0) {
                    progressHP = (int) (((double) userCharHitpoints / (double) userCharMaxHitpoints) * 100);
                }

                necromancy.getPbToolbarHitpoints().setProgress(progressHP);
                necromancy.getTxtToolbarHitpoints().setText(userCharHitpoints + " / " + userCharMaxHitpoints);

                //update mana bar and value
                int progressMana = 0;
                // The mana bar follows the same rule, so 0 mana or a max of 0 shows an empty bar.
                if (userCharMana != 0 && userCharMaxMana != 0) {
                    progressMana = (int) (((double) userCharMana / (double) userCharMaxMana) * 100);
                }

                necromancy.getPbToolbarMana().setProgress(progressMana);
                necromancy.getTxtToolbarMana().setText(userCharMana + " / " + userCharMaxMana);
            }

            // Reposting every 1000 ms means a change to the user char shows on screen within about
            // a second.
            userCharRefreshHandler.postDelayed(userCharRefreshTask, 1000);
        }
    };

    Runnable placeRefreshTask = new Runnable() {
        public void run() {
            // This loop does not wait for the map. It calls placePlaces every 15 seconds from the
            // first tick on.
            Place.placePlaces();
            placeRefreshHandler.postDelayed(placeRefreshTask, 15000);
        }
    };

    private Handler chatHandler = new Handler();
    Runnable chatTask = new Runnable() {
        public void run() {
            // Builds a new worker on each tick, hands it the fragment that receives the chat, and
            // asks for the chat of the stored graveyard by its id.
            GraveyardWorker graveyardWorker = new GraveyardWorker(Necromancy.getContext());
            graveyardWorker.setGraveyardFragment(graveyardFragment);
            graveyardWorker.execute("getchat", String.valueOf(graveyard.getId()));

            chatHandler.postDelayed(chatTask, 15000);
        }
    };

    private Handler distanceCheckHandler = new Handler();
    private static final int distanceCheckINTERVAL = 15000; //15 sec

    /**
     * Check if user char moves too far away from current place
     */
    Runnable distanceCheckTask = new Runnable() {
        public void run() {
            // Acts only when both a current fragment and a MapFragment exist; otherwise the tick
            // only reposts.
            if (Necromancy.getCurrentFragment() != null && MapFragment.getMapFragment() != null) {
                Fragment currentFragment = Necromancy.getCurrentFragment();

                //check distance to graveyard
                LatLng graveyardPosition = null;
                // The position is read only when the class is exactly GraveyardFragment, because
                // equals does not match subclasses. For any other fragment the check is skipped.
                if (currentFragment.getClass().equals(GraveyardFragment.class)) {
                    graveyardPosition = GraveyardFragment.getGraveyard().getPosition();
                }

                if (graveyardPosition != null) {
                    float distance = Necromancy.getDistance(graveyardPosition, UserChar.getCurrentPosition());
                    // Leaves only when the distance is over 30, so 30 itself still counts as near.
                    // The check repeats every 15 seconds.
                    if (distance > 30) {
                        //leave graveyard logic
                        MapFragment.go();
                    }
                }
            }

            distanceCheckHandler.postDelayed(distanceCheckTask, distanceCheckINTERVAL);
        }
    };

    /**
     * Each run() executes its first tick at once and schedules the rest. The chat loop is not
     * started here and needs startChatRefresh.
     */
    public void startRepeatingTask() {
        mapRefreshTask.run();
        distanceCheckTask.run();
        userCharRefreshTask.run();
        placeRefreshTask.run();
    }

    /**
     * Each call starts another chain of posts. stopChatRefresh removes every pending post of
     * chatTask at once.
     */
    public void startChatRefresh() {
        chatTask.run();
    }

    public void stopChatRefresh() {
        chatHandler.removeCallbacks(chatTask);
    }

    public void stopRepeatingTask() {
        mapRefreshHandler.removeCallbacks(mapRefreshTask);
        distanceCheckHandler.removeCallbacks(distanceCheckTask);
        userCharRefreshHandler.removeCallbacks(userCharRefreshTask);
        placeRefreshHandler.removeCallbacks(placeRefreshTask);
        // The chat loop is cancelled here too, so stopping the service also ends it.
        chatHandler.removeCallbacks(chatTask);
    }

    public static RefreshEventService getRefreshEventService() {
        if(refreshEventService == null) {
            refreshEventService = new RefreshEventService();
            return refreshEventService;
        } else {
            return refreshEventService;
        }
    }

    public void setGraveyard(Graveyard graveyard) {
        this.graveyard = graveyard;
    }

    public void setGraveyardFragment(GraveyardFragment graveyardFragment) {
        this.graveyardFragment = graveyardFragment;
    }

    /**
     * Stop the refresh tasks and release the static RefreshEventService object
     */
    public static boolean finish() {
        // Stops the loops on the stored instance, or on a new object if none is stored. It then
        // clears the static field so the next getRefreshEventService call builds a new object, and
        // it always returns true.
        getRefreshEventService().stopRepeatingTask();
        refreshEventService = null;
        return true;
    }
}
