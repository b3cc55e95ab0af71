package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Map.Monsters.Monster;
import de.melsatro.necromancy.Necromancy;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts "get" min_lat, max_lat, min_lng, max_lng (params[0..4]) to the server's monster.php. The
 * answer is a JSON array of the monsters in the box, each {"id", "monster_id", "hp",
 * "current_latitude", "current_longitude", "final_latitude", "final_longitude"}. It replaces
 * Monster.getMonsters(): a monster already known keeps its object and walks on from where it is
 * toward the new final position, a new one is made by Monster.createMonster, a missing one is
 * dropped.
 */
public class MonsterWorker extends AsyncTask<String, Void, String> {
    Context context;
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public MonsterWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.post(currentServer + "monster.php", secureKey, dateString,
                "action", params[0], "min_lat", params[1], "max_lat", params[2], "min_lng", params[3], "max_lng", params[4]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        try {
            JSONArray rows = new JSONArray(result);
            HashMap<Integer, Monster> monsters = new HashMap<>();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                int id = row.getInt("id");
                LatLng finalPosition = new LatLng(row.getDouble("final_latitude"), row.getDouble("final_longitude"));
                Monster monster = Monster.getMonsters() != null ? Monster.getMonsters().get(id) : null;
                if (monster == null) {
                    monster = Monster.createMonster(id, row.getInt("monster_id"), new LatLng(row.getDouble("current_latitude"), row.getDouble("current_longitude")), finalPosition);
                }
                monster.setFinalPosition(finalPosition);
                monster.setHitpoints(row.getInt("hp"));
                monsters.put(id, monster);
            }
            Monster.setMonsters(monsters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
