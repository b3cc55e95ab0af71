package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Fragments.GraveyardFragment;
import de.melsatro.necromancy.Fragments.GraveyardTombstoneFragment;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.Places.Graveyard;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one graveyard request to the server's graveyard.php and applies the answer on the UI
 * thread. params[0] is the action; the other params are posted under these names, in this order:
 * - "get" min_lat, max_lat, min_lng, max_lng: a JSON array of the graveyards in the box, each
 *   {"id", "submit_user_id", "owner_user_id", "name", "latitude", "longitude"}; it replaces
 *   Graveyard.getGraveyards().
 * - "getchat" graveyard_id: a JSON array of the chat lines, oldest first, each {"name", "text"};
 *   shown as "name: text" lines in the graveyard screen (setGraveyardFragment).
 * - "addchat" user_id, graveyard_id, text: the chat with the new line, as for "getchat"; "0" when
 *   the line was refused, and the text (setMemory) goes back into the input.
 * - "unearth" type (fresh or old), user_id, graveyard_id: "1:item_id:amount" when the grave gave
 *   items, which the server has put into the inventory; "0" when it gave nothing.
 * - "submit" user_id, name, latitude, longitude: "1" when the graveyard was added, "0" when the
 *   name is empty or another graveyard lies within 500 m.
 * - "getowner", "getdiscoverer" graveyard_id: the player's name; "getpointsowner" graveyard_id:
 *   the owner's points (setGraveyardTombstoneFragment).
 * - "takeover" user_id, graveyard_id: "1" when the player became the owner, "2:own points:owner
 *   points" when the player has no more points than the owner, "3" when the player owns it. On
 *   "1" the open graveyard (GraveyardFragment.getGraveyard()) takes the player as its owner.
 */
public class GraveyardWorker extends AsyncTask<String, Void, String> {
    Context context;
    GraveyardFragment graveyardFragment;
    GraveyardTombstoneFragment graveyardTombstoneFragment;
    String action, memory = "";
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public GraveyardWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        action = params[0];
        String[] names = {};
        switch (action) {
            case "get":
                names = new String[]{"min_lat", "max_lat", "min_lng", "max_lng"};
                break;
            case "getchat":
            case "getowner":
            case "getdiscoverer":
            case "getpointsowner":
                names = new String[]{"graveyard_id"};
                break;
            case "addchat":
                names = new String[]{"user_id", "graveyard_id", "text"};
                break;
            case "unearth":
                names = new String[]{"type", "user_id", "graveyard_id"};
                break;
            case "submit":
                names = new String[]{"user_id", "name", "latitude", "longitude"};
                break;
            case "takeover":
                names = new String[]{"user_id", "graveyard_id"};
                break;
        }
        // the action, then params[1..] under the names of that action
        String[] namesAndValues = new String[2 + 2 * names.length];
        namesAndValues[0] = "action";
        namesAndValues[1] = action;
        for (int i = 0; i < names.length; i++) {
            namesAndValues[2 + 2 * i] = names[i];
            namesAndValues[3 + 2 * i] = params[i + 1];
        }
        return ServerRequest.post(currentServer + "graveyard.php", secureKey, dateString, namesAndValues);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        String[] code = result.split(":");
        try {
            switch (action) {
                case "get":
                    JSONArray rows = new JSONArray(result);
                    HashMap<Integer, Graveyard> graveyards = new HashMap<>();
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        graveyards.put(row.getInt("id"), new Graveyard("graveyard", row.getInt("id"), row.getInt("submit_user_id"), row.getInt("owner_user_id"), row.getString("name"), new LatLng(row.getDouble("latitude"), row.getDouble("longitude"))));
                    }
                    Graveyard.setGraveyards(graveyards);
                    break;
                case "addchat":
                    if (result.equals("0")) {
                        graveyardFragment.setEtxtChatInput(memory);
                        break;
                    }
                    // otherwise the answer is the chat, read as for getchat
                case "getchat":
                    JSONArray lines = new JSONArray(result);
                    String chat = "";
                    for (int i = 0; i < lines.length(); i++) {
                        chat += lines.getJSONObject(i).getString("name") + ": " + lines.getJSONObject(i).getString("text") + "\n";
                    }
                    graveyardFragment.setGraveyardOutputText(chat);
                    break;
                case "unearth":
                    if (code[0].equals("1")) {
                        Necromancy.output(context.getResources().getString(R.string.inventory_added1) + " " + code[2] + "x " + Item.getName(Integer.parseInt(code[1])) + " " + context.getResources().getString(R.string.inventory_added2), "s");
                    } else {
                        Necromancy.output(context.getResources().getString(R.string.graveyard_incomprehensible_whisper), "s");
                    }
                    break;
                case "submit":
                    if (code[0].equals("1")) {
                        Necromancy.output("The graveyard is submitted.", "s");
                        // shows the new graveyard without waiting for the next scan
                        Graveyard.requestGraveyards(UserChar.getCurrentPosition());
                    } else {
                        Necromancy.output("There is already another graveyard near, maybe the same?", "s");
                    }
                    break;
                case "getowner":
                    graveyardTombstoneFragment.setTxtOwner(result);
                    break;
                case "getdiscoverer":
                    graveyardTombstoneFragment.setTxtDiscoverer(result);
                    break;
                case "getpointsowner":
                    graveyardTombstoneFragment.setTxtOwnerPoints(result);
                    break;
                case "takeover":
                    if (code[0].equals("1")) {
                        Necromancy.output("You take control of this graveyard.", "s");
                        GraveyardFragment.getGraveyard().setOwner_user_id(UserChar.getId());
                    } else if (code[0].equals("2")) {
                        Necromancy.output("You have " + code[1] + " Points, the owner " + code[2] + ". You need more.", "s");
                    } else {
                        Necromancy.output("You already control this graveyard.", "s");
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setGraveyardFragment(GraveyardFragment graveyardFragment) {
        this.graveyardFragment = graveyardFragment;
    }

    public void setGraveyardTombstoneFragment(GraveyardTombstoneFragment graveyardTombstoneFragment) {
        this.graveyardTombstoneFragment = graveyardTombstoneFragment;
    }

    /**
     * The chat text of "addchat", put back into the input when the server refuses the line.
     */
    public void setMemory(String memory) {
        this.memory = memory;
    }
}
