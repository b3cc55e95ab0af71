/*
 * Models the warehouse building, type id 2, stored with type "stock". It holds the five resource
 * amounts and sends server requests for moving resources and for upgrades. Each request creates a
 * fresh BuildingsWorker, hands it this warehouse and runs one action with string arguments.
 */
package de.melsatro.necromancy.Map.Buildings;

import de.melsatro.necromancy.DatabaseWorker.BuildingsWorker;
import de.melsatro.necromancy.Fragments.Buildings.Warehouse.WarehouseFragment;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class Warehouse extends Building {

    public Warehouse(int id, int user_id, int building_level, int wall_level, int hitpoints, int maxhitpoints, int finished_progress, int wood, int stone, int iron, int silver, int gold, double latitude, double longitude) {
        super(id, user_id, 2,building_level,wall_level,hitpoints,maxhitpoints,finished_progress, latitude, longitude);
        setType("stock");
        setMarkerFinished(R.drawable.icon_stock);
        setMarkerUnfinished(R.drawable.icon_stock_unfinished);
        setMarkerIcon();
        setWood(wood);
        setStone(stone);
        setIron(iron);
        setSilver(silver);
        setGold(gold);
        setzIndex(5);

    }

    /**
     * take and layBack send the current user's id, not the building id, together with the resource
     * name and amount.
     */
    public void take(String ressource, String amount) {
        BuildingsWorker buildingsWorker = new BuildingsWorker(Necromancy.getContext());
        buildingsWorker.setWarehouse(this);
        buildingsWorker.execute("takestockressource", String.valueOf(UserChar.getId()), ressource, amount);
    }

    public void layBack(String ressource, String amount) {
        BuildingsWorker buildingsWorker = new BuildingsWorker(Necromancy.getContext());
        buildingsWorker.setWarehouse(this);
        buildingsWorker.execute("laybackstockressource", String.valueOf(UserChar.getId()),ressource, amount);

    }

    /**
     * Capacity is 25 plus Necromancy.compute(level) × 25 / 100 × hit-point percent, truncated. For
     * example, compute returning 4 at 80% gives 4×25/100×80+25 = 105. A building at 0 hit points
     * keeps the base 25.
     */
    public int getWarehouseMaxCapacity() {
        float basecapacity = 25;
        Number cap = Necromancy.compute(this.getBuildingLevel()) * basecapacity / 100 * this.getHitpointsInPercent() + basecapacity;
        return cap.intValue();
    }


    public void upgradeCapacity(WarehouseFragment warehouseFragment) {
        upgrade("building",warehouseFragment);
    }

    public void upgradeWall(WarehouseFragment warehouseFragment) {
        upgrade("wall",warehouseFragment);
    }

    /**
     * part is "building" or "wall" when called from the two wrappers. The fragment is handed to
     * the worker along with this building's id.
     */
    public void upgrade(String part,WarehouseFragment warehouseFragment) {
        BuildingsWorker buildingsWorker = new BuildingsWorker(Necromancy.getContext());
        buildingsWorker.setWarehouse(this);
        buildingsWorker.setWarehouseFragment(warehouseFragment);
        buildingsWorker.execute("upgrade", String.valueOf(this.getId()), part);

    }
}
