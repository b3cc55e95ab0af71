/*
 * Sends one unit request to the game server's unit.php on a background thread and applies the
 * reply to the client's unit state on the UI thread. A caller builds a worker with a Context and,
 * for some actions, first hands it the Unit and UnitFragment to update through setUnit and
 * setUnitFragment. It then executes the worker with the action name followed by that action's
 * positional arguments. doInBackground builds a URL-encoded POST body with the action, its
 * arguments and a timestamp and key pair, and returns the raw reply text. onPostExecute splits
 * that reply and, by action, updates unit stats, the unit map held by Unit or the user's unit
 * count, or shows a toast.
 */
package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Fragments.UnitFragment;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Map.Units.Zombie;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AsyncTask takes the action and its arguments as String varargs and reports no progress. It
 * yields the server reply as a String, or null when the request failed.
 */
public class UnitWorker extends AsyncTask<String, Void, String> {
    Context context;
    Unit unit;
    /**
     * action is kept so onPostExecute can dispatch on it. new_name and upgrade_stat are filled
     * only for rename and expunitupgrade, and are read back when the reply arrives.
     */
    String action, new_name, upgrade_stat;

    //initialize variables
    Calendar calendar = Calendar.getInstance();
    /**
     * The timestamp is fixed when the worker is constructed, not when it runs. Because an
     * AsyncTask instance can execute only once, each request carries the time its worker was
     * created.
     */
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    /**
     * The key is derived from that same timestamp, and both go into every request body as key and
     * sdate, so they must come from one dateString.
     */
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    /**
     * Base address that unit.php is appended to, read once per worker.
     */
    String currentServer = Necromancy.getGameDir();
    /**
     * Read only after expunitupgrade, to refresh stats, and after rename, to set the header.
     * rename uses it without a null check, so it must be set before execute.
     */
    UnitFragment unitFragment;

    /**
     * The context supplies string resources and the toast context in onPostExecute.
     */
    public UnitWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        // Runs off the UI thread. params[0] is the action, and the remaining entries are
        // positional and differ per action, as each branch shows. An action that matches no branch
        // leaves post_data empty and still posts it.
        String post_data = "";
        action = params[0];

        // A MalformedURLException or IOException skips the return below and yields null, which
        // onPostExecute ignores. This includes the IOException that getInputStream throws on an
        // HTTP error status.
        try {
            //phpfile to call and setup the connection
            URL url = new URL(currentServer + "unit.php");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            //tell the system that we'll send data and receive a result
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            // Opening the output stream sends the request, so setDoOutput(true) must come first or
            // HttpURLConnection refuses to give out a stream.
            OutputStream outputStream = httpURLConnection.getOutputStream();
            //variable to encode the datas that will be sent
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            // get: params[1] to params[4] are min_lat, max_lat, min_lng and max_lng, which bound
            // the area whose units are requested. This branch matches case-sensitively, unlike the
            // getinfo to invoke branches.
            if (params[0].equals("get")) {//get the units near the user
                String min_lat = params[1];
                String max_lat = params[2];
                String min_lng = params[3];
                String max_lng = params[4];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8") + "&"
                        + URLEncoder.encode("min_lat", "UTF-8") + "=" + URLEncoder.encode(min_lat, "UTF-8") + "&"
                        + URLEncoder.encode("max_lat", "UTF-8") + "=" + URLEncoder.encode(max_lat, "UTF-8") + "&"
                        + URLEncoder.encode("min_lng", "UTF-8") + "=" + URLEncoder.encode(min_lng, "UTF-8") + "&"
                        + URLEncoder.encode("max_lng", "UTF-8") + "=" + URLEncoder.encode(max_lng, "UTF-8") + "&"
                        + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8") + "&"
                        + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (this.action.equalsIgnoreCase("getinfo")) {//get unit info
                // getinfo: params[1] is the unit's unique id; onPostExecute does nothing with this
                // reply.
                String unique_id = params[1];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(this.action, "UTF-8") + "&"
                        + URLEncoder.encode("unique_id", "UTF-8") + "=" + URLEncoder.encode(unique_id, "UTF-8") + "&"
                        + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8") + "&"
                        + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (this.action.equalsIgnoreCase("rename")) {//rename a unit
                // rename: the id comes from the unit given to setUnit, so setUnit must be called
                // before execute. params[1] is the new name, kept in new_name so it can be applied
                // locally once the server answers 1.
                String unique_id = String.valueOf(unit.getId());
                this.new_name = params[1];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(this.action, "UTF-8") + "&"
                        + URLEncoder.encode("uniq_id", "UTF-8") + "=" + URLEncoder.encode(unique_id, "UTF-8") + "&"
                        + URLEncoder.encode("new_name", "UTF-8") + "=" + URLEncoder.encode(this.new_name, "UTF-8") + "&"
                        + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8") + "&"
                        + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (this.action.equalsIgnoreCase("sethp")) {//set hp of the unit
                // sethp: params[1] is the unit id and params[2] the new hit points; onPostExecute
                // has no handling for this reply.
                String unique_id = params[1];
                String unit_hp = params[2];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(this.action, "UTF-8") + "&"
                        + URLEncoder.encode("unique_id", "UTF-8") + "=" + URLEncoder.encode(unique_id, "UTF-8") + "&"
                        + URLEncoder.encode("unit_hp", "UTF-8") + "=" + URLEncoder.encode(unit_hp, "UTF-8") + "&"
                        + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8") + "&"
                        + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (this.action.equalsIgnoreCase("expunitupgrade")) {//exp upgrade a unit
                // expunitupgrade: params[1] is the unit id and params[2] the stat name.
                // upgrade_stat decides which local stat onPostExecute raises, and only maxhp,
                // attack, defense, speed and carry have an effect.
                String uniq_unit_id = params[1];
                this.upgrade_stat = params[2];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(this.action, "UTF-8") + "&"
                        + URLEncoder.encode("uniq_unit_id", "UTF-8") + "=" + URLEncoder.encode(uniq_unit_id, "UTF-8") + "&"
                        + URLEncoder.encode("upgrade_stat", "UTF-8") + "=" + URLEncoder.encode(this.upgrade_stat, "UTF-8") + "&"
                        + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8") + "&"
                        + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (this.action.equalsIgnoreCase("invoke")) {//invoke a unit
                // invoke: params[1] to params[6] are the unit type id, the user id, the current
                // latitude and longitude, and the target latitude and longitude.
                String unit_id = params[1];
                String user_id = params[2];
                String current_latitude = params[3];
                String current_longitude = params[4];
                String final_latitude = params[5];
                String final_longitude = params[6];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(this.action, "UTF-8") + "&"
                        + URLEncoder.encode("unit_id", "UTF-8") + "=" + URLEncoder.encode(unit_id, "UTF-8") + "&"
                        + URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user_id, "UTF-8") + "&"
                        + URLEncoder.encode("current_latitude", "UTF-8") + "=" + URLEncoder.encode(current_latitude, "UTF-8") + "&"
                        + URLEncoder.encode("current_longitude", "UTF-8") + "=" + URLEncoder.encode(current_longitude, "UTF-8") + "&"
                        + URLEncoder.encode("final_latitude", "UTF-8") + "=" + URLEncoder.encode(final_latitude, "UTF-8") + "&"
                        + URLEncoder.encode("final_longitude", "UTF-8") + "=" + URLEncoder.encode(final_longitude, "UTF-8") + "&"
                        + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8") + "&"
                        + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (params[0].equals("setaction")) {
                // setaction: params[1] is the unit id and params[2] the new action; the reply
                // carries the resulting position and action.
                String unique_id = params[1];
                String unit_action = params[2];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8") + "&"
                        + URLEncoder.encode("unique_id", "UTF-8") + "=" + URLEncoder.encode(unique_id, "UTF-8") + "&"
                        + URLEncoder.encode("unit_action", "UTF-8") + "=" + URLEncoder.encode(unit_action, "UTF-8") + "&"
                        + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8") + "&"
                        + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            }else if (params[0].equals("transferunit")) {
                // transferunit: params[1] is the unit id and params[2] the receiving player id;
                // onPostExecute has no handling for this reply.
                String unique_unit_id = params[1];
                String unique_player_id = params[2];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8") + "&"
                        + URLEncoder.encode("unique_unit_id", "UTF-8") + "=" + URLEncoder.encode(unique_unit_id, "UTF-8") + "&"
                        + URLEncoder.encode("unique_player_id", "UTF-8") + "=" + URLEncoder.encode(unique_player_id, "UTF-8") + "&"
                        + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8") + "&"
                        + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            }
            // Closing the writer also closes the underlying request stream, which ends the body
            // before the reply is read.
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();

            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply is decoded as ISO-8859-1 while the request was encoded as UTF-8. Lines are
            // joined without separators, so a multi-line reply becomes one string.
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
        // Reached only after one of the caught exceptions.
        return null;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the UI thread with the return value of doInBackground, so it may touch views and
        // show toasts. A null result does nothing. The reply is split on colons, so code[0] holds
        // a status or tag, and code[1] and code[2] hold numbers for the upgrade and invoke
        // replies.
        try {
            if (result != null) {
                //split the results
                String[] code = result.split(":");

                if (this.action.equalsIgnoreCase("expunitupgrade")) {//exp upgrade a unit
                    String output = "";
                    int up= 0;
                    int expCost = 0;
                    if (code[1] != null) {
                        // code[1] is the experience cost, shown in the toast for both success and
                        // the not-enough case.
                        expCost = Integer.parseInt(code[1]);
                    }
                    switch (code[0]) {
                        case "0": {
                            output = context.getResources().getString(R.string.unitworker_upgrade_cost) + " " + expCost + " " + context.getResources().getString(R.string.exp);
                            // up is the stat increment, 1 on success. It stays 0 for every other
                            // status, so the stat switch below then adds nothing.
                            up = 1;
                            break;
                        }
                        case "1": {
                            output = context.getResources().getString(R.string.unit_worker_not_enough_exp) + " " + expCost + " " + context.getResources().getString(R.string.exp);
                            break;
                        }
                        case "2": {
                            // Status 2 shows a fixed text and logs an error. Statuses not listed
                            // leave output empty and up at 0.
                            output = "nmnmlmn";
                            Log.e("Necromancy: ", "Unknown database error at Unitworker. nmnmlmn");
                            break;
                        }
                    }
                    // Example: reply "0:20" with upgrade_stat maxhp gives up 1, then 5, so max hp
                    // rises by 5 and exp falls by 20. For reply "1:30", up stays 0 and the stats
                    // and exp are unchanged.
                    if(unit != null){
                        switch (upgrade_stat){
                            case "maxhp":
                                // maxhp grows by five points per upgrade, the other stats by one.
                                up *= 5;
                                unit.setMaxhp(unit.getMaxhp() + up);
                                break;
                            case "attack":
                                unit.setAttack(unit.getAttack() + up);
                                break;
                            case "defense":
                                unit.setDefense(unit.getDefense() + up);
                                break;
                            case "speed":
                                unit.setSpeed(unit.getSpeed() + up);
                                break;
                            case "carry":
                                unit.setCarry(unit.getCarry() + up);
                                break;
                        }
                        // The cost is taken locally only on success, in step with the stat change.
                        if(up > 0){
                            unit.setExp(unit.getExp() - expCost);
                        }
                    }
                    if(this.unitFragment != null){
                        // Reloads the unit's stats into the fragment so the screen shows the local
                        // change.
                        this.unitFragment.loadUnitStats();
                    }
                    Toast.makeText(context, output, Toast.LENGTH_LONG).show();
                } else if (code[0].equalsIgnoreCase("invoke")) {//invoke a unit
                    String invoke = code[1];
                    String output = "";
                    switch (invoke){
                        // Statuses 0 and 1 leave output empty, so no toast appears.
                        case "0":
                            break;
                        case "1":
                            break;
                        case "2": // Dead
                            output = context.getResources().getString(R.string.you_are_dead);
                            break;
                        case "3": // not_enough_mana
                            output = context.getResources().getString(R.string.not_enough_mana);
                            break;
                        case "4": // max_unit_reached
                            output = context.getResources().getString(R.string.max_amount_units);
                            break;
                        case "5":
                            output = context.getResources().getString(R.string.not_enough_resources);
                            break;
                        default:
                            output = context.getResources().getString(R.string.graveyard_incomprehensible_whisper);
                            Log.w("Necromancer GO", "Unknown invoke command");
                            break;
                    }
                    // code[2] sets the user's unit count for every status, and the user's
                    // animation goes back to none.
                    UserChar.setUnitAmount(Integer.parseInt(code[2]));
                    UserChar.setAnimationAction("none");
                    if(output != ""){
                        // The toast uses the map fragment's activity rather than this worker's
                        // context.
                        Toast.makeText(MapFragment.getMapFragment().getActivity(), output, Toast.LENGTH_SHORT).show();
                    }
                } else if (this.action.equalsIgnoreCase("get")) {//get all visible units
                    // The reply is one JSON object. Each value except the first one the key
                    // iterator returns is itself a JSON-encoded unit stored as a string, and it is
                    // parsed below.
                    JSONObject jObject = new JSONObject(result);
                    String key;
                    boolean ignoreLine = true;
                    ConcurrentHashMap<Integer,Unit> units;
                    ArrayList<Integer> keep = new ArrayList<>();

                    if(Unit.getUnits() != null){
                        // Works on a copy of the current map. The copy holds the same Unit
                        // objects, so existing units are updated in place right away, while
                        // additions and removals take effect only at setUnits.
                        units = new ConcurrentHashMap<>(Unit.getUnits());
                    }else{
                        units = new ConcurrentHashMap<>();
                    }

                    for (Iterator<String> iter = jObject.keys(); iter.hasNext(); ) {/*iterate through jsonobject*/
                        key = iter.next();
                        // ignoreLine is true only for the first key, so the first entry is skipped
                        // as the info entry.
                        if (!ignoreLine) {/*first line should be the info line*/
                            JSONObject build = new JSONObject(jObject.getString(key));
                            // Collects every id the server returned; units missing from this list
                            // are dropped after the loop.
                            keep.add(build.getInt("id"));
                            /*updates or creates the unit*/
                            if(units.containsKey(build.getInt("id"))){
                                Unit unit = units.get(build.getInt("id"));
                                unit.setUser_id(build.getInt("user_id"));
                                unit.setUnit_id(build.getInt("unit_id"));
                                unit.setSprite(build.getInt("sprite"));
                                unit.setExp(build.getInt("exp"));
                                unit.setHitpoints(build.getInt("hp"));
                                unit.setMaxhp(build.getInt("maxhp"));
                                unit.setCarryWood(build.getInt("carry_wood"));
                                unit.setCarryStone(build.getInt("carry_stone"));
                                unit.setCarrySilver(build.getInt("carry_silver"));
                                unit.setCarry(build.getInt("carry"));
                                unit.setMaxcarry(build.getInt("maxcarry"));
                                unit.setFed(build.getInt("fed"));
                                // An empty name from the server keeps the local name.
                                if(!build.getString("name").equalsIgnoreCase("")){
                                    unit.setName(build.getString("name"));
                                }
                                // Any visible value above 0 counts as visible.
                                if(build.getInt("visible") > 0){
                                    unit.setVisible(true);
                                } else{
                                    unit.setVisible(false);
                                }
                                unit.setCurrentPosition(new LatLng(build.getDouble("current_latitude"),build.getDouble("current_longitude")));
                                unit.setFinalPosition(new LatLng(build.getDouble("final_latitude"), build.getDouble("final_longitude")));
                                unit.setAction(build.getString("action"));
                                /*load sprites, if necessary*/
                                if (unit.getUnit_id() == 1) {
                                    Zombie zombie = (Zombie) unit;
                                    zombie.loadSprites(build.getInt("sprite"));
                                }
                            } else{
                                // New units are built by Unit.createUnit from the core fields, and
                                // then attack, defense, speed, carry, maxcarry and fed are set on
                                // the stored instance. carry_wood, carry_stone, carry_silver and
                                // visible are copied only for units that were already known.
                                units.put(build.getInt("id"),
                                        Unit.createUnit(
                                                build.getInt("id"),
                                                build.getInt("user_id"),
                                                build.getInt("unit_id"),
                                                build.getString("name"),
                                                build.getInt("sprite"),
                                                build.getInt("hp"),
                                                build.getInt("maxhp"),
                                                build.getInt("exp"),
                                                build.getDouble("current_latitude"),
                                                build.getDouble("current_longitude"),
                                                build.getDouble("final_latitude"),
                                                build.getDouble("final_longitude"),
                                                build.getString("action")
                                        ));
                                Unit newUnit = units.get(build.getInt("id"));
                                newUnit.setSprite(build.getInt("sprite"));
                                newUnit.setHitpoints(build.getInt("hp"));
                                newUnit.setMaxhp(build.getInt("maxhp"));
                                newUnit.setAttack(build.getInt("attack"));
                                newUnit.setDefense(build.getInt("defense"));
                                newUnit.setSpeed(build.getInt("speed"));
                                newUnit.setCarry(build.getInt("carry"));
                                newUnit.setMaxcarry(build.getInt("maxcarry"));
                                newUnit.setFed(build.getInt("fed"));
                            }
                        }

                        // Cleared after the first key so that every later entry is processed.
                        ignoreLine = false;
                    }
                    // Removing while iterating works because units is a ConcurrentHashMap, whose
                    // iterators do not throw ConcurrentModificationException. Example: known ids
                    // 4, 7 and 9 with a reply holding 7, 9 and 12 leave 7, 9 and 12.
                    for(Unit unit : units.values()){//check if the current unit is visible
                        if(!keep.contains(unit.getId())){//if not, remove it
                            units.remove(unit.getId());
                        }
                    }
                    /*put units to the Map*/
                    Unit.setUnits(new HashMap<Integer, Unit>(units));
                } else if(this.action.equalsIgnoreCase("rename")){//rename the unit
                    // Success requires the whole reply to be exactly 1. Both unit and unitFragment
                    // are used without null checks here, so both must be set before execute.
                    if(result.equalsIgnoreCase("1")){
                        unitFragment.setTxtUnitHeaderText(this.new_name);
                        this.unit.setName(this.new_name);
                    }else {
                        // Any other reply keeps the old name and only reports the failure.
                        Necromancy.output(context.getResources().getString(R.string.unit_rename_failed), "s");
                    }
                } else if(this.action.equalsIgnoreCase("setaction")){//set the action of the unit
                    // The reply has the form latitude%longitude%action. For example,
                    // "52.5%13.4%idle" sets the action to idle and the current position to (52.5,
                    // 13.4). unit must have been set before execute.
                    String[] splittedResult  = result.split("%");
                    this.unit.setAction(splittedResult[2]);
                    this.unit.setCurrentPosition(new LatLng(Double.parseDouble(splittedResult[0]), Double.parseDouble(splittedResult[1])));
                }else if(this.action.equalsIgnoreCase("getinfo")){
                }
            }


        } catch (JSONException e) {
            // Only the get branch builds JSON, so only a malformed get reply lands here. The unit
            // map then keeps its old entries because setUnits is never reached, though units
            // already processed may have been updated in place.
            e.printStackTrace();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    public void setUnit(Unit unit) {
        // Must be called before execute for rename and setaction, and for an expunitupgrade to be
        // applied locally.
        this.unit = unit;
    }

    public void setUnitFragment(UnitFragment unitFragment) {
        // Must be called before execute for rename, and lets an expunitupgrade refresh the shown
        // stats.
        this.unitFragment = unitFragment;
    }

}
