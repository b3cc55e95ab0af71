/*
 * Holds one monster definition row with an id, a name, combat stats and an items string. The
 * static initialized flag is shared by the class rather than stored per row.
 */
package de.melsatro.necromancy.Info;

public class monster_info_table {
    static boolean initialized = false;
    int id;
    String name;
    int hitpoints;
    int attack;
    int defense;
    int speed;
    /**
     * Kept as raw text and returned unparsed; no code here splits it into items.
     */
    String items;

    public monster_info_table(int id, String name, int hitpoints, int attack, int defense, int speed, String items) {
        this.id = id;
        this.name = name;
        this.hitpoints = hitpoints;
        this.attack = attack;
        this.defense = defense;
        this.speed = speed;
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

    public String getItems() {
        return items;
    }
}
