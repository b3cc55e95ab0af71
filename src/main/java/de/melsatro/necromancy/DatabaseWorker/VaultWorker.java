package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import de.melsatro.necromancy.Fragments.Buildings.VaultFragment;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.User.Inventory;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Posts "add" (inventory to vault) or "remove" (vault to inventory) to the server's vault.php:
 * params[1] vault_number and params[2] amount, with user_id (UserChar), unique_building_id
 * (setBuilding) and item_id (the item picked in the vault screen, setVaultFragment). The answer is
 * "1:inventory amount:vault amount", the item's new amounts on both sides, which are set in the
 * inventory and the building's vault before the screen's list is built again; "0" when the side
 * it comes from holds fewer.
 */
public class VaultWorker extends AsyncTask<String, Void, String> {
    Context context;
    VaultFragment vaultFragment;
    Building building;
    View view;
    int position;
    String action, vaultNumber, amount;
    int itemId;
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public VaultWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        action = params[0];
        vaultNumber = params[1];
        amount = params[2];
        itemId = vaultFragment.getCurrentItem().getItemId();
        return ServerRequest.post(currentServer + "vault.php", secureKey, dateString,
                "action", action, "user_id", String.valueOf(UserChar.getId()), "unique_building_id", String.valueOf(building.getId()), "vault_number", vaultNumber, "item_id", String.valueOf(itemId), "amount", amount);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        String[] code = result.split(":");
        if (code[0].equals("1")) {
            ConcurrentHashMap<Integer, Item> inventory = Inventory.getInventory();
            Item item = inventory.containsKey(itemId) ? inventory.get(itemId) : Item.create(itemId, 0);
            item.setAmount(Integer.parseInt(code[1]));
            inventory.put(itemId, item);
            Inventory.setInventory(inventory);
            building.getVault(Integer.parseInt(vaultNumber)).setIteminVaultAmount(itemId, Integer.parseInt(code[2]));
            // the list of the side shown is built again from the inventory or the vault; emptied
            // items drop out
            vaultFragment.changeAdapter(view, false);
            if (action.equals("remove")) {
                Necromancy.output(context.getResources().getString(R.string.inventory_added1) + " " + amount + "x " + Item.getName(itemId) + " " + context.getResources().getString(R.string.inventory_added2), "s");
            } else {
                Necromancy.output("You put " + amount + "x " + Item.getName(itemId) + " into the vault.", "s");
            }
        } else {
            Necromancy.output(context.getResources().getString(R.string.not_enough_resources), "s");
        }
    }

    public void setVaultFragment(VaultFragment vaultFragment) {
        this.vaultFragment = vaultFragment;
    }

    public void setBuilding(Building building) {
        this.building = building;
    }

    /**
     * The vault screen's view, whose list is built again from the answer.
     */
    public void setView(View view) {
        this.view = view;
    }

    /**
     * The row of the picked item in the list.
     */
    public void setPosition(int position) {
        this.position = position;
    }
}
