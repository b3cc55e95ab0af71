/*
 * Holds one stack of an item type, owned by a user and placed at a map position, and builds the
 * matching subclass from a type number in create. Each subclass constructor calls
 * loadItemInformation with its fixed type, which fills item_id, name, usability and prices from
 * the shared item info table and the Items string array, and then sets its own icon. Instances
 * format themselves as inventory text and as a map code string. They hand use, removal and area
 * lookups to ItemWorker or InventoryWorker. A static map of items is shared through getItems and
 * setItems.
 */
package de.melsatro.necromancy.Map.Items;

import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.InventoryWorker;
import de.melsatro.necromancy.DatabaseWorker.ItemWorker;
import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Info.item_info_table;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.HashMap;

public class Item {

    /**
     * Shared by every instance and set only through setItems; it stays null until then, which is
     * what itemsAvailable checks.
     */
    static HashMap<Integer, Item> items;
    /**
     * Instance id, separate from the type number kept in item_id; the short create overloads leave
     * it at 0.
     */
    int id = 0;
    int user_id, amount;
    LatLng position;
    int item_id, price_buy_gold, price_buy_silver, price_sell_gold, price_sell_silver;
    int produce_item, produce_cost;
    /**
     * These defaults, with the skull icon below, stay in place when loadItemInformation never
     * runs, as for the plain Item built for an unknown type.
     */
    String name = "Unknown Item";
    String description = "";
    boolean usable = false;
    int icon = R.drawable.icon_skull_black;

    public Item(int id, int user_id, int amount, LatLng latLng)
    {
        this.id = id;
        this.user_id = user_id;
        this.amount = amount;
        this.position = latLng;
    }

    public static HashMap<Integer, Item> getItems() {
        return items;
    }

    public static void setItems(HashMap<Integer, Item> items) {
        Item.items = items;
    }

    /**
     * True whenever the shared map has been set, even if that map is empty.
     */
    public static boolean itemsAvailable()
    {
        boolean available = false;
        if(getItems() != null)
        {
            available = true;
        }
        return available;
    }

    /**
     * Builds an item of the given type for the current user with id 0, amount 0 and position 0,0;
     * the int zeros widen to double.
     */
    public static Item create(int type)
    {
        return create(0, UserChar.getId(), type, 0, 0, 0);
    }

    /**
     * Same as the one-argument form but with the given amount instead of 0.
     */
    public static Item create(int type, int amount)
    {
        return create(0, UserChar.getId(), type, amount, 0.0, 0.0);
    }

    /**
     * Type numbers 1 to 20 each map to one subclass whose constructor loads info for that same
     * number. Any other value, such as 0 or 21, yields a plain Item with the default name and
     * icon, item_id 0 and no loaded info.
     */
    public static Item create(int id, int user_id, int type, int amount, double lat, double lng)
    {
        Item item;
        switch(type)
        {
            case 1:
                item = new Bone(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 2:
                item = new Wood(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 3:
                item = new Stone(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 4:
                item = new Corpse(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 5:
                item = new Silver(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 6:
                item = new DogCorpse(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 7:
                item = new ManaPotion(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 8:
                item = new HealPotion(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 9:
                item = new Gold(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 10:
                item = new Iron(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 11:
                item = new SilverCoin(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 12:
                item = new GoldCoin(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 13:
                item = new Sword(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 14:
                item = new PlateArmor(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 15:
                item = new Shield(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 16:
                item = new Bandage(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 17:
                item = new BandageUsed(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 18:
                item = new EmptyBottle(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 19:
                item = new CampingKit(id, user_id, amount, new LatLng(lat, lng));
                break;
            case 20:
                item = new Candle(id, user_id, amount, new LatLng(lat, lng));
                break;
            default:
                item = new Item(id, user_id, amount, new LatLng(lat, lng));
                break;
        }
        return item;
    }

    public static void requestMapItems(LatLng position)
    {
        double pos_lat = position.latitude;
        double pos_lng = position.longitude;

        // Half-widths of the search box in degrees; for a position of 10.0, 20.0 the box runs from
        // 9.999 to 10.001 latitude and from 19.999 to 20.001 longitude.
        double TEST_RADIUS_LATITUDE = 0.001;
        double TEST_RADIUS_LONGITUDE = 0.001;
        double lat_south = pos_lat - TEST_RADIUS_LATITUDE;
        double lat_north = pos_lat + TEST_RADIUS_LATITUDE;
        double lng_west = pos_lng - TEST_RADIUS_LONGITUDE;
        double lng_east = pos_lng + TEST_RADIUS_LONGITUDE;

        ItemWorker itemWorker = new ItemWorker(Necromancy.getContext());
        // The bounds go in the order south, north, west, east after the command. The method
        // returns nothing, so any found items come back through ItemWorker.
        itemWorker.execute("get", String.valueOf(lat_south), String.valueOf(lat_north), String.valueOf(lng_west), String.valueOf(lng_east));

    }

    /**
     * The name comes from the Items string array at index iID-1, so type 1 reads entry 0.
     * Usability and the four buy and sell prices come from the info entry for iID.
     */
    protected void loadItemInformation(int iID)
    {
        item_info_table item_info = Information.getItem_info().get(iID);

        item_id = iID;
        name = Necromancy.getAvailableActivity().getResources().getStringArray(R.array.Items)[iID-1];
        usable = item_info.isUsable();
        price_buy_gold = item_info.getPrice_buy_gold();
        price_buy_silver = item_info.getPrice_buy_silver();
        price_sell_gold = item_info.getPrice_sell_gold();
        price_sell_silver = item_info.getPrice_sell_silver();
    }

    public String toString()
    {
        return toInventoryString();
    }

    /**
     * For an amount of 3 this gives 3x followed by the item name.
     */
    public String toInventoryString()
    {
        return this.amount + "x " + this.name;
    }

    /**
     * Joins six parts with the separator <:>: the literal item, then id, name, item_id, amount,
     * and 1 or 0 for usable. For id 5, type 1, amount 3 and not usable this gives item<:>5<:>,
     * then the name, then <:>1<:>3<:>0.
     */
    public String getMapCode()
    {
        int isUsable = 0;
        if(this.usable)
        {
            isUsable = 1;
        }

        StringBuilder code = new StringBuilder();
        code.append("item");
        code.append('<');
        code.append(':');
        code.append('>');
        code.append(this.id);
        code.append('<');
        code.append(':');
        code.append('>');
        code.append(this.name);
        code.append('<');
        code.append(':');
        code.append('>');
        code.append(this.item_id);
        code.append('<');
        code.append(':');
        code.append('>');
        code.append(this.amount);
        code.append('<');
        code.append(':');
        code.append('>');
        code.append(isUsable);

        return code.toString();
    }

    public boolean isUsable() {
        return usable;
    }

    public void use()
    {
        // Sends the user id and the type number, not the instance id, and leaves the local amount
        // unchanged. Items that are not usable only show a short toast.
        if(isUsable())
        {
            ItemWorker itemWorker = new ItemWorker(Necromancy.getContext());
            itemWorker.execute("use", String.valueOf(user_id), String.valueOf(item_id));
        }
        else
        {
            Toast.makeText(Necromancy.getContext(),"I don't know how to use this here.", Toast.LENGTH_SHORT).show();
        }
    }


    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    /**
     * Returns the same field as getPosition.
     */
    public LatLng getCurrentPosition() {
        return position;
    }

    public void setCurrentPosition(LatLng currentPosition) {
        this.position = currentPosition;
    }

    /**
     * The local count drops at once, before the worker runs, with no lower bound. The worker gets
     * the user, the type number and the removed amount, not the new total.
     */
    public void removeItem(int amount)
    {
        this.amount -= amount;
        InventoryWorker inventoryWorker = new InventoryWorker(Necromancy.getContext());
        inventoryWorker.execute("remove", String.valueOf(this.user_id), String.valueOf(this.item_id), String.valueOf(amount));
    }


    /**
     * Static lookup by type number through the running Necromancy instance, apart from any
     * instance's name field; returns unknown when that instance is null.
     */
    public static String getName(int id)
    {
        String name = "unknown";
        if(Necromancy.getNecromancy() != null)
        {
            name = Necromancy.getNecromancy().getItemName(id);
        }
        return name;
    }

    /**
     * Returns an empty string when the Necromancy instance is null.
     */
    public static String getDescription(int id)
    {
        String description = "";
        if(Necromancy.getNecromancy() != null)
        {
            description = Necromancy.getNecromancy().getItemDescription(id);
        }
        return description;
    }

    public int getId() {
        return id;
    }

    /**
     * Type number set by loadItemInformation, distinct from the instance id returned by getId.
     */
    public int getItemId()
    {
        return item_id;
    }

    public int getAmount()
    {
        return amount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setItem_id(int item_id) {
        this.item_id = item_id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setUsable(boolean usable) {
        this.usable = usable;
    }
}
