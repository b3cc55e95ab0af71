package de.melsatro.necromancy.Service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;

import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Player;
import de.melsatro.necromancy.Map.User.UserChar;

/**
 * Drives map animation on a 100 ms Handler tick. onStartCommand starts the loop, and START_STICKY
 * asks the system to recreate the service if it is killed.
 */
public class AnimationEventService extends Service {
    private static AnimationEventService animationEventService = null;
    private Handler mAnimationHandler = new Handler();
    private MapFragment mapFragment;
    private GoogleMap googleMap;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // the running service is the one the static getter and finish() reach
        animationEventService = this;
        startRepeatingTask();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopRepeatingTask();
    }

    /**
     * Animation for player, units and own user char
     */
    Runnable mAnimationTask = new Runnable() {
        // Early ticks only cache the MapFragment. Animation begins on a later tick, once the map
        // reports ready. The task reposts itself on every path, so it keeps ticking until
        // stopRepeatingTask removes it.
        public void run() {
            if(mapFragment == null) {
                if(MapFragment.getMapFragment() != null) {
                    mapFragment = MapFragment.getMapFragment();
                }
            } else if(mapFragment.isMapReady()){
                googleMap = mapFragment.getGoogleMap();
                UserChar.move();
                UserChar.doAnimation();

                if(mapFragment == null) {
                    mapFragment = MapFragment.getMapFragment();

                } else if(mapFragment.isMapReady()) {
                    //place marker for own user char
                    if(UserChar.getCurrentPosition() != UserChar.getFinalPosition()) {
                        mapFragment.placeOwn();
                    }
                    mapFragment.doUnitAnimations();
                }

                if(!mapFragment.isOverviewMode() && Player.getPlayers() != null) {
                    for (Player thisPlayer : Player.getPlayers().values()) {
                        thisPlayer.move();
                        thisPlayer.doAnimation();
                    }

                    mapFragment.placePlayers();
                }

                if (googleMap != null && UserChar.getCurrentPosition() != UserChar.getFinalPosition()) {
                    if (!mapFragment.isOverviewMode()) {
                        // The camera follows the user char at the current zoom only outside
                        // overview mode, so zooming out is not undone on the next tick.
                        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(UserChar.getCurrentPosition(), googleMap.getCameraPosition().zoom));
                    }

                    // Overview mode has a gap between its switch points, so it does not flip on
                    // every tick. At the standard zoom of 19 it turns on below 18; overview sets the
                    // standard zoom to 14, so it turns off only above 19. It is only re-evaluated
                    // while the char is still moving.
                    if (googleMap.getCameraPosition().zoom > MapFragment.getStandardZoom() + 5 && mapFragment.isOverviewMode() == true) {
                        mapFragment.disableOverviewMode();
                    }

                    if (googleMap.getCameraPosition().zoom < MapFragment.getStandardZoom() - 1 && mapFragment.isOverviewMode() == false) {
                        mapFragment.enableOverviewMode();
                    }
                }
            }
            // Ten ticks per second.
            mAnimationHandler.postDelayed(mAnimationTask, 100);
        }
    };

    public void startRepeatingTask() {
        // The first tick runs synchronously on the caller's thread. Each call starts another chain
        // of posts, and removeCallbacks drops every pending post of the task at once.
        mAnimationTask.run();
    }

    public void stopRepeatingTask() {
        mAnimationHandler.removeCallbacks(mAnimationTask);
    }

    public static AnimationEventService getAnimationEventService() {
        if(animationEventService == null) {
            animationEventService = new AnimationEventService();
            return animationEventService;
        } else {
            return animationEventService;
        }
    }

    /**
     * Stop the animation task and release the static AnimationEventService object
     */
    public static boolean finish() {
        // This stops before the static reference is cleared. The next getter call builds a new
        // instance.
        getAnimationEventService().stopRepeatingTask();
        animationEventService = null;
        return true;
    }
}
