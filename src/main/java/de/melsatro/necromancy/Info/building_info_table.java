/*
 * Describes one kind of building as a definition row: its id, name, a cost string, finish points
 * and a multiple value. The static initialized flag belongs to the class, not to a row, and
 * changes only through setInitialized. getCostItems parses the cost string into new Item objects
 * on every call.
 */
package de.melsatro.necromancy.Info;

import de.melsatro.necromancy.Map.Items.Item;

import java.util.ArrayList;
import java.util.Objects;

public class building_info_table {
    static boolean initialized = false;
    int id;
    String name;
    String cost;
    int finishPoints;
    int multiple;

    public building_info_table(int id, String name, String cost, int finishPoints, int multiple) {
        this.id = id;
        this.name = name;
        this.cost = cost;
        this.finishPoints = finishPoints;
        this.multiple = multiple;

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

    public String getCost() {
        return cost;
    }

    /**
     * returns a list of all Items that are necessary to construct this building,
     * parsed from the cost string in the form "itemId:amount;itemId:amount;..."
     */
    public ArrayList<Item> getCostItems() {
        ArrayList<Item> costItems = new ArrayList<>();

        // Example: "3:10;5:2;" splits into "3:10" and "5:2", because String.split drops trailing
        // empty pieces, giving Item.create(3, 10) and Item.create(5, 2). An empty cost gives one
        // empty piece, which is skipped below, so the list comes back empty.
        String[] costSplit = this.cost.split(";");
        for (String costString : costSplit) {
            if (!Objects.equals(costString, "")) {
                String[] costArray = costString.split(":");
                // Each piece needs a colon between two integers. A piece without a colon throws
                // ArrayIndexOutOfBoundsException, and non-numeric text throws
                // NumberFormatException. Anything after a second colon is ignored.
                costItems.add(Item.create(Integer.parseInt(costArray[0]), Integer.parseInt(costArray[1])));

            }
        }
        return costItems;
    }

    public int getFinishPoints() {
        return finishPoints;
    }

    public int getMultiple() {
        return multiple;
    }
}
