/*
 * Keeps one process-wide item map keyed by integer, and sends add, remove and map-item changes
 * through a new InventoryWorker on each call, passing a command word and every number as a string.
 * Only setInventory replaces the map; the three change methods leave it as it is.
 */
package de.melsatro.necromancy.Map.User;

import de.melsatro.necromancy.DatabaseWorker.InventoryWorker;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Necromancy;

import java.util.concurrent.ConcurrentHashMap;

public class Inventory {

    private static ConcurrentHashMap<Integer, Item> inventory;

    /**
     * Arguments go in the order command, player id, item id, amount, usable; addMapItem adds the
     * map item id as a fifth value.
     */
    public static void addItem(int playerId, int itemId, int amount, int usable){
        InventoryWorker iw = new InventoryWorker(Necromancy.getContext());
        iw.execute("add", String.valueOf(playerId), String.valueOf(itemId), String.valueOf(amount), String.valueOf(usable));
    }

    public static void removeItem(int playerId, int itemId, int amount, int usable){
        InventoryWorker iw = new InventoryWorker(Necromancy.getContext());
        iw.execute("remove", String.valueOf(playerId), String.valueOf(itemId), String.valueOf(amount), String.valueOf(usable));
    }

    public static void addMapItem(int playerId, int itemId, int amount, int usable, int mapItemId){
        InventoryWorker iw = new InventoryWorker(Necromancy.getContext());
        iw.execute("addmapitem", String.valueOf(playerId), String.valueOf(itemId), String.valueOf(amount), String.valueOf(usable), String.valueOf(mapItemId));
    }

    public static ConcurrentHashMap<Integer, Item> getInventory() {
        // If no map has been set yet, a fresh empty map is returned but not stored, so anything
        // put into it is lost.
        return inventory != null ? inventory : new ConcurrentHashMap<Integer, Item>();
    }

    public static void setInventory(ConcurrentHashMap<Integer, Item> inv) {
        inventory = inv;
    }

}
