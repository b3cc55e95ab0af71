package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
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
        try {
            String post_data = "";
            for (int i = 0; i < namesAndValues.length; i += 2) {
                post_data += URLEncoder.encode(namesAndValues[i], "UTF-8") + "=" + URLEncoder.encode(namesAndValues[i + 1], "UTF-8") + "&";
            }
            post_data += URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8")
                    + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(currentServer + "quest.php").openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8"));
            bufferedWriter.write(post_data);
            bufferedWriter.close();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "ISO-8859-1"));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            httpURLConnection.disconnect();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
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
