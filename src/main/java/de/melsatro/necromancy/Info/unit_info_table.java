/*
 * Holds one unit definition row: id, name, combat stats, carry, mana cost, a fed value, two item
 * strings and an upgrade item number. Every field is set once in the constructor, and the class
 * offers only getters for them.
 */
package de.melsatro.necromancy.Info;

public class unit_info_table {
    /**
     * One flag for the whole class, not per row; it changes only through setInitialized.
     */
    static boolean initialized = false;
    int id;
    String name;
    int hitpoints;
    int attack;
    int defense;
    int speed;
    int carry;
    int manacost;
    int fed;
    /**
     * invoke_items and items stay raw strings and are returned exactly as given, while
     * upgrade_item is a single integer.
     */
    String invoke_items;
    int upgrade_item;
    String items;

    public unit_info_table(int id, String name, int hitpoints, int attack, int defense, int speed, int carry, int manacost, int fed, String invoke_items, int upgrade_item, String items) {
        this.id = id;
        this.name = name;
        this.hitpoints = hitpoints;
        this.attack = attack;
        this.defense = defense;
        this.speed = speed;
        this.carry = carry;
        this.manacost = manacost;
        this.fed = fed;
        this.invoke_items = invoke_items;
        this.upgrade_item = upgrade_item;
        this.items = items;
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

    public String getName() {
        return name;
    }

    public int getHitpoints() {
        return hitpoints;
    }

    public int getAttack() {
        return attack;
    }

    public int getDefense() {
        return defense;
    }

    public int getSpeed() {
        return speed;
    }

    public int getCarry() {
        return carry;
    }

    public int getManacost() {
        return manacost;
    }

    public int getFed() {
        return fed;
    }

    public String getInvoke_items() {
        return invoke_items;
    }

    public int getUpgrade_item() {
        return upgrade_item;
    }

    public String getItems() {
        return items;
    }
}
