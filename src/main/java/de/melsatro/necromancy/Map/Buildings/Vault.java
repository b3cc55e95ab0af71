/*
 * Holds the items of one numbered vault, keyed by item id, and keeps a static map from buildings
 * to vaults. setIteminVaultAmount changes an entry by amount: a positive amount updates or creates
 * it, and anything else removes it.
 */
package de.melsatro.necromancy.Map.Buildings;

import de.melsatro.necromancy.Map.Items.Item;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class Vault {


    int id = 0;
    ConcurrentHashMap<Integer, Item> items = new ConcurrentHashMap<>();
    private static ConcurrentHashMap<Building,Vault> vaultList = new ConcurrentHashMap<>();

    public Vault(int id, ConcurrentHashMap<Integer, Item> items) {
        this.id = id;
        this.items = items;
    }

    /**
     * Builds a new list of the current items; adding to or removing from that list leaves the map
     * unchanged.
     */
    public ArrayList<Item> getItems() {
        ArrayList<Item> itemList = new ArrayList<>();
        itemList.addAll(this.items.values());
        return itemList;
    }

    /**
     * Replaces the whole map; when several items share an item id, only the last one in list order
     * is kept.
     */
    public void setItems(ArrayList<Item> vaultItems) {
        ConcurrentHashMap<Integer, Item> vault = new ConcurrentHashMap<>();
        for(Item item: vaultItems){
            vault.put(item.getItemId(),item);
        }
        this.items = vault;
    }

    public int getNumber()
    {
        return id;
    }


    public void put(Item item) {
        this.items.put(item.getItemId(),item);
    }

    public static ConcurrentHashMap<Building, Vault> getVaultList() {
        return vaultList;
    }

    public static void addVault(Building building, Vault vault) {
        vaultList.put(building,vault);
    }

    /**
     * contains on a ConcurrentHashMap checks values, not keys.
     */
    public static boolean removeVault(Vault vault) {
        boolean retVal = false;
        if(vaultList.contains(vault)) {
            // the vault is a value, so it is removed through the value view
            vaultList.values().remove(vault);
            retVal = true;
        }
        return retVal;
    }

    /**
     * For example, amount 5 for a stored item sets its amount to 5, amount 0 removes it, and
     * amount 0 for an absent item does nothing.
     */
    public void setIteminVaultAmount(int itemId, int amount) {
        if (this.items.containsKey(itemId)) {
            Item item = this.items.get(itemId);
            if(amount > 0) {
                item.setAmount(amount);
                this.items.put(itemId, item);
            } else {
                this.items.remove(itemId);
            }
        } else if(amount > 0){
            Item item = Item.create(itemId,amount);
            this.items.put(itemId, item);
        }
    }
}
