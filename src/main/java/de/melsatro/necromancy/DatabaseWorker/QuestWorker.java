package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one quest change of the logged-in user (user_id is UserChar's id) to quest.php on the
 * game server. params[0] is the action, params[1] its value:
 * "add_exp", exp (exp); "change_hp", hp (hp, the new hitpoints, kept within 0 and the maximum);
 * "change_mana", mana (mana, likewise); "kill"; "add_item", itemId and "remove_item", itemId
 * (item_id, one of the item).
 * The answer is the user after the change as a JSON object {"exp", "hp", "mana"}, set on
 * UserChar, or "0" when the user does not hold the item to remove.
 */
public class QuestWorker extends AsyncTask<String, Void, String> {
    Context context;
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public QuestWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        String action = params[0];
        String userId = String.valueOf(UserChar.getId());
        switch (action) {
            case "add_exp":
                return post("action", action, "user_id", userId, "exp", params[1]);
            case "change_hp":
                return post("action", action, "user_id", userId, "hp", params[1]);
            case "change_mana":
                return post("action", action, "user_id", userId, "mana", params[1]);
            case "kill":
                return post("action", action, "user_id", userId);
            case "add_item":
            case "remove_item":
                return post("action", action, "user_id", userId, "item_id", params[1]);
        }
        return null;
    }

    /**
     * Posts the name/value pairs with key and sdate to quest.php and returns the answer, or null
     * when the server cannot be reached.
     */
    private String post(String... namesAndValues) {
        return ServerRequest.post(currentServer + "quest.php", secureKey, dateString, namesAndValues);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result != null && result.startsWith("{")) {
            try {
                JSONObject user = new JSONObject(result);
                UserChar.setExp(user.getInt("exp"));
                UserChar.setHitpoints(user.getInt("hp"));
                UserChar.setMana(user.getInt("mana"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
