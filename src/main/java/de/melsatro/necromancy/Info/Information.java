/*
 * Holds the definition tables that buildings, items, units and monsters are built from, as four
 * static maps from an integer id to a row object, shared by the whole process. Each map is null
 * until its setter installs one, and each getter returns that same map object. The by-id lookups
 * and getAllBuildings read the maps directly, so the matching setter must run first or the call
 * throws a NullPointerException.
 */
package de.melsatro.necromancy.Info;

import de.melsatro.necromancy.Map.Buildings.Building;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps all the building, item, unit and monster definitions.
 * Important as they are needed to create the real representation
 * of a building, item, ....
 */
public class Information {
    private static HashMap<Integer, building_info_table> building_info = null;
    private static HashMap<Integer, item_info_table> item_info = null;
    private static HashMap<Integer, unit_info_table> unit_info = null;
    private static HashMap<Integer, monster_info_table> monster_info = null;

    /**
     * building tables
     */
    public static HashMap<Integer, building_info_table> getBuilding_info() {
        return building_info;
    }

    public static void setBuilding_info(HashMap<Integer, building_info_table> building_info) {
        Information.building_info = building_info;
    }

    /**
     * Item tables
     */
    public static HashMap<Integer, item_info_table> getItem_info() {
        return item_info;
    }

    public static void setItem_info(HashMap<Integer, item_info_table> item_info) {
        Information.item_info = item_info;
    }

    /**
     * Unit tables
     */
    public static HashMap<Integer, unit_info_table> getUnit_info() {
        return unit_info;
    }

    public static void setUnit_info(HashMap<Integer, unit_info_table> unit_info) {
        Information.unit_info = unit_info;
    }

    /**
     * Monster tables
     */
    public static HashMap<Integer, monster_info_table> getMonster_info() {
        return monster_info;
    }

    public static void setMonster_info(HashMap<Integer, monster_info_table> monster_info) {
        Information.monster_info = monster_info;
    }


    public static unit_info_table getUnitInfobyId(int id){
        // HashMap.get returns null for an id with no row, so an unknown unit id gives null, not an
        // exception.
        return Information.unit_info.get(id);
    }



    /**
     * Returns the specific building information given a input id
     */
    public static building_info_table getBuildingInfobyId(int id){
        return Information.building_info.get(id);
    }


    public static ArrayList<Building> getAllBuildings() {
        ArrayList<Building> buildings = new ArrayList<>();
        // The list follows HashMap iteration order, not id order. Only each row's id is passed on,
        // and Building.createBuilding builds the full object from it.
        for (building_info_table building : Information.getBuilding_info().values()) {
            buildings.add(Building.createBuilding(building.getId()));
        }

        return buildings;

    }
}
