package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.User.Inventory;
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
 * Posts one item action to item.php on the game server and applies the answer. params[0] is the
 * action; the posted fields and the answer per action:
 * "get", latMin, latMax, lngMin, lngMax (min_lat, max_lat, min_lng, max_lng): a JSON array of the
 * items lying in the box, each {"id", "item_id", "amount", "lat", "lng"}; they replace
 * Item.setItems, keyed by id.
 * "use", userId, itemId[, amount] (user_id, item_id, amount, 1 when not given): "1:hp:mana:left"
 * with the user's hitpoints and mana after the effect and the amount left, "0" when the item has
 * no effect or the user holds too few, "2" when the user is dead.
 * "drop", userId, itemId, amount, lat, lng (user_id, item_id, amount, latitude, longitude):
 * "1:left" when the amount now lies on the map at the position, "0" when the user holds too few.
 */
public class ItemWorker extends AsyncTask<String, Void, String> {
    Context context;
    Item item;
    String action;
    int itemId;
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public ItemWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        action = params[0];
        switch (action) {
            case "get":
                return post("action", action, "min_lat", params[1], "max_lat", params[2], "min_lng", params[3], "max_lng", params[4]);
            case "use":
                itemId = Integer.parseInt(params[2]);
                return post("action", action, "user_id", params[1], "item_id", params[2], "amount", params.length > 3 ? params[3] : "1");
            case "drop":
                itemId = Integer.parseInt(params[2]);
                return post("action", action, "user_id", params[1], "item_id", params[2], "amount", params[3], "latitude", params[4], "longitude", params[5]);
        }
        return null;
    }

    /**
     * Posts the name/value pairs with key and sdate to item.php and returns the answer, or null
     * when the server cannot be reached.
     */
    private String post(String... namesAndValues) {
        return ServerRequest.post(currentServer + "item.php", secureKey, dateString, namesAndValues);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        String[] code = result.split(":");
        // The item handed in, else the inventory's entry of that item.
        Item used = item != null ? item : Inventory.getInventory().get(itemId);
        if (action.equals("get")) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                HashMap<Integer, Item> items = new HashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject row = jsonArray.getJSONObject(i);
                    items.put(row.getInt("id"), Item.create(row.getInt("id"), 0, row.getInt("item_id"), row.getInt("amount"), row.getDouble("lat"), row.getDouble("lng")));
                }
                Item.setItems(items);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("use")) {
            if (code[0].equals("1")) {
                UserChar.setHitpoints(Integer.parseInt(code[1]));
                UserChar.setMana(Integer.parseInt(code[2]));
                if (used != null) {
                    used.setAmount(Integer.parseInt(code[3]));
                }
                Necromancy.output("You feel the effect of " + Item.getName(itemId) + ".", "s");
            } else if (code[0].equals("2")) {
                Necromancy.output(context.getResources().getString(R.string.you_are_dead), "s");
            } else {
                Necromancy.output("I don't know how to use this here.", "s");
            }
        } else if (action.equals("drop") && code[0].equals("1")) {
            if (used != null) {
                used.setAmount(Integer.parseInt(code[1]));
            }
            Item.requestMapItems(UserChar.getCurrentPosition());
        }
    }

    public void setItem(Item item) {
        this.item = item;
    }
}
