package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Map.Monsters.Monster;
import de.melsatro.necromancy.Necromancy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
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
        try {
            URL url = new URL(currentServer + "monster.php");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8")
                    + "&" + URLEncoder.encode("min_lat", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8")
                    + "&" + URLEncoder.encode("max_lat", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8")
                    + "&" + URLEncoder.encode("min_lng", "UTF-8") + "=" + URLEncoder.encode(params[3], "UTF-8")
                    + "&" + URLEncoder.encode("max_lng", "UTF-8") + "=" + URLEncoder.encode(params[4], "UTF-8")
                    + "&" + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8")
                    + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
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

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
