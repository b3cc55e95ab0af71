package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import de.melsatro.necromancy.Fragments.Buildings.VaultFragment;
import de.melsatro.necromancy.Fragments.InventoryFragment;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.User.Inventory;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one inventory action to inventory.php on the game server and applies the answer to
 * Inventory. params[0] is the action; the posted fields and the answer per action:
 * "get", userId (user_id): a JSON array of the user's inventory rows, each {"id", "user_id",
 * "item_id", "amount", "usable"}; they replace Inventory (keyed by item id) and are shown on the
 * InventoryFragment or VaultFragment handed in.
 * "remove", userId, itemId, amount (user_id, item_id, amount) and
 * "add", playerId, itemId, amount, usable (user_id, item_id, amount, usable): "1:amount" with
 * the amount the user holds now, "0" when the user holds less than a removal asks; the next
 * "get" shows the change.
 * "addmapitem", playerId, itemId, amount, usable, mapItemId (user_id, item_id, amount, usable,
 * map_item_id): the server moves the whole map item into the inventory; "1:amount" as above, "0"
 * when the map item is gone.
 */
public class InventoryWorker extends AsyncTask<String, Void, String> {
    Context context;
    View view;
    InventoryFragment inventoryFragment;
    VaultFragment vaultFragment;
    String action;
    String[] params;
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public InventoryWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        action = params[0];
        this.params = params;
        switch (action) {
            case "get":
                return post("action", action, "user_id", params[1]);
            case "remove":
                return post("action", action, "user_id", params[1], "item_id", params[2], "amount", params[3]);
            case "add":
                return post("action", action, "user_id", params[1], "item_id", params[2], "amount", params[3], "usable", params[4]);
            case "addmapitem":
                return post("action", action, "user_id", params[1], "item_id", params[2], "amount", params[3], "usable", params[4], "map_item_id", params[5]);
        }
        return null;
    }

    /**
     * Posts the name/value pairs with key and sdate to inventory.php and returns the answer, or
     * null when the server cannot be reached.
     */
    private String post(String... namesAndValues) {
        return ServerRequest.post(currentServer + "inventory.php", secureKey, dateString, namesAndValues);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        if (action.equals("get")) {
            try {
                JSONArray jsonArray = new JSONArray(result);
                ConcurrentHashMap<Integer, Item> inventory = new ConcurrentHashMap<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject row = jsonArray.getJSONObject(i);
                    inventory.put(row.getInt("item_id"), Item.create(row.getInt("item_id"), row.getInt("amount")));
                }
                Inventory.setInventory(inventory);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (inventoryFragment != null) {
                inventoryFragment.showInventory(view);
            }
            if (vaultFragment != null) {
                vaultFragment.changeAdapter(view, false);
            }
        } else if (action.equals("addmapitem") && result.startsWith("1:")) {
            // The inventory itself is fetched again by the caller.
            Necromancy.output(context.getResources().getString(R.string.inventory_added1) + " " + params[3] + "x " + Item.getName(Integer.parseInt(params[2])) + " " + context.getResources().getString(R.string.inventory_added2), "s");
        }
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setInventoryFragment(InventoryFragment inventoryFragment) {
        this.inventoryFragment = inventoryFragment;
    }

    public void setVaultFragment(VaultFragment vaultFragment) {
        this.vaultFragment = vaultFragment;
    }
}
