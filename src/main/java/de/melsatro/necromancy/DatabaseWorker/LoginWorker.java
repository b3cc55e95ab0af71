package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Activities.LoadingActivity;
import de.melsatro.necromancy.Activities.LoginActivity;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Info.building_info_table;
import de.melsatro.necromancy.Info.item_info_table;
import de.melsatro.necromancy.Info.monster_info_table;
import de.melsatro.necromancy.Info.unit_info_table;
import de.melsatro.necromancy.Map.Units.Mumie;
import de.melsatro.necromancy.Map.Units.SkeletalDog;
import de.melsatro.necromancy.Map.Units.SkeletalKnight;
import de.melsatro.necromancy.Map.Units.Skeleton;
import de.melsatro.necromancy.Map.Units.Zombie;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.Service.BackgroundEventService;
import de.melsatro.necromancy.Service.SyncEventService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a login or logout to login.php on the game server. params[0] is the action:
 * "login", name, password: posts username and password. The answer is the user as a JSON object
 * {"id", "name", "lat", "lng", "tutorial" (1: start the tutorial)}, or "0" for an unknown name or
 * a wrong password. On success the user's id, name and position are set, the stats are requested
 * (UserChar.syncUser), LoadingActivity is opened and InfoWorker loads the game information.
 * "logout", userId: posts user_id; the answer is "1". The loops are stopped and LoginActivity is
 * shown again, whatever the answer.
 */
public class LoginWorker extends AsyncTask<String, Void, String> {
    Context context;
    LoginActivity loginActivity;
    Button btnLogin;
    String action;
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public LoginWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        action = params[0];
        if (action.equals("login")) {
            return post("action", action, "username", params[1], "password", params[2]);
        } else if (action.equals("logout")) {
            return post("action", action, "user_id", params[1]);
        }
        return null;
    }

    /**
     * Posts the name/value pairs with key and sdate to login.php and returns the answer, or null
     * when the server cannot be reached.
     */
    private String post(String... namesAndValues) {
        return ServerRequest.post(currentServer + "login.php", secureKey, dateString, namesAndValues);
    }

    @Override
    protected void onPostExecute(String result) {
        if (action.equals("login")) {
            if (result != null && result.startsWith("{")) {
                try {
                    JSONObject user = new JSONObject(result);
                    UserChar.setId(user.getInt("id"));
                    UserChar.setUsername(user.getString("name"));
                    LatLng position = new LatLng(user.getDouble("lat"), user.getDouble("lng"));
                    UserChar.setCurrentPosition(position);
                    UserChar.setFinalPosition(position);
                    UserChar.setStartTutorial(user.getInt("tutorial") == 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                UserChar.syncUser();
                context.startActivity(new Intent(context, LoadingActivity.class));
                // LoadingActivity sends a login into a running game back to the login screen,
                // and the tables are loaded for the login made there.
                if (Necromancy.isGameInfoLoaded() && !LoginActivity.isLoggedOut()) {
                    return;
                }
                // InfoWorker moves on to the unit upgrades and the main screen once all four
                // tables are loaded. The flags of an earlier login in this app are cleared, so
                // that only the last table and the last upgrade answer move on.
                building_info_table.setInitialized(false);
                item_info_table.setInitialized(false);
                unit_info_table.setInitialized(false);
                monster_info_table.setInitialized(false);
                Zombie.setUpgradesInitialized(false);
                Skeleton.setUpgradesInitialized(false);
                SkeletalDog.setUpgradesInitialized(false);
                SkeletalKnight.setUpgradesInitialized(false);
                Mumie.setUpgradesInitialized(false);
                UnitUpgradeWorker.zombieInitialized = UnitUpgradeWorker.skeletonInitialized = UnitUpgradeWorker.skeletaldogInitialized = false;
                UnitUpgradeWorker.skeletalknightInitialized = UnitUpgradeWorker.mumieInitialized = false;
                for (String info : new String[]{"building", "item", "unit", "monster"}) {
                    new InfoWorker(context).execute(info);
                }
            } else {
                String output = result == null ? "The server does not answer." : "Wrong name or password.";
                Toast.makeText(context, output, Toast.LENGTH_SHORT).show();
                loginActivity.setButtonLoginClickable(true);
            }
        } else if (action.equals("logout")) {
            // MapFragment.finish stops the animation and refresh loops; the other two are stopped
            // here.
            SyncEventService.getSyncEventService().stopRepeatingTask();
            BackgroundEventService.getBackgroundEventService().stopRepeatingTask();
            MapFragment.finish();
            LoginActivity.setLoggedOut(true);
            context.startActivity(new Intent(context, LoginActivity.class));
            if (Necromancy.getNecromancy() != null) {
                Necromancy.getNecromancy().finish();
            }
        }
    }

    public void setLoginActivity(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    public void setBtnLogin(Button btnLogin) {
        this.btnLogin = btnLogin;
    }
}
