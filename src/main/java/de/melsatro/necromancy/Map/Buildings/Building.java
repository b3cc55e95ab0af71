/*
 * Models a map building: its owner, type id, levels, hit points, build progress, stored resources,
 * vaults and map marker, plus a static registry of loaded buildings. The constructor derives the
 * display name from a string array and the owner. Subclasses then pick marker drawables and call
 * setMarkerIcon() so the icon matches the finish state. Finish state and percent come from
 * comparing finishProgress with the info table row for building_id. requestBuildings asks a
 * BuildingsWorker for buildings near a location, and createBuilding turns a type id into a
 * zero-filled template of the matching subclass.
 */
package de.melsatro.necromancy.Map.Buildings;

import android.content.res.Resources;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.BuildingsWorker;
import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Info.building_info_table;
import de.melsatro.necromancy.Map.MapObject;
import de.melsatro.necromancy.Map.Player;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class Building extends MapObject {

    /**
     * Shared registry of loaded buildings keyed by integer; it stays null until setBuildings is
     * called, which is what buildingsAvailable() tests.
     */
    static HashMap<Integer, Building> buildings;
    /**
     * Static flag that is read and written only through isReloadBuildings and setReloadBuildings.
     */
    static boolean reloadBuildings = false;


    /**
     * id identifies this building instance, while building_id is the type id (1 tower, 2
     * warehouse, 3 workshop, 4 altar in createBuilding) used for names and info-table lookups.
     */
    int id, user_id, building_id, buildingLevel = 1, wallLevel = 1, hitpoints = 0, maxhitpoints = 0, wood = 0,stone = 0,iron = 0,silver = 0,gold = 0;
    String buildFinishedDate,name;
    String type;
    /**
     * Kept in addition to the position handed to MapObject; getPosition and setPosition use only
     * this field.
     */
    LatLng position;
    float zIndex = 1;

    int finishProgress;

    /**
     * Vaults keyed by vault number.
     */
    ConcurrentHashMap<Integer,Vault> vaults;

    boolean buildFinished;

    BitmapDescriptor markerIcon;
    /**
     * Default marker drawables; subclasses replace them before calling setMarkerIcon().
     */
    int markerFinished = R.drawable.icon_skull_black;
    int markerUnfinished = R.drawable.icon_skull_black;


    public static void setBuildings(HashMap<Integer, Building> buildings) {
        Building.buildings = buildings;
    }

    public static HashMap<Integer, Building> getBuildings() {
        return buildings;
    }

    /**
     * Builds an unplaced template from the info table. Id, owner, level and coordinates are 0, and finish
     * progress equals the table's finish points, so the result counts as finished. A building_id
     * with no row makes row null and row.getId() throws a NullPointerException.
     */
    public static Building createBuilding(int building_id){

        HashMap<Integer,building_info_table> building_info = Information.getBuilding_info();
        building_info_table row = building_info.get(building_id);

        Building create;
        // Only the tower branch uses this empty vault with number 0.
        Vault vault = new Vault(0, new ConcurrentHashMap<>());
        switch (building_id) {
            case 1:
                create = new Tower(0, 0, 0, 0, 0, 0, vault, row.getFinishPoints(), 0, 0);
                break;
            case 2:
                create = new Warehouse(0, 0, 0, 0, 0, 0, row.getFinishPoints(), 0, 0, 0, 0, 0, 0, 0);
                break;
            case 3:
                create = new Workshop(0, 0, 0, 0, 0, 0, row.getFinishPoints(), 0, 0, 0, 0, 0,0,0,0,0,0, 0, 0);
                break;
            case 4:
                create = new Altar(0, 0, 0, 0, 0, 0, row.getFinishPoints(), 0, 0, 0, 0, 0, 0, 0);
                break;
            default:
                //This building is unknown, fall back to default one
                create = new Building(0, 0, row.getId(), 0, 0, 0, 0, row.getFinishPoints(), 0, 0);
                break;
        }
        return create;
    }


    /**
     * user_id must be assigned before setName, which reads it to build the owner prefix.
     * finished_progress is stored last; isBuildFinished later compares it with the info table.
     */
    public Building(int id, int user_id, int building_id, int building_level, int wall_level,int hitpoints, int maxhitpoints, int finished_progress, double latitude, double longitude) {
        super(new LatLng(latitude,longitude));
        this.id = id;
        this.user_id = user_id;
        this.building_id = building_id;
        setName(building_id);
        this.buildingLevel = building_level;
        this.wallLevel= wall_level;
        this.hitpoints = hitpoints;
        this.maxhitpoints = maxhitpoints;
        this.position = new LatLng(latitude,longitude);
        type = "unknown";
        vaults = new ConcurrentHashMap<>();

        setFinishProgress(finished_progress);
    }

    public Vault getVault(int id) {
        return vaults.get(id);
    }

    public void addVault(int id, Vault vault) {
        vaults.put(id,vault);
    }

    /**
     * Returns true only when a vault was stored under that number.
     */
    public boolean removeVault(int vault_number) {
        boolean retVal = false;
        if(vaults.containsKey(vault_number)) {
            vaults.remove(vault_number);
            retVal = true;
        }
        return retVal;
    }

    public static boolean isReloadBuildings() {
        return reloadBuildings;
    }

    public String getName() {
        return name;
    }

    /**
     * building_id must lie between 1 and the length of the BuildingNames array, because it is used
     * as a one-based index. The name gets the owner's username as a prefix, as in "<username>'s
     * <building name>". The username comes from UserChar when the current user owns the building,
     * otherwise from the Player map. An owner found in neither gets the bare name.
     */
    public void setName(int building_id) {
        String Name = "unknown";

        Resources res = Necromancy.getAvailableActivity().getResources();
        if(res.getStringArray(R.array.BuildingNames)[building_id-1] != null) {
            Name = res.getStringArray(R.array.BuildingNames)[building_id - 1];
            if(UserChar.getId() == this.user_id) {
                this.name = UserChar.getUsername() + "'s " + Name;
            } else if(Player.getPlayers().containsKey(this.user_id)) {
                this.name = Player.getPlayers().get(this.user_id).getUsername() + "'s " + Name;
            } else {
                this.name = Name;
            }
        } else {
            this.name = Name;
        }


    }

    /**
     * Returns an empty string when no Necromancy instance exists.
     */
    public static String getDescription(int id) {
        String description = "";
        if(Necromancy.getNecromancy()!= null){
            description = Necromancy.getNecromancy().getBuildingDescription(id);
        }
        return description;
    }

    public static void setReloadBuildings(boolean reloadBuildings) {
        Building.reloadBuildings = reloadBuildings;
    }

    public static boolean buildingsAvailable() {
        boolean retval = false;
        if(getBuildings() != null) {
            retval = true;
        }
        return retval;
    }

    public static void inBuilding(boolean b) {

    }

    /**
     * Queries a square reaching 0.1 degrees to each side of the location; for example, latitude
     * 50.0 gives bounds 49.9 to 50.1. The worker gets the action "get" followed by the south,
     * north, west and east bounds, in that order.
     */
    public static void requestBuildings(LatLng location){
        double dn = 0.1;
        double latS = location.latitude - dn;
        double latN = location.latitude + dn;
        double lngW = location.longitude - dn;
        double lngE = location.longitude + dn;

        BuildingsWorker buildingsWorker = new BuildingsWorker(Necromancy.getContext());
        buildingsWorker.execute("get", String.valueOf(latS), String.valueOf(latN), String.valueOf(lngW), String.valueOf(lngE));
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBuildingLevel() {
        return buildingLevel;
    }

    public void setBuildingLevel(int buildingLevel) {
        this.buildingLevel = buildingLevel;
    }

    public int getWallLevel() {
        return wallLevel;
    }

    public void setWallLevel(int wallLevel) {
        this.wallLevel = wallLevel;
    }

    /**
     * Returns an encoded key rather than the raw type; for example, id 7, owner 3 and type altar
     * give "building<:>7<:>3<:>altar". setType stores only the last part.
     */
    public String getType() {
        return "building<:>" + id + "<:>" + user_id + "<:>" + type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getBuilding_id() {
        return building_id;
    }

    public void setBuilding_id(int building_id) {
        this.building_id = building_id;
    }

    public BitmapDescriptor getMarkerIcon() {
        return markerIcon;
    }

    /**
     * Resolves the icon once from the current finish state; it is not refreshed when
     * finishProgress changes unless this method is called again.
     */
    public void setMarkerIcon() {
        if(isBuildFinished()){
            setMarkerIcon(markerFinished);
        } else {
            setMarkerIcon(markerUnfinished);
        }

    }

    public void setMarkerIcon(int res) {
        this.markerIcon = BitmapDescriptorFactory.fromResource(res);
    }

    public int getMarkerFinished() {
        return markerFinished;
    }

    public void setMarkerFinished(int markerFinished) {
        this.markerFinished = markerFinished;
    }

    public int getMarkerUnfinished() {
        return markerUnfinished;
    }

    public void setMarkerUnfinished(int markerUnfinished) {
        this.markerUnfinished = markerUnfinished;
    }

    public String getBuildFinishedDate() {
        return buildFinishedDate;
    }

    public void setBuildFinishedDate(String buildFinishedDate) {
        this.buildFinishedDate = buildFinishedDate;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /**
     * Looks up the info row for building_id on each call; for example, progress 300 against 300
     * finish points counts as finished.
     */
    public boolean isBuildFinished() {
        building_info_table row = Information.getBuildingInfobyId(building_id);
        return this.getFinishProgress() >= row.getFinishPoints();
    }

    /**
     * Truncates toward zero and is not capped: 150 of 300 points gives 50, and 450 of 300 gives
     * 150. Zero progress or zero finish points yields 0, which also avoids dividing by zero.
     */
    public int finishedPercent() {
        building_info_table row = Information.getBuildingInfobyId(building_id);
        int percent = 0;
        if(this.finishProgress != 0 && row.getFinishPoints() != 0){
            percent = (int)(((double)this.finishProgress / row.getFinishPoints())*100);
        }
        return percent;

    }

    /**
     * Converts buildFinishedDate from yyyy-MM-dd HH:mm:ss into the display form HH:mm:ss
     * dd.MM.yyyy.
     */
    public String finishedAt() {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss dd.MM.yyyy");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Date date = null;
        try {
            date = format.parse(buildFinishedDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return sdf.format(date);
    }

    public int getFinishProgress() {
        return finishProgress;
    }

    public void setFinishProgress(int finishProgress) {
        this.finishProgress = finishProgress;
    }

    public int getHitpoints() {
        return hitpoints;
    }

    /**
     * Truncated percentage; for example, 37 of 50 hit points gives 74. Returns 0 when either value
     * is zero.
     */
    public int getHitpointsInPercent() {
        int percent = 0;
        if(getHitpoints() != 0 && getMaxhitpoints() != 0) {
            percent = (int)(((double)getHitpoints()/ (double)getMaxhitpoints()) * 100);
        }
        return percent;
    }

    public void setHitpoints(int hitpoints) {
        this.hitpoints = hitpoints;
    }

    public int getMaxhitpoints() {
        return maxhitpoints;
    }

    public void setMaxhitpoints(int maxhitpoints) {
        this.maxhitpoints = maxhitpoints;
    }

    /**
     * Both costs multiply Necromancy.compute of the relevant level by 100.
     */
    public int getCapacityCost() {
        int capacity_cost = Necromancy.compute(getBuildingLevel()) * 100;
        return capacity_cost;
    }

    public int getWallCost() {
        int wall_cost = Necromancy.compute(getWallLevel()) * 100;
        return  wall_cost;
    }

    /**
     * Capacity level is stored as the building level, so both pairs of accessors share one field.
     */
    public int getCapacityLevel() {
        return this.getBuildingLevel();
    }

    public void setCapacityLevel(int capacityLevel) {
        this.setBuildingLevel(capacityLevel);
    }

    public int getWood() {
        return wood;
    }

    public void setWood(int wood) {
        this.wood = wood;
    }

    public int getStone() {
        return stone;
    }

    public void setStone(int stone) {
        this.stone = stone;
    }

    public int getIron() {
        return iron;
    }

    public void setIron(int iron) {
        this.iron = iron;
    }

    public int getSilver() {
        return silver;
    }

    public void setSilver(int silver) {
        this.silver = silver;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    @Override
    public String toString() {
        return this.name;
    }

    public float getzIndex() {
        return this.zIndex;
    }

    public void setzIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /**
     * Subclasses that return true here also supply an overview icon; the base class returns null.
     */
    public boolean showOnOverview() {
        return false;
    }

    public BitmapDescriptor getOverviewMarkerIcon() {
        return null;
    }
}
