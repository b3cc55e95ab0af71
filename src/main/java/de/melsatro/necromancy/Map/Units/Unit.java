/*
 * Models one undead unit on the map: its stats, owner, position, current order and the marker icon
 * drawn for it, plus static state shared by every unit (the loaded unit map keyed by unit id and
 * per-stat upgrade levels). createUnit turns a unit type id into the matching subclass, and
 * loadUnitInformation fills base stats from the Information unit table for a type id. Orders such
 * as attack, guard and use go out through saveAction to a UnitWorker. The per-tick methods
 * (follow, move, moveTo, doAttack, work, stay) step the position and set animationAction, which
 * doAnimation then turns into an icon frame. The animation frame is driven by animCount.
 */
package de.melsatro.necromancy.Map.Units;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.UnitUpgradeWorker;
import de.melsatro.necromancy.DatabaseWorker.UnitWorker;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Info.unit_info_table;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Map.Monsters.Monster;
import de.melsatro.necromancy.Map.Player;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.HashMap;
import java.util.Random;

public class Unit {

    /**
     * Units currently loaded, keyed by unit id; destroy removes entries by that id and doAnimation
     * looks up counterAttack ids in it, so it must be non-null before either runs.
     */
    static HashMap<Integer, Unit> units;
    /**
     * Static upgrade state shared by all Unit instances rather than held per unit; the setters
     * below replace these values for every unit at once.
     */
    static boolean upgradesInitialized = false;
    static int hitpointUpgrade = 0;
    static int attackUpgrade = 0;
    static int defenseUpgrade = 0;
    static int speedUpgrade = 0;
    static int carryUpgrade = 0;



    // unit related information
    int id;
    /**
     * Owner's user id; compared with UserChar.getId() to tell the local user's units from other
     * players' units in follow and setName.
     */
    int user_id;
    /**
     * Type id that selects the subclass in createUnit and the row in the Information unit table;
     * setName uses unit_id - 1 as the index into the UnitNames array.
     */
    int unit_id;
    String name;
    /**
     * Drives doAnimation; the code sets it to "moving", "attacking", "working" or "staying", and
     * any other value, including the initial "none", falls to the standard icon.
     */
    String animationAction = "none";
    int exp = 0;
    int sprite;
    int hitpoints = 0;
    int maxhp = 0;
    int attack = 0;
    int defense = 0;
    int speed = 0;
    int carry = 0;
    /**
     * Added to carry in hasFullCarry, so the capacity that counts as full is carry plus maxcarry.
     */
    int maxcarry = 0;
    int fed = 0;
    int carryWood = 0;
    int carryStone = 0;
    int carryIron = 0;
    int carrySilver = 0;
    int carryGold = 0;
    /**
     * current_position is stepped by move and moveTo toward final_position; both are replaced with
     * new LatLng objects rather than changed in place.
     */
    LatLng current_position;
    LatLng final_position;
    String type;
    String typeName;
    /**
     * Order string in the form "action:type:id" as built by saveAction, e.g. "attack:monster:9";
     * work() splits it on ":" and relies on this layout.
     */
    String currentAction;
    String invoke_items = "";
    String items ="";

    Item upgradeItem = null;
    boolean visible = true;
    boolean canWork = true;
    /**
     * Id of the unit that last attacked this one, written by the attacker's doAttack; 0 until
     * then.
     */
    int counterAttack = 0;

    // Unit Worker
    UnitWorker unitWorker = new UnitWorker(Necromancy.getContext());

    // Marker icons
    int currentMarkerIcon = R.drawable.icon_skull_black;
    int markerStandardIcon = R.drawable.icon_skull_black;
    int markerOverviewIcon = R.drawable.icon_skull_black;
    int markerOverviewEnemyIcon = R.drawable.icon_enemy_overview;
    int portrait = R.drawable.skull_big;

    // Spellbook Image
    int spellbookImage = R.drawable.skull_big;

    // Move Icons
    int animStay = R.drawable.icon_skull_black;
    int animMoveUp1 = R.drawable.icon_skull_black;
    int animMoveUp2 = R.drawable.icon_skull_black;
    int animMoveUp3 = R.drawable.icon_skull_black;
    int animMoveDown1 = R.drawable.icon_skull_black;
    int animMoveDown2 = R.drawable.icon_skull_black;
    int animMoveDown3 = R.drawable.icon_skull_black;
    int animMoveLeft1 = R.drawable.icon_skull_black;
    int animMoveLeft2 = R.drawable.icon_skull_black;
    int animMoveLeft3 = R.drawable.icon_skull_black;
    int animMoveRight1 = R.drawable.icon_skull_black;
    int animMoveRight2 = R.drawable.icon_skull_black;
    int animMoveRight3 = R.drawable.icon_skull_black;

    // Attack Icons
    int animAttack1 = R.drawable.icon_skull_black;
    int animAttack2 = R.drawable.icon_skull_black;
    int animAttack3 = R.drawable.icon_skull_black;
    int animAttack4 = R.drawable.icon_skull_black;

    /**
     * Only the default value is assigned here; workAnimation does not use animWork and instead
     * shows the second frame of the up, left or right animation.
     */
    int animWork = R.drawable.icon_skull_black;

    // Internal Animation Tracker
    int animCount = 1;

    /**
     * Protected so that subclasses or loadUnitInformation set it; the item comes from Item.create
     * on the table's upgrade item.
     */
    protected void setUpgradeItem(Item upgradeItem) {
        this.upgradeItem = upgradeItem;
    }

    public static boolean isUpgradesInitialized() {
        return upgradesInitialized;
    }

    public static void setUpgradesInitialized(boolean upgradesInitialized) {
        Unit.upgradesInitialized = upgradesInitialized;
    }

    public static int getHitpointUpgrade() {
        return hitpointUpgrade;
    }

    public static void setHitpointUpgrade(int hitpointUpgrade) {
        Unit.hitpointUpgrade = hitpointUpgrade;
    }

    public static int getAttackUpgrade() {
        return attackUpgrade;
    }

    public static void setAttackUpgrade(int attackUpgrade) {
        Unit.attackUpgrade = attackUpgrade;
    }

    public static int getDefenseUpgrade() {
        return defenseUpgrade;
    }

    public static void setDefenseUpgrade(int defenseUpgrade) {
        Unit.defenseUpgrade = defenseUpgrade;
    }

    public static int getSpeedUpgrade() {
        return speedUpgrade;
    }

    public static void setSpeedUpgrade(int speedUpgrade) {
        Unit.speedUpgrade = speedUpgrade;
    }

    public static int getCarryUpgrade() {
        return carryUpgrade;
    }

    public static void setCarryUpgrade(int carryUpgrade) {
        Unit.carryUpgrade = carryUpgrade;
    }

    public static HashMap<Integer, Unit> getUnits() {
        return units;
    }

    public static void setUnits(HashMap<Integer, Unit> units) {
        Unit.units = units;
    }

    /**
     * Reports only whether the shared map has been set, not whether it holds any units; an empty
     * map still gives true.
     */
    public static boolean unitsAvailable() {
        boolean available = false;

        if (getUnits() != null)
            available = true;

        return available;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Creates a unit for the local user at the user's position and with the user's target, with id
     * 0, empty name, sprite 1, hp 1 and max hp 1, and an order to follow the user, e.g.
     * "follow:player:42" for user id 42.
     */
    public static Unit createUnit(int unit_id)
    {
        return createUnit(0, UserChar.getId(), unit_id, "", 1, 1, 1, 0, UserChar.getCurrentPosition().latitude, UserChar.getCurrentPosition().longitude, UserChar.getFinalPosition().latitude, UserChar.getFinalPosition().longitude, "follow:player:" + UserChar.getId());
    }

    /**
     * Maps the type id to its subclass; the table row is looked up first, so for ids 1 to 5 a
     * missing row throws on row.getFed(), while any other id yields a plain Unit with zero stats
     * and action "none". Only Zombie receives the sprite argument.
     */
    public static Unit createUnit(int id, int user_id, int unit_id, String name, int sprite, int hp, int maxhp, int exp, double current_latitude, double current_longitude, double final_latitude, double final_longitude, String action)
    {
        HashMap<Integer, unit_info_table> unit_info = Information.getUnit_info();
        unit_info_table row = unit_info.get(unit_id);

        Unit unit;

        switch (unit_id)
        {
            case 1:
                unit = new Zombie(id, user_id, name, sprite, hp, maxhp, exp, row.getFed(), current_latitude, current_longitude, final_latitude, final_longitude, action);
                break;
            case 2:
                unit = new Skeleton(id, user_id, name, hp, maxhp, exp, row.getFed(),current_latitude, current_longitude, final_latitude, final_longitude, action);
                break;
            case 3:
                unit = new SkeletalDog(id, user_id, name, hp, maxhp, exp, row.getFed(), current_latitude, current_longitude, final_latitude, final_longitude, action);
                break;
            case 4:
                unit = new SkeletalKnight(id, user_id, name, hp, maxhp, exp, row.getFed(), current_latitude, current_longitude, final_latitude, final_longitude, action);
                break;
            case 5:
                unit = new Mumie(id, user_id, name, exp, hp, maxhp, row.getFed(), current_latitude, current_longitude, final_latitude, final_longitude, action);
                break;

            default:
                unit = new Unit(id, 0,0, name, 0,0,0,0,0,0,0,0,0, "none");
                break;
        }

        return unit;
    }

    /**
     * Asks the server for units inside a square of 0.1 degrees either side of the position; for
     * lat 52.5 and lng 13.4 the request carries 52.4, 52.6, 13.3 and 13.5 as min lat, max lat, min
     * lng, max lng in that order.
     */
    public static void requestUnits(LatLng position) {
        double lat = position.latitude;
        double lng = position.longitude;

        double maxLat = lat + 0.1;
        double minLat = lat - 0.1;

        double maxLng = lng + 0.1;
        double minLng = lng - 0.1;

        UnitWorker unitWorker = new UnitWorker(Necromancy.getContext());
        unitWorker.execute("get", String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(minLng), String.valueOf(maxLng));
    }

    /**
     * Parameters are in the order sprite, exp, hp, max hp, fed, which differs from createUnit's
     * order; callers must match this order. An empty name triggers the generated name from
     * setName(int), which reads unit_id and user_id, so those two are assigned first.
     */
    public Unit(int id, int user_id, int unit_id, String name, int sprite, int exp, int unit_hp, int unit_maxhp, int unit_fed, double current_latitude, double current_longitude, double final_latitude, double final_longitude, String currentAction)
    {
        this.id = id;
        this.user_id = user_id;
        this.unit_id = unit_id;
        // equalsIgnoreCase on a null name throws, so callers pass "" rather than null to request a
        // generated name.
        if (name.equalsIgnoreCase(""))
            setName(unit_id);
        else
            setName(name);

        this.exp = exp;
        this.hitpoints = unit_hp;
        this.maxhp = unit_maxhp;
        this.sprite = sprite;
        this.fed = unit_fed;

        // Both positions start as separate LatLng objects so that later moves replace
        // current_position without touching final_position.
        this.current_position = new LatLng(current_latitude, current_longitude);
        this.final_position = new LatLng(final_latitude, final_longitude);
        this.type = "unknown";
        this.typeName = "Unknown";
        this.currentAction = currentAction;
    }

    /**
     * Points final_position at the owner's live position and then takes one move step, so it must
     * be called every tick to keep following. For another player's unit whose owner is not in
     * Player.getPlayers(), the old target stays and the unit still steps toward it.
     */
    public void follow()
    {
        if (UserChar.getId() == this.getUser_id())
        {
            this.setFinalPosition(UserChar.getCurrentPosition());
        }
        else
        {
            if (Player.getPlayers() != null) {
                if (Player.getPlayers().containsKey(this.getUser_id())) {
                    Player toPlayer = Player.getPlayers().get(this.getUser_id());
                    this.setFinalPosition(toPlayer.getCurrentPosition());
                }
            }
        }

        move();
    }
    /**
     * Within a distance of 5 from getDistance of a living player only the animation switches to
     * attacking; otherwise the target becomes final_position and the unit takes one moveTo step
     * toward it.
     */
    public void doAttack(Player player)
    {
        if (player != null) {
            if (MapFragment.getMapFragment().getDistance(current_position, player.getCurrentPosition()) < 5) {
                if (!player.isDead())
                {
                    player.setDead(player.isDead());
                    animationAction = "attacking";
                }
            } else {
                setFinalPosition(player.getCurrentPosition());
                moveTo(player.getCurrentPosition());
                animationAction = "moving";
            }
        }
    }

    /**
     * When in range of a target with hit points left, stores this unit's id as the target's
     * counterAttack, which makes the target's doAnimation show its attack frames while this id is
     * in the units map. Out of range it retargets and steps once toward the target.
     */
    public void doAttack(Unit unit)
    {
        if (unit != null) {
            if (MapFragment.getMapFragment().getDistance(current_position, unit.current_position) < 5) {
                if (unit.getHitpoints() > 0)
                {
                    unit.setCounterAttack(this.id);
                    animationAction = "attacking";
                }
            } else {
                setFinalPosition(unit.getCurrentPosition());
                moveTo(unit.getCurrentPosition());
                animationAction = "moving";
            }
        }

    }

    /**
     * Same flow as attacking a unit: in range and alive marks the monster's counterAttack with
     * this id, otherwise one step toward the monster's current position.
     */
    public void doAttack(Monster monster)
    {
        if (monster != null)
        {
            if (MapFragment.getMapFragment().getDistance(current_position, monster.getCurrentPosition()) < 5)
            {
                if (monster.getHitpoints() > 0)
                {
                    monster.setCounterAttack(this.id);
                    animationAction = "attacking";
                }
            }
            else
            {
                setFinalPosition(monster.getCurrentPosition());
                moveTo(monster.getCurrentPosition());
                animationAction = "moving";
            }
        }
    }
    /**
     * Buildings take no counterAttack mark; in range only the animation changes, out of range the
     * unit steps toward the building position.
     */
    public void doAttack(Building building)
    {
        if (building != null)
        {
           if (MapFragment.getMapFragment().getDistance(current_position, building.getPosition()) < 5)
           {
               if (building.getHitpoints() > 0)
               {
                   animationAction = "attacking";
               }
           }
            else
           {
               setFinalPosition(building.getPosition());
               moveTo(building.getPosition());
               animationAction = "moving";
           }
        }
    }

    /**
     * Switches to the overview icon straight away, whatever animationAction holds; doAnimation may
     * replace it on the next tick.
     */
    public void overviewAnimation()
    {
            this.currentMarkerIcon = this.markerOverviewIcon;
    }

    /**
     * Packs the building into the type field so the stored order reads like
     * "work:building#12#52.5#13.4:0"; work() later splits that on ":" and "#" to get the
     * coordinates at indexes 2 and 3.
     */
    public void use(Building building)
    {
        saveAction("work", "building" + "#" + String.valueOf(building.getId()) + "#" + building.getPosition().latitude + "#" + building.getPosition().longitude, 0);
    }

    public void attack(Unit unit)
    {
        saveAction("attack", "unit", unit.getId());
    }

    public void attack(Monster monster)
    {
        saveAction("attack", "monster", monster.getId());
    }

    public void attack(Player player)
    {
        saveAction("attack", "player", player.getId());
    }

    public void attack(Building building)
    {
        saveAction("attack", "building", building.getId());
    }
    public void guard(Unit unit)
    {
        saveAction("guard", "unit", unit.getId());
    }

    public void guard(Monster monster)
    {
        saveAction("guard", "monster", monster.getId());
    }

    public void guard(Player player)
    {
        saveAction("guard", "player", player.getId());
    }

    public void guard(Building building)
    {
        saveAction("guard", "building", building.getId());
    }

    /**
     * Moves one step toward the given position without touching final_position. Each call changes
     * each coordinate by exactly one step of dspeed + speed * uspeed degrees: with speed 10 that
     * is 0.000001 + 10 * 0.0000001 = 0.000002. The first test is true at or above target -
     * postdelta, so a coordinate equal to the target still steps downward.
     */
    public void moveTo(LatLng position)
    {
        double new_lat = this.current_position.latitude;
        double new_lng = this.current_position.longitude;

        double postdelta = 0.000001;
        double dspeed = 0.000001;
        double uspeed = 0.0000001;

        // If this test fails the coordinate is at most target - postdelta, so the else-if below is
        // then true as well and the coordinate rises.
        if (this.current_position.latitude > position.latitude - postdelta)
            new_lat = this.current_position.latitude - dspeed - this.getSpeed() * uspeed   ;
        else if (this.current_position.latitude < position.latitude + postdelta)
            new_lat = this.current_position.latitude + dspeed + this.getSpeed() * uspeed;

        if (this.current_position.longitude > position.longitude - postdelta)
            new_lng = this.current_position.longitude - dspeed - this.getSpeed() * uspeed;
        else if (this.current_position.longitude < position.longitude + postdelta)
            new_lng = this.current_position.longitude + dspeed + this.getSpeed() * uspeed;

        animationAction = "moving";
        this.setCurrentPosition(new LatLng(new_lat, new_lng));
    }

    /**
     * Same stepping rule as moveTo, but toward the stored final_position; follow and other tick
     * code call it repeatedly until the position is reached.
     */
    public void move()
    {
        double new_lat = this.getCurrentPosition().latitude;
        double new_lng = this.getCurrentPosition().longitude;

        double postdelta = 0.000001;
        double dspeed = 0.000001;
        double uspeed = 0.0000001;

        if (this.getCurrentPosition().latitude > this.getFinalPosition().latitude - postdelta)
            new_lat = this.getCurrentPosition().latitude - dspeed - this.getSpeed() * uspeed   ;
        else if (this.getCurrentPosition().latitude < this.getFinalPosition().latitude + postdelta)
            new_lat = this.getCurrentPosition().latitude + dspeed + this.getSpeed() * uspeed;

        if (this.getCurrentPosition().longitude > this.getFinalPosition().longitude - postdelta)
            new_lng = this.getCurrentPosition().longitude - dspeed - this.getSpeed() * uspeed;
        else if (this.getCurrentPosition().longitude < this.getFinalPosition().longitude + postdelta)
            new_lng = this.getCurrentPosition().longitude + dspeed + this.getSpeed() * uspeed;


        animationAction = "moving";
        this.setCurrentPosition(new LatLng(new_lat, new_lng));
    }

    public void setAction(String action)
    {
            currentAction = action;
    }

    /**
     * Sets currentAction locally before the request is sent, so the local order reflects the
     * change even if the server update is still pending; a fresh UnitWorker with this unit
     * attached is created for each request.
     */
    public void saveAction(String action, String type, int id)
    {
        currentAction = action + ":" + type + ":" + String.valueOf(id);
        unitWorker = new UnitWorker(Necromancy.getContext());
        unitWorker.setUnit(this);
        unitWorker.execute("setaction", String.valueOf(this.id), currentAction);
    }

    /**
     * Sends a transfer request with this unit's id and the receiving player's id; no local fields
     * change here.
     */
    public void transfer(Player player)
    {
        unitWorker = new UnitWorker(Necromancy.getContext());
        unitWorker.setUnit(this);
        unitWorker.execute("transferunit", String.valueOf(this.id), String.valueOf(player.getId()));
    }

    /**
     * Copies base stats for the given type id from the Information table; it sets maxhp but not
     * hitpoints, and a missing row throws on the first getter.
     */
    public void loadUnitInformation(int id)
    {
        HashMap<Integer, unit_info_table> unit_info = Information.getUnit_info();
        unit_info_table row = unit_info.get(id);

        setTypeName(row.getName());
        setMaxhp(row.getHitpoints());
        setAttack(row.getAttack());
        setDefense(row.getDefense());
        setSpeed(row.getSpeed());
        setCarry(row.getCarry());
        setFed(row.getFed());
        setInvoke_items(row.getInvoke_items());
        setUpgradeItem(Item.create(row.getUpgrade_item()));
        setItems(row.getItems());

    }

    /**
     * Starts one upgrade request per unit type, looping i from 1 to the table size, which assumes
     * type ids run contiguously from 1; set chooses "check" over "nocheck" as the option sent.
     */
    public static void loadUpgradeInformation(boolean set)
    {
        HashMap<Integer, unit_info_table> unit_info = Information.getUnit_info();
        String option = "nocheck";

        if (set)
           option = "check";

        for (int i = 1; i <= unit_info.size(); i++)
        {
            UnitUpgradeWorker unitUpgradeWorker = new UnitUpgradeWorker(Necromancy.getContext());
            unitUpgradeWorker.execute("get", option, String.valueOf(UserChar.getId()), String.valueOf(i));
        }
    }

    /**
     * Same as the overload above but builds the workers with the given context instead of
     * Necromancy.getContext().
     */
    public static void loadUpgradeInformation(boolean set, Context context)
    {
        HashMap<Integer, unit_info_table> unit_info = Information.getUnit_info();
        String option = "nocheck";

        if (set)
            option = "check";

        for (int i = 1; i <= unit_info.size(); i++)
        {
            UnitUpgradeWorker unitUpgradeWorker = new UnitUpgradeWorker(context);
            unitUpgradeWorker.execute("get", option, String.valueOf(UserChar.getId()), String.valueOf(i));
        }
    }

    /**
     * Sends hit points 0 to the server, lowers the user's unit count by one and drops this id from
     * the shared map; it lowers the count whoever owns the unit and needs getUnits() to be
     * non-null.
     */
    public void destroy()
    {
        setHitpoints(0);
        unitWorker = new UnitWorker(Necromancy.getContext());
        unitWorker.execute("sethp", String.valueOf(this.id), String.valueOf(hitpoints));
        UserChar.setUnitAmount(UserChar.getUnitAmount() - 1);
        HashMap<Integer, Unit> units = Unit.getUnits();
        units.remove(this.id);
        Unit.setUnits(units);
    }

    /**
     * Returns the type's base value for the named stat times the level, e.g. base attack 3 at
     * level 4 gives 12; an unknown stat name gives 0, and a missing table row throws.
     */
    public int getUpgradeValue(String what, int level)
    {
        int increase = 0;
        HashMap<Integer, unit_info_table> unit_info = Information.getUnit_info();
        unit_info_table row = unit_info.get(this.getUnit_id());

        switch (what) {
            case "hp":
                increase = row.getHitpoints();
                break;
            case "attack":
                increase = row.getAttack();
                break;
            case "defense":
                increase = row.getDefense();
                break;
            case "speed":
                increase = row.getSpeed();
                break;
            case "carry":
                increase = row.getCarry();
                break;
        }
        return increase * level;
    }


    public String getInvoke_items() {
        return invoke_items;
    }

    public void setInvoke_items(String invoke_items) {
        this.invoke_items = invoke_items;
    }

    /**
     * Cost depends only on the level through Necromancy.compute, not on the unit type.
     */
    public int getUpgradeCost(int level)
    {
        return Necromancy.compute(level);
    }
    public Item getUpgradeItem() {
        return upgradeItem;
    }
    // getter and setter

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Builds "<owner>'s <type name>" from the UnitNames array at index unit_id - 1, so unit_id
     * must be 1 up to the array length or the array access throws. Player.getPlayers() must be
     * non-null when the unit belongs to another user.
     */
    public void setName(int unit_id) {
        String unit_name = "unknown";

        Resources res = Necromancy.getAvailableActivity().getResources();
        // Resource string arrays do not hold null entries, so this check is true whenever the
        // index is valid.
        if (res.getStringArray(R.array.UnitNames)[unit_id - 1] != null) {
            unit_name = res.getStringArray(R.array.UnitNames)[unit_id - 1];

            if (UserChar.getId() == this.user_id)
                name = UserChar.getUsername() + "'s " + unit_name;
            else
            {
                if (Player.getPlayers().containsKey(this.user_id))
                {
                    name = Player.getPlayers().get(this.user_id).getUsername() + "'s " + unit_name;
                }
                else
                {
                    name = unit_name;
                }
            }
        } else
            name = unit_name;

    }

    /**
     * Returns a composite key rather than the raw type, e.g. "unknown<:>7<:>3" for type "unknown",
     * id 7 and user 3; setType stores only the raw part.
     */
    public String getType() {
        return type + "<:>" + id + "<:>" + user_id ;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getUnit_id() {
        return unit_id;
    }

    public void setUnit_id(int unit_id) {
        this.unit_id = unit_id;
    }

    public int getCurrentMarkerIcon() {
        return currentMarkerIcon;
    }

    public void setCurrentMarkerIcon(int currentMarkerIcon) {
        this.currentMarkerIcon = currentMarkerIcon;
    }

    public void setMarkerStandardIcon(int markerStandardIcon) {
        this.markerStandardIcon = markerStandardIcon;
    }

    public LatLng getCurrentPosition() {
        return current_position;
    }

    public void setCurrentPosition(LatLng position) {
        this.current_position = position;
    }


    public LatLng getFinalPosition() { return final_position; }

    public void setFinalPosition(LatLng position) {
        this.final_position = position;
    }


    public String getCurrentAction() {
        return currentAction;
    }

    public void setCurrentAction(String currentAction) {
        this.currentAction = currentAction;
    }

    public int getPortrait() {
        return portrait;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getHitpoints() {
        return hitpoints;
    }

    public void setHitpoints(int hitpoints) {
        this.hitpoints = hitpoints;
    }

    public int getMaxhp() {
        return maxhp;
    }

    public void setMaxhp(int maxhp) {
        this.maxhp = maxhp;
    }

    public int getFed() {
        return fed;
    }

    public void setFed(int fed) {
        this.fed = fed;
    }

    public int getAttack() {
        return attack;
    }

    public void setAttack(int attack) {
        this.attack = attack;
    }

    public int getDefense() {
        return defense;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }


    /**
     * Returns the same items string loaded from the table in loadUnitInformation.
     */
    public String getInvokeRessourceInfo()
    {
        return getItems();
    }

    public int getCarryWood() {
        return carryWood;
    }

    public void setCarryWood(int carryWood) {
        this.carryWood = carryWood;
    }

    public int getCarryStone() {
        return carryStone;
    }

    public void setCarryStone(int carryStone) {
        this.carryStone = carryStone;
    }

    public int getCarryIron() {
        return carryIron;
    }

    public void setCarryIron(int carryIron) {
        this.carryIron = carryIron;
    }

    public int getCarrySilver() {
        return carrySilver;
    }

    public void setCarrySilver(int carrySilver) {
        this.carrySilver = carrySilver;
    }

    public int getCarryGold() {
        return carryGold;
    }

    public void setCarryGold(int carryGold) {
        this.carryGold = carryGold;
    }

    public int getCarry() {
        return carry;
    }

    public void setCarry(int carry) {
        this.carry = carry;
    }

    /**
     * Full means the five carried resources together reach carry plus maxcarry; with carry 10,
     * maxcarry 5 and 8 wood plus 7 stone the sum 15 meets 15, so it returns true.
     */
    public boolean hasFullCarry() {
        boolean retVal = false;

        int currentCarry = getCarryWood() + getCarryStone() + getCarryIron() + getCarrySilver() + getCarryGold();

        if (currentCarry >= getCarry() + getMaxcarry())
        {
            retVal = true;
        }
        return retVal;
    }

    public int getSpellbookImage() {
        return spellbookImage;
    }

    public void setSpellbookImage(int spellbookImage) {
        this.spellbookImage = spellbookImage;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getMarkerOverviewIcon() {
        return markerOverviewIcon;
    }

    public void setMarkerOverviewIcon(int markerOverviewIcon) {
        this.markerOverviewIcon = markerOverviewIcon;
    }

    /**
     * Only a getter exists; subclasses change this icon by assigning the field directly.
     */
    public int getMarkerOverviewEnemyIcon() { return this.markerOverviewEnemyIcon; }

    public int getAnimStay() {
        return animStay;
    }

    public void setAnimStay(int animStay) {
        this.animStay = animStay;
    }

    public int getAnimMoveUp1() {
        return animMoveUp1;
    }

    public void setAnimMoveUp1(int animMoveUp1) {
        this.animMoveUp1 = animMoveUp1;
    }

    public int getAnimMoveUp2() {
        return animMoveUp2;
    }

    public void setAnimMoveUp2(int animMoveUp2) {
        this.animMoveUp2 = animMoveUp2;
    }

    public int getAnimMoveUp3() {
        return animMoveUp3;
    }

    public void setAnimMoveUp3(int animMoveUp3) {
        this.animMoveUp3 = animMoveUp3;
    }

    public int getAnimMoveDown1() {
        return animMoveDown1;
    }

    public void setAnimMoveDown1(int animMoveDown1) {
        this.animMoveDown1 = animMoveDown1;
    }

    public int getAnimMoveDown2() {
        return animMoveDown2;
    }

    public void setAnimMoveDown2(int animMoveDown2) {
        this.animMoveDown2 = animMoveDown2;
    }

    public int getAnimMoveDown3() {
        return animMoveDown3;
    }

    public void setAnimMoveDown3(int animMoveDown3) {
        this.animMoveDown3 = animMoveDown3;
    }

    public int getAnimMoveLeft1() {
        return animMoveLeft1;
    }

    public void setAnimMoveLeft1(int animMoveLeft1) {
        this.animMoveLeft1 = animMoveLeft1;
    }

    public int getAnimMoveLeft2() {
        return animMoveLeft2;
    }

    public void setAnimMoveLeft2(int animMoveLeft2) {
        this.animMoveLeft2 = animMoveLeft2;
    }

    public int getAnimMoveLeft3() {
        return animMoveLeft3;
    }

    public void setAnimMoveLeft3(int animMoveLeft3) {
        this.animMoveLeft3 = animMoveLeft3;
    }

    public int getAnimMoveRight1() {
        return animMoveRight1;
    }

    public void setAnimMoveRight1(int animMoveRight1) {
        this.animMoveRight1 = animMoveRight1;
    }

    public int getAnimMoveRight2() {
        return animMoveRight2;
    }

    public void setAnimMoveRight2(int animMoveRight2) {
        this.animMoveRight2 = animMoveRight2;
    }

    public int getAnimMoveRight3() {
        return animMoveRight3;
    }

    public void setAnimMoveRight3(int animMoveRight3) {
        this.animMoveRight3 = animMoveRight3;
    }

    public int getAnimWork() {
        return animWork;
    }

    public void setAnimWork(int animWork) {
        this.animWork = animWork;
    }

    public int getAnimAttack1() {
        return animAttack1;
    }

    public int getAnimAttack2() {
        return animAttack2;
    }

    public int getAnimAttack3() {
        return animAttack3;
    }

    public int getAnimAttack4() {
        return animAttack4;
    }

    public void setAnimAttack1(int animAttack) {
        this.animAttack1 = animAttack;
    }

    public void setAnimAttack2(int animAttack) {
        this.animAttack2 = animAttack;
    }

    public void setAnimAttack3(int animAttack) {
        this.animAttack3 = animAttack;
    }

    public void setAnimAttack4(int animAttack) {
        this.animAttack4 = animAttack;
    }

    public int getAnimCount() {
        return animCount;
    }

    public void setAnimCount(int animCount) {
        this.animCount = animCount;
    }

    /**
     * Branches are checked in priority order, so a moving unit shows movement even while attacked.
     * The attack branch also fires when counterAttack names a unit in the map, and since
     * counterAttack starts at 0 a map entry with key 0 selects it too. The units map must be
     * non-null whenever animationAction is not "moving".
     */
    public void doAnimation()
    {
        if (animationAction.equalsIgnoreCase("moving"))
            moveAnimation();
        else if (animationAction.equalsIgnoreCase("attacking") || units.containsKey(getCounterAttack()))
            attackAnimation();
        else if (animationAction.equalsIgnoreCase("working"))
           workAnimation();
        else if (animationAction.equalsIgnoreCase("staying"))
            noAnimation();
        else
            noAnimation();
    }

    /**
     * Only the animation state changes here; position and order stay as they are.
     */
    public void stay()
    {
        animationAction = "staying";
    }
    /**
     * Reads the coordinates stored by use() from currentAction, e.g.
     * "work:building#12#52.5#13.4:0" gives 52.5 and 13.4, and starts the work animation once the
     * unit is closer than 5; non-work orders leave animationAction as it is.
     */
    public void work()
    {
        String[] action = this.getCurrentAction().split(":");
        if (action[0].equalsIgnoreCase("work"))
        {
            String[] where = action[1].split("#");
            float distance = MapFragment.getMapFragment().getDistance(new LatLng(Double.parseDouble(where[2]), Double.parseDouble(where[3])), getCurrentPosition());
            if (distance < 5)
                animationAction = "working";
        }
    }
    /**
     * Resets to the standard icon and leaves animCount unchanged.
     */
    private void noAnimation()
    {
        this.currentMarkerIcon = this.markerStandardIcon;
    }

    /**
     * Chooses the frame from animCount but does not advance it; only moveAnimation steps the
     * counter, so any value other than 1 to 3 shows the fourth frame.
     */
    private void attackAnimation()
    {
        if (this.getAnimCount() == 1)
        {
            this.setCurrentMarkerIcon(this.getAnimAttack1());
        }
        else if (this.getAnimCount() == 2)
        {
            this.setCurrentMarkerIcon(this.getAnimAttack2());
        }
        else if (this.getAnimCount() == 3)
        {
            this.setCurrentMarkerIcon(this.getAnimAttack3());
        }
        else
        {
            this.setCurrentMarkerIcon(this.getAnimAttack4());
        }
    }

    /**
     * Picks n from 1 to 10: 5 to 10 (six of ten) shows the up frame, 3 or 4 the left frame and 1
     * or 2 the right frame, so the icon jitters randomly each tick.
     */
    private void workAnimation()
    {
        Random r = new Random();

        int n = r.nextInt(10) + 1;
        if (n > 4)
        {
            currentMarkerIcon = animMoveUp2;
        }
        else if (n > 2)
        {
            currentMarkerIcon = animMoveLeft2;
        }
        else
        {
            currentMarkerIcon = animMoveRight2;
        }
    }
    /**
     * In overview mode it shows the overview icon and leaves animCount alone; otherwise it chooses
     * a direction from the larger of the north-south and east-west distances and then steps
     * animCount through 1, 2, 3, 1.
     */
    private void moveAnimation()
    {
        if (MapFragment.getMapFragment().isOverviewMode())
        {
            this.setCurrentMarkerIcon(this.getMarkerOverviewIcon());
        }
        else {
            // distanceLat compares the current point with a point on the target's latitude at the
            // current longitude, isolating the north-south part; distanceLng does the same for
            // east-west on the line below.
            float distanceLat = MapFragment.getMapFragment().getDistance(new LatLng(this.getCurrentPosition().latitude, this.getCurrentPosition().longitude), new LatLng(this.getFinalPosition().latitude, this.getCurrentPosition().longitude));
            float distanceLng = MapFragment.getMapFragment().getDistance(new LatLng(this.getCurrentPosition().latitude, this.getCurrentPosition().longitude), new LatLng(this.getCurrentPosition().latitude, this.getFinalPosition().longitude));


            // Within a distance of 1 of the target the stay icon is shown instead of a walking
            // frame, and equal axis distances also fall back to it.
            if (MapFragment.getMapFragment().getDistance(this.getCurrentPosition(), this.getFinalPosition()) > 1.0f) {
                if (distanceLat > distanceLng) {
                    if (this.getFinalPosition().latitude > this.getCurrentPosition().latitude) {
                        this.animationMoveUp();
                    } else {
                        this.animationMoveDown();
                    }
                } else if (distanceLat < distanceLng) {
                    if (this.getFinalPosition().longitude > this.getCurrentPosition().longitude) {
                        this.animationMoveRight();
                    } else {
                        this.animationMoveLeft();
                    }
                } else {
                    this.setCurrentMarkerIcon(this.getAnimStay());
                }
            } else {
                this.setCurrentMarkerIcon(this.getAnimStay());
            }

            // Cycles the counter 1, 2, 3 and back to 1, which keeps the direction methods in their
            // first three branches.
            if (this.getAnimCount() < 3) {
                this.setAnimCount(this.getAnimCount() + 1);
            } else {
                this.setAnimCount(1);
            }
        }
    }

    /**
     * Maps animCount 1, 2 and 3 to the three up frames; any other count reuses the first frame.
     * The down, left and right methods below follow the same layout.
     */
    private void animationMoveUp()
    {
        if (this.getAnimCount() == 1)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveUp1());
        }
        else if (this.getAnimCount() == 2)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveUp2());
        }
        else if (this.getAnimCount() == 3)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveUp3());
        }
        else
        {
            this.setCurrentMarkerIcon(this.getAnimMoveUp1());
        }
    }

    private void animationMoveDown()
    {
        if (this.getAnimCount() == 1)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveDown1());
        }
        else if (this.getAnimCount() == 2)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveDown2());
        }
        else if (this.getAnimCount() == 3)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveDown3());
        }
        else
        {
            this.setCurrentMarkerIcon(this.getAnimMoveDown1());
        }
    }

    private void animationMoveLeft()
    {
        if (this.getAnimCount() == 1)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveLeft1());
        }
        else if (this.getAnimCount() == 2)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveLeft2());
        }
        else if (this.getAnimCount() == 3)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveLeft3());
        }
        else
        {
            this.setCurrentMarkerIcon(this.getAnimMoveLeft1());
        }
    }

    private void animationMoveRight()
    {
        if (this.getAnimCount() == 1)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveRight1());
        }
        else if (this.getAnimCount() == 2)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveRight2());
        }
        else if (this.getAnimCount() == 3)
        {
            this.setCurrentMarkerIcon(this.getAnimMoveRight3());
        }
        else
        {
            this.setCurrentMarkerIcon(this.getAnimMoveRight1());
        }
    }

    /**
     * Holds the attacker's unit id set through doAttack; doAnimation only acts on it when that id
     * is a key in the units map.
     */
    public int getCounterAttack() {
        return counterAttack;
    }

    public void setCounterAttack(int counterAttack) {
        this.counterAttack = counterAttack;
    }

    /**
     * Only stores and returns the flag; nothing in this class reads it to block work() or use().
     */
    public boolean canWork() {
        return canWork;
    }

    public void setCanWork(boolean canWork) {
        this.canWork = canWork;
    }

    public String getAnimationAction() {
        return animationAction;
    }

    public void setAnimationAction(String animationAction) {
        this.animationAction = animationAction;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getSprite() {
        return sprite;
    }

    public void setSprite(int sprite) {
        this.sprite = sprite;
    }

    /**
     * Extra capacity that hasFullCarry adds to carry; it is not set by loadUnitInformation, so it
     * stays 0 unless set here.
     */
    public int getMaxcarry() {
        return maxcarry;
    }

    public void setMaxcarry(int maxcarry) {
        this.maxcarry = maxcarry;
    }
}
