/*
 * Holds one item definition row: two integer ids, a name, buy and sell prices in silver and gold,
 * a produce item and produce cost, and a usable flag. The class-wide initialized flag is set and
 * read only through its static methods, and every row keeps the values passed to its constructor.
 */
package de.melsatro.necromancy.Info;

public class item_info_table {
    static boolean initialized = false;
    int id;
    int item_id;
    String name;
    int price_buy_silver;
    int price_buy_gold;
    int price_sell_silver;
    int price_sell_gold;
    int produce_item;
    int produce_cost;
    boolean usable;

    /**
     * usable is passed as a number; 1 means the item is usable.
     */
    public item_info_table(int id, int item_id, String name, int price_buy_silver, int price_sell_silver, int price_buy_gold, int price_sell_gold, int produce_item, int produce_cost, int usable) {
        // The constructor takes prices in the order buy silver, sell silver, buy gold, sell gold.
        // This differs from the field order, so callers must follow the parameter list, not the
        // declarations.
        this.id = id;
        this.item_id = item_id;
        this.name = name;
        this.price_buy_silver = price_buy_silver;
        this.price_buy_gold = price_buy_gold;
        this.price_sell_silver = price_sell_silver;
        this.price_sell_gold = price_sell_gold;
        this.produce_item = produce_item;
        this.produce_cost = produce_cost;
        // Only exactly 1 gives true; 0, 2 or any other number stores false.
        this.usable = (usable == 1);


    }

    public static void setInitialized(boolean init){
        initialized = init;
    }

    public static boolean isInitialized(){
        return initialized;
    }

    public int getId() {
        return id;
    }

    public int getItem_id() {
        return item_id;
    }

    public String getName() {
        return name;
    }

    public int getPrice_buy_silver() {
        return price_buy_silver;
    }

    public int getPrice_sell_silver() {
        return price_sell_silver;
    }

    public int getPrice_buy_gold() {
        return price_buy_gold;
    }

    public int getPrice_sell_gold() {
        return price_sell_gold;
    }

    public int getProduce_item() {
        return produce_item;
    }

    public int getProduce_cost() {
        return produce_cost;
    }

    public boolean isUsable() {
        return usable;
    }
}
