/*
 * Runs eight sync loops that request data around the user char's current position while the
 * service runs. Each Runnable does its work and then posts itself again on its own Handler.
 * startRepeatingTask runs the first tick of each loop at once, and stopRepeatingTask removes all
 * eight pending posts. The user char loop takes its delay from a static low, medium or high
 * setting. The place loop drops to 30 seconds after a rescan and waits 3 minutes otherwise. The
 * graveyard and place loops both read the places distance kept by MapFragment, and only the place
 * loop resets it to 0.
 */
package de.melsatro.necromancy.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Fragments.UserFragment;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.Monsters.Monster;
import de.melsatro.necromancy.Map.Places.Graveyard;
import de.melsatro.necromancy.Map.Places.Place;
import de.melsatro.necromancy.Map.Player;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Map.User.UserChar;

public class SyncEventService extends Service {
    private static SyncEventService syncEventService = null;

    private Handler userCharSyncHandler = new Handler();
    /**
     * Static, so setUserCharSyncIntervallIncreased can change it without an instance. It is read
     * on each tick, so a change takes effect only after the delay that is already scheduled.
     */
    private static String userCharSyncIntervall = "medium";

    private Handler placeSyncHandler = new Handler();
    /**
     * Overwritten on every placeSyncTask tick: 30000 after a rescan or while no markers exist,
     * 180000 otherwise.
     */
    private int placeSyncIntervall = 180000; //3 min

    private Handler playerSyncHandler = new Handler();
    private int playerSyncIntervall = 10000; //10 sek

    private Handler unitSyncHandler = new Handler();
    private int unitSyncIntervall = 10000; //10 sek

    private Handler monsterSyncHandler = new Handler();
    private int monsterSyncIntervall = 10000; //10 sek

    private Handler itemSyncHandler = new Handler();
    private int itemSyncIntervall = 8000; //8 sek

    private Handler buildingSyncHandler = new Handler();
    private int buildingSyncIntervall = 30000; //30 sek

    private Handler graveyardSyncHandler = new Handler();
    private int graveyardSyncIntervall = 120000; //120 sek

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // the running service is the one the static getter and finish() reach
        syncEventService = this;
        startRepeatingTask();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();
    }

    public static SyncEventService getSyncEventService() {
        if(syncEventService == null) {
            syncEventService = new SyncEventService();
            return syncEventService;
        } else {
            return syncEventService;
        }
    }

    Runnable userCharSyncTask = new Runnable() {
        public void run() {
            int syncIntervallMillis;

            // Maps the setting to a delay: low is 60000 ms, medium 15000 ms and high 6000 ms. Any
            // other value is reset to medium and logged, so an unknown value is logged only once.
            switch (userCharSyncIntervall) {
                case "low":
                    syncIntervallMillis = 60000;
                    break;
                case "medium":
                    syncIntervallMillis = 15000;
                    break;
                case "high":
                    syncIntervallMillis = 6000;
                    break;
                default:
                    userCharSyncIntervall = "medium";
                    syncIntervallMillis = 15000;
                    Log.w("Necromancy", "SyncEventService > Unknown sync intervall value");
                    break;
            }

            //set view data
            UserFragment.getUserFragment().setTxtOwnUsernameText(UserChar.getUsername());
            // getUserFragment() is used without a null check, so the user fragment must exist
            // before this loop starts.
            UserFragment.getUserFragment().setTxtOwnHitpointsValueText(UserChar.getHitpoints(), UserChar.getMaxHitpoints());
            UserFragment.getUserFragment().setTxtOwnManaValueText(UserChar.getMana(), UserChar.getMaxMana());

            //sync user char (stats/position)
            UserChar.syncUser();

            //check next level exp value
            if(UserChar.getLevel() != UserChar.getLevelAtLastCheck() && UserChar.isStatsLoaded()) {
                // checkNextLevelExp runs only when the level differs from the last checked level
                // and the stats have loaded, so it is skipped on ticks where the level is
                // unchanged.
                UserChar.checkNextLevelExp();
            }

            // The delay comes from the switch above, so a new setting changes the pace from this
            // post on.
            userCharSyncHandler.postDelayed(userCharSyncTask, syncIntervallMillis);
        }
    };

    Runnable playerSyncTask = new Runnable() {
        public void run() {
            //sync player data
            Player.requestPlayers(UserChar.getCurrentPosition());

            // Each tick asks for players near the current position, repeating every 10000 ms.
            playerSyncHandler.postDelayed(playerSyncTask, playerSyncIntervall);
        }
    };

    Runnable unitSyncTask = new Runnable() {
        public void run() {
            //sync unit data
            Unit.requestUnits(UserChar.getCurrentPosition());

            unitSyncHandler.postDelayed(unitSyncTask, unitSyncIntervall);
        }
    };

    Runnable monsterSyncTask = new Runnable() {
        public void run() {
            //sync monster data
            Monster.requestMonsters(UserChar.getCurrentPosition());

            monsterSyncHandler.postDelayed(monsterSyncTask, monsterSyncIntervall);
        }
    };

    Runnable itemSyncTask = new Runnable() {
        public void run() {
            //sync item data
            Item.requestMapItems(UserChar.getCurrentPosition());

            itemSyncHandler.postDelayed(itemSyncTask, itemSyncIntervall);
        }
    };

    Runnable buildingSyncTask = new Runnable() {
        public void run() {
            //sync building data
            Building.requestBuildings(UserChar.getCurrentPosition());

            buildingSyncHandler.postDelayed(buildingSyncTask, buildingSyncIntervall);
        }
    };

    Runnable graveyardSyncTask = new Runnable() {
        public void run() {
            // Graveyards are requested only when the places distance is over 50. This loop never
            // resets the distance, so after a move it keeps requesting every 120 seconds until
            // placeSyncTask sets it back to 0.
            if (MapFragment.getMapFragment().getPlacesDistance() > 50) {
                //sync graveyard data
                Graveyard.requestGraveyards(UserChar.getCurrentPosition());
            }

            graveyardSyncHandler.postDelayed(graveyardSyncTask, graveyardSyncIntervall);
        }
    };

    Runnable placeSyncTask = new Runnable() {
        public void run() {
            double placesDistance = MapFragment.getMapFragment().getPlacesDistance();
            // If the user moved more than 50 since the last scan, old markers are cleared, places
            // are placed again with rescan on, the distance is reset to 0 and the next run comes
            // in 30 seconds.
            if(placesDistance > 50) {
                Place.setReScan(true);

                MapFragment.getMapFragment().clearPlaceMarkers();
                Place.placePlaces();
                MapFragment.getMapFragment().setPlacesDistance(0);

                placeSyncIntervall = 30000; //30 sec
            } else if(MapFragment.getMapFragment().getPlaceMarkers().isEmpty()){
                Place.setReScan(true);
                Place.placePlaces();

                placeSyncIntervall = 30000;
            } else {
                // If nothing changed, the next check waits 3 minutes. Example: a distance of 20
                // with markers present gives 180000 ms.
                placeSyncIntervall = 180000; //3min
            }

            placeSyncHandler.postDelayed(placeSyncTask, placeSyncIntervall);
        }
    };

    public void startRepeatingTask() {
        // Each first tick runs at once on the calling thread in this order. After that, each loop
        // follows its own delay.
        userCharSyncTask.run();
        placeSyncTask.run();
        playerSyncTask.run();
        unitSyncTask.run();
        monsterSyncTask.run();
        itemSyncTask.run();
        buildingSyncTask.run();
        graveyardSyncTask.run();
    }

    public void stopRepeatingTask() {
        userCharSyncHandler.removeCallbacks(userCharSyncTask);
        placeSyncHandler.removeCallbacks(placeSyncTask);
        playerSyncHandler.removeCallbacks(playerSyncTask);
        unitSyncHandler.removeCallbacks(unitSyncTask);
        monsterSyncHandler.removeCallbacks(monsterSyncTask);
        itemSyncHandler.removeCallbacks(itemSyncTask);
        buildingSyncHandler.removeCallbacks(buildingSyncTask);
        graveyardSyncHandler.removeCallbacks(graveyardSyncTask);
    }

    /**
     * Stores the new setting without restarting the loop. A value other than low, medium or high
     * is reset to medium on the next tick.
     */
    public static void setUserCharSyncIntervallIncreased(String intervallSync) {
        userCharSyncIntervall = intervallSync;
    }
}
