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
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posts "sell" or "buy" to the server's trade.php: params[1] item_id and params[2] amount, with
 * user_id (UserChar). The server pays or charges amount times the item's silver and gold prices in
 * silver coins (item 11) and gold coins (item 12). The answer is "1:item amount:silver coins:gold
 * coins", the player's new amounts, which are set in the inventory; "2" when the coins are too
 * few, "3" when the items to sell are too few, "0" when nothing was traded (amount 0).
 */
public class TradeWorker extends AsyncTask<String, Void, String> {
    Context context;
    String action, itemId, amount;
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public TradeWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        action = params[0];
        itemId = params[1];
        amount = params[2];
        return ServerRequest.post(currentServer + "trade.php", secureKey, dateString,
                "action", action, "user_id", String.valueOf(UserChar.getId()), "item_id", itemId, "amount", amount);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        String[] code = result.split(":");
        String name = Item.getName(Integer.parseInt(itemId));
        switch (code[0]) {
            case "1":
                setInventoryAmount(Integer.parseInt(itemId), Integer.parseInt(code[1]));
                setInventoryAmount(11, Integer.parseInt(code[2]));
                setInventoryAmount(12, Integer.parseInt(code[3]));
                if (action.equals("buy")) {
                    Necromancy.output(context.getResources().getString(R.string.inventory_added1) + " " + amount + "x " + name + " " + context.getResources().getString(R.string.inventory_added2), "s");
                } else {
                    Necromancy.output("You sold " + amount + "x " + name + ".", "s");
                }
                break;
            case "2":
                Necromancy.output("Not enough coins.", "s");
                break;
            case "3":
                Necromancy.output(context.getResources().getString(R.string.not_enough_resources), "s");
                break;
        }
    }

    private void setInventoryAmount(int itemId, int amount) {
        ConcurrentHashMap<Integer, Item> inventory = Inventory.getInventory();
        Item item = inventory.containsKey(itemId) ? inventory.get(itemId) : Item.create(itemId, 0);
        item.setAmount(amount);
        inventory.put(itemId, item);
        Inventory.setInventory(inventory);
    }
}
