/*
 * Models the workshop building, type id 3, stored with type "forge". It holds the five resource
 * amounts plus order counts for silver coins, gold coins, swords, plate armor and shields. The
 * constructor fills in resources and orders, then picks the forge drawables before calling
 * setMarkerIcon(), so the icon matches the finish state.
 */
package de.melsatro.necromancy.Map.Buildings;

import de.melsatro.necromancy.Fragments.Buildings.WorkshopFragment;
import de.melsatro.necromancy.R;

public class Workshop extends Building {


    /**
     * Order counts passed in at construction; the class only stores and returns them.
     */
    int orderSilverCoin = 0;
    int orderGoldCoin = 0;
    int orderSword = 0;
    int orderPlateArmor = 0;
    int orderShield = 0;

    WorkshopFragment workshopFragment;

    /**
     * The resource arguments come as iron, wood, stone, silver, gold, unlike the wood-first order
     * used by Warehouse and Altar, so callers must match this order.
     */
    public Workshop(int id, int user_id, int building_level, int wall_level, int hitpoints, int maxhitpoints, int finished_progress, int iron, int wood, int stone, int silver, int gold, int silverCoin,int goldCoin,int sword,int plateArmor,int shield, double latitude, double longitude) {
        super(id, user_id, 3,building_level,wall_level,hitpoints,maxhitpoints,finished_progress,latitude, longitude );
        setIron(iron);
        setWood(wood);
        setStone(stone);
        setSilver(silver);
        setGold(gold);

        setOrderSilverCoin(silverCoin);
        setOrderGoldCoin(goldCoin);
        setOrderSword(sword);
        setOrderPlateArmor(plateArmor);
        setOrderShield(shield);

        setType("forge");
        setMarkerFinished(R.drawable.icon_forge);
        setMarkerUnfinished(R.drawable.icon_forge_unfinished);
        setMarkerIcon();
        setzIndex(5);

    }


    public int getOrderSilverCoin() {
        return orderSilverCoin;
    }

    public void setOrderSilverCoin(int orderSilverCoin) {
        this.orderSilverCoin = orderSilverCoin;
    }

    public int getOrderGoldCoin() {
        return orderGoldCoin;
    }

    public void setOrderGoldCoin(int orderGoldCoin) {
        this.orderGoldCoin = orderGoldCoin;
    }

    public int getOrderSword() {
        return orderSword;
    }

    public void setOrderSword(int orderSword) {
        this.orderSword = orderSword;
    }

    public int getOrderPlateArmor() {
        return orderPlateArmor;
    }

    public void setOrderPlateArmor(int orderPlateArmor) {
        this.orderPlateArmor = orderPlateArmor;
    }

    public int getOrderShield() {
        return orderShield;
    }

    public void setOrderShield(int orderShield) {
        this.orderShield = orderShield;
    }
}
