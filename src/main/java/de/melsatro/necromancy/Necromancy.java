package de.melsatro.necromancy;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Adapter.HighScoreAdapter;
import de.melsatro.necromancy.Adapter.UnitOverviewAdapter;
import de.melsatro.necromancy.DatabaseWorker.InventoryWorker;
import de.melsatro.necromancy.DatabaseWorker.PlayerWorker;
import de.melsatro.necromancy.Fragments.BuildFragment;
import de.melsatro.necromancy.Fragments.GraveyardSubmitFragment;
import de.melsatro.necromancy.Fragments.InventoryFragment;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Fragments.SpellbookFragment;
import de.melsatro.necromancy.Fragments.TutorialMainFragment;
import de.melsatro.necromancy.Fragments.UnitFragment;
import de.melsatro.necromancy.Fragments.UserFragment;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Service.AnimationEventService;
import de.melsatro.necromancy.Service.BackgroundEventService;
import de.melsatro.necromancy.Service.RefreshEventService;
import de.melsatro.necromancy.Service.SyncEventService;
import de.melsatro.necromancy.Utilities.KeyboardUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 * The main game screen: the map and every other screen as a fragment in fragment_container, the
 * hitpoint and mana bars above it, and the drawer. Its static members serve the whole app, also
 * before this activity exists (then through the context given to setTempContext).
 */
public class Necromancy extends AppCompatActivity implements LocationListener {

    private static Necromancy necromancy = null;
    private static Context tempContext = null;
    private static boolean gameInfoLoaded = false;
    private static Fragment currentFragment = null;
    private static Fragment backFragment = null;
    /**
     * Every output message, newest first, one a line.
     */
    private static String outputLog = "";

    private DrawerLayout drawerLayout;
    private View navigationView;
    private View btnMenu;
    private ImageButton btnMapOverview;
    private TextView txtDrawerLevel, txtDrawerExperience, txtToolbarHitpoints, txtToolbarMana;
    private ProgressBar pbDrawerExperience, pbToolbarHitpoints, pbToolbarMana;
    private LocationManager locationManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        necromancy = this;
        setGameInfoLoaded(true);

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigationView);
        btnMenu = findViewById(R.id.btnMenu);
        btnMapOverview = findViewById(R.id.btnMapOverview);
        txtDrawerLevel = findViewById(R.id.txtDrawerLevel);
        txtDrawerExperience = findViewById(R.id.txtDrawerExperience);
        pbDrawerExperience = findViewById(R.id.pbDrawerExperience);
        txtToolbarHitpoints = findViewById(R.id.txtToolbarHitpoints);
        txtToolbarMana = findViewById(R.id.txtToolbarMana);
        pbToolbarHitpoints = findViewById(R.id.pbToolbarHitpoints);
        pbToolbarMana = findViewById(R.id.pbToolbarMana);

        btnMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });

        btnMapOverview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapFragment mapFragment = MapFragment.getMapFragment();
                if (mapFragment.isMapReady()) {
                    if (mapFragment.isOverviewMode()) {
                        mapFragment.disableOverviewMode();
                    } else {
                        mapFragment.enableOverviewMode();
                    }
                }
            }
        });

        // One listener for every drawer entry: it closes the drawer and opens the entry's screen.
        View.OnClickListener drawerEntryListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(GravityCompat.START);
                int id = v.getId();
                if (id == R.id.btnDrawerMap) {
                    MapFragment.go();
                    setButtonsInvisible(false);
                    return;
                }
                if (id == R.id.btnDrawerUnits) {
                    showOwnUnits();
                    return;
                }
                if (id == R.id.btnDrawerHighscore) {
                    // The answer comes back through setHighScoreList.
                    new PlayerWorker(Necromancy.this).execute("highscore");
                    return;
                }
                setButtonsInvisible(true);
                if (id == R.id.btnDrawerProfile) {
                    UserFragment.go();
                } else if (id == R.id.btnDrawerInventory) {
                    startFragment(InventoryFragment.getInventoryFragment());
                } else if (id == R.id.btnDrawerSpellbook) {
                    startFragment(new SpellbookFragment());
                } else if (id == R.id.btnDrawerBuild) {
                    BuildFragment.go();
                } else if (id == R.id.btnDrawerGraveyardSubmit) {
                    GraveyardSubmitFragment graveyardSubmitFragment = new GraveyardSubmitFragment();
                    graveyardSubmitFragment.setPosition(UserChar.getCurrentPosition());
                    startFragment(graveyardSubmitFragment);
                } else if (id == R.id.btnDrawerTutorial) {
                    startFragment(new TutorialMainFragment());
                }
            }
        };
        int[] drawerEntries = {R.id.btnDrawerMap, R.id.btnDrawerProfile, R.id.btnDrawerInventory, R.id.btnDrawerSpellbook, R.id.btnDrawerUnits, R.id.btnDrawerBuild, R.id.btnDrawerGraveyardSubmit, R.id.btnDrawerTutorial, R.id.btnDrawerHighscore};
        for (int entry : drawerEntries) {
            findViewById(entry).setOnClickListener(drawerEntryListener);
        }

        // The views above must exist before the loops start: the refresh loop fills them at once.
        SyncEventService.getSyncEventService().startRepeatingTask();
        RefreshEventService.getRefreshEventService().startRepeatingTask();
        AnimationEventService.getAnimationEventService().startRepeatingTask();
        BackgroundEventService.getBackgroundEventService().startRepeatingTask();
        // Trade counts what the player holds from the start.
        new InventoryWorker(this).execute("get", String.valueOf(UserChar.getId()));

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

        MapFragment.go();
    }

    /**
     * Stops the location updates. The loops are stopped on logout (LoginWorker); from then on
     * getContext gives the temp context again, unless a newer game screen has taken over already.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(this);
        if (necromancy == this) {
            necromancy = null;
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (currentFragment != MapFragment.getMapFragment()) {
            goBack(MapFragment.getMapFragment());
        }
    }

    /**
     * Each fix becomes the character's target position, and the metres moved since the last one
     * are added to the map's buildings and places distances.
     */
    @Override
    public void onLocationChanged(Location location) {
        LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
        float moved = getDistance(UserChar.getFinalPosition(), position);
        UserChar.setFinalPosition(position);
        MapFragment mapFragment = MapFragment.getMapFragment();
        mapFragment.setLocation(location);
        mapFragment.setBuildingsDistance(mapFragment.getBuildingsDistance() + moved);
        mapFragment.setPlacesDistance(mapFragment.getPlacesDistance() + moved);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /**
     * Lists the player's own units; a tap opens the unit's screen.
     */
    private void showOwnUnits() {
        final ArrayList<Unit> ownUnits = new ArrayList<>();
        if (Unit.getUnits() != null) {
            for (Unit unit : Unit.getUnits().values()) {
                if (unit.getUser_id() == UserChar.getId()) {
                    ownUnits.add(unit);
                }
            }
        }
        new AlertDialog.Builder(this)
                .setTitle("Your units")
                .setAdapter(new UnitOverviewAdapter(this, ownUnits), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnitFragment unitFragment = new UnitFragment();
                        unitFragment.setUnit(ownUnits.get(which));
                        startFragment(unitFragment);
                    }
                })
                .show();
    }

    /**
     * Shows the highscore lines (PlayerWorker "highscore") in a dialog.
     */
    public void setHighScoreList(ArrayList<HighScoreLine> lines) {
        new AlertDialog.Builder(this)
                .setTitle("Highscore")
                .setAdapter(new HighScoreAdapter(this, lines), null)
                .show();
    }

    /**
     * Shows the overview icon on the normal map and the own character's icon in overview mode,
     * where a tap leads back.
     */
    public void changeFabMapIcon() {
        if (MapFragment.getMapFragment().isOverviewMode()) {
            btnMapOverview.setImageResource(R.drawable.icon_own_down1);
        } else {
            btnMapOverview.setImageResource(R.drawable.icon_own_overview);
        }
    }

    public static Context getContext() {
        if (necromancy != null) {
            return necromancy;
        }
        return tempContext;
    }

    public static Activity getAvailableActivity() {
        return (Activity) getContext();
    }

    public static void setTempContext(Context context) {
        tempContext = context;
    }

    public static Necromancy getNecromancy() {
        return necromancy;
    }

    public static void startFragment(Fragment fragment) {
        startFragment(fragment, null);
    }

    /**
     * Shows fragment in the fragment container; back is what goBack opens from there.
     */
    public static void startFragment(Fragment fragment, Fragment back) {
        backFragment = back;
        currentFragment = fragment;
        getSharedFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    public static void setBackFragment(Fragment fragment) {
        backFragment = fragment;
    }

    /**
     * Opens the back fragment, or fragment when there is none (or it is the screen shown now).
     */
    public static void goBack(Fragment fragment) {
        if (backFragment != null && backFragment != currentFragment) {
            fragment = backFragment;
        }
        startFragment(fragment);
    }

    public static Fragment getCurrentFragment() {
        return currentFragment;
    }

    public static FragmentManager getSharedFragmentManager() {
        if (necromancy == null) {
            return null;
        }
        return necromancy.getFragmentManager();
    }

    /**
     * Hides (true) or shows (false) the menu and overview buttons of the map screen.
     */
    public static void setButtonsInvisible(boolean invisible) {
        int visibility = invisible ? View.INVISIBLE : View.VISIBLE;
        necromancy.btnMenu.setVisibility(visibility);
        necromancy.btnMapOverview.setVisibility(visibility);
    }

    public static void output(String message) {
        output(message, "s");
    }

    /**
     * Adds message to the output log and shows it as a toast, a short one for type "s".
     */
    public static void output(String message, String type) {
        outputLog = message + "\n" + outputLog;
        Toast.makeText(getContext(), message, type.equals("s") ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    public static String getOutputLog() {
        return outputLog;
    }

    /**
     * "video" gives the rewarded video ad unit, anything else the banner one.
     */
    public static String getAdId(String type) {
        if (type.equals("video")) {
            return getContext().getResources().getString(R.string.ad_id_video);
        }
        return getContext().getResources().getString(R.string.ad_id_banner);
    }

    /**
     * The game server's base address, ending with "/".
     */
    public static String getGameDir() {
        return getContext().getResources().getString(R.string.game_dir);
    }

    /**
     * The request key: hex SHA-512 of date followed by the game secret.
     */
    public static String getSHA512SecureKey(String date) {
        try {
            String text = date + getContext().getResources().getString(R.string.game_secret);
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the distance between both positions in metres.
     */
    public static float getDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }

    /**
     * The one rising curve of the game, (level + 1) squared: 1, 4, 9, 16 for levels 0, 1, 2, 3.
     * Building upgrade costs (x100), warehouse capacity and unit upgrade costs grow with it.
     */
    public static int compute(int level) {
        return (level + 1) * (level + 1);
    }

    public static boolean isGameInfoLoaded() {
        return gameInfoLoaded;
    }

    public static void setGameInfoLoaded(boolean gameInfoLoaded) {
        Necromancy.gameInfoLoaded = gameInfoLoaded;
    }

    public static void hideKeyboard(Activity activity) {
        KeyboardUtil.hideKeyboard(activity);
    }

    /**
     * Drops every buff of UserChar ("name:amount:time" entries joined by ';') whose time has run
     * out. Entries without a time are kept.
     */
    public static void checkBuffs() {
        StringBuilder activeBuffs = new StringBuilder();
        for (String buff : UserChar.getBuff().split(";")) {
            String[] fields = buff.split(":");
            if (!buff.isEmpty() && (fields.length < 3 || Integer.parseInt(fields[2]) > 0)) {
                activeBuffs.append(activeBuffs.length() > 0 ? ";" : "").append(buff);
            }
        }
        UserChar.setBuff(activeBuffs.toString());
    }

    public String getItemName(int id) {
        return getResources().getStringArray(R.array.Items)[id - 1];
    }

    public String getItemDescription(int id) {
        return getResources().getStringArray(R.array.ItemDescriptions)[id - 1];
    }

    public String getBuildingDescription(int id) {
        return getResources().getStringArray(R.array.BuildingDescriptions)[id - 1];
    }

    public View getNavigationView() {
        return navigationView;
    }

    public TextView getTxtDrawerLevel() {
        return txtDrawerLevel;
    }

    public TextView getTxtDrawerExperience() {
        return txtDrawerExperience;
    }

    public TextView getTxtToolbarHitpoints() {
        return txtToolbarHitpoints;
    }

    public TextView getTxtToolbarMana() {
        return txtToolbarMana;
    }

    public ProgressBar getPbDrawerExperience() {
        return pbDrawerExperience;
    }

    public ProgressBar getPbToolbarHitpoints() {
        return pbToolbarHitpoints;
    }

    public ProgressBar getPbToolbarMana() {
        return pbToolbarMana;
    }
}
