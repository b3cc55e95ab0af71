/*
 * Defines the skeletal dog unit. The constructor passes 3 and 1 to Unit, tags the type
 * "skeletaldog", forbids work and wires its lying stay image plus its movement, attack and work
 * frames. It then loads unit information and finally sets the five stats from getUpgradeValue,
 * using class-level upgrade values. Those values, like the initialized flag, are static and shared
 * by every dog, and nothing here reapplies them to units already built.
 */
package de.melsatro.necromancy.Map.Units;

import de.melsatro.necromancy.R;

public class SkeletalDog extends Unit {

    // is used to know, if Upgrades have been loaded already

    static boolean upgradesInitialized = false;
    // local values for certain upgrades will be stored in the following variables
    static int hitpointUpgrade = 0;
    /**
     * Shared by all SkeletalDog instances and 0 until setAttackUpgrade runs; the other levels
     * behave the same way.
     */
    static int attackUpgrade = 0;
    static int defenseUpgrade = 0;
    static int speedUpgrade = 0;
    static int carryUpgrade = 0;

    public SkeletalDog(int id, int user_id, String name, int unit_hp, int unit_maxhp,int exp, int unit_fed, double current_latitude, double current_longitude, double final_latitude, double final_longitude,  String unit_action){
        // Arguments are reordered: the constructor takes unit_hp, unit_maxhp, exp, but Unit
        // receives exp first, so new SkeletalDog(1, 2, "dog", 30, 40, 100, ...) gives Unit exp
        // 100, hp 30 and maxhp 40.
        super(id, user_id, 3, name, 1,exp, unit_hp, unit_maxhp, unit_fed, current_latitude, current_longitude, final_latitude, final_longitude, unit_action);
        setType("skeletaldog");
        // Dogs cannot work, though an attack image is still set as the work frame below.
        setCanWork(false);
        setMarkerOverviewIcon(R.drawable.icon_skeleton_overview);
        setPortrait(R.drawable.portrait_unit_skeletaldog);
        setSpellbookImage(R.drawable.spellbook_skeletaldog);
        setAnimStay(R.drawable.icon_skeletaldog_lay);
        setAnimMoveUp1(R.drawable.icon_skeletaldog_move_up0);
        setAnimMoveUp2(R.drawable.icon_skeletaldog_move_up1);
        setAnimMoveUp3(R.drawable.icon_skeletaldog_move_up2);
        setAnimMoveDown1(R.drawable.icon_skeletaldog_move_down0);
        setAnimMoveDown2(R.drawable.icon_skeletaldog_move_down1);
        setAnimMoveDown3(R.drawable.icon_skeletaldog_move_down2);
        setAnimMoveLeft1(R.drawable.icon_skeletaldog_move_left0);
        setAnimMoveLeft2(R.drawable.icon_skeletaldog_move_left1);
        setAnimMoveLeft3(R.drawable.icon_skeletaldog_move_left2);
        setAnimMoveRight1(R.drawable.icon_skeletaldog_move_right0);
        setAnimMoveRight2(R.drawable.icon_skeletaldog_move_right1);
        setAnimMoveRight3(R.drawable.icon_skeletaldog_move_right2);
        // The attack cycle alternates the second left-moving frame with the attack image.
        setAnimAttack1(R.drawable.icon_skeletaldog_move_left1);
        setAnimAttack2(R.drawable.icon_skeletaldog_attack);
        setAnimAttack3(R.drawable.icon_skeletaldog_move_left1);
        setAnimAttack4(R.drawable.icon_skeletaldog_attack);
        setAnimWork(R.drawable.icon_skeletaldog_attack);
        // Marker icons reuse the stay image, so setAnimStay has to come first.
        setCurrentMarkerIcon(getAnimStay());
        setMarkerStandardIcon(getAnimStay());
        loadUnitInformation(getUnit_id());
        // set maxhp, attack, defense, speed and carry including upgrades
        setMaxhp(getUpgradeValue("hp", getHitpointUpgrade()));
        // Keys must match what getUpgradeValue expects; a level of 0 is passed when no setter has
        // run.
        setAttack(getUpgradeValue("attack", getAttackUpgrade()));
        setDefense(getUpgradeValue("defense", getDefenseUpgrade()));
        setSpeed(getUpgradeValue("speed", getSpeedUpgrade()));
        setCarry(getUpgradeValue("carry", getCarryUpgrade()));
    }

    // getter and setter for Upgrade variables

    public static boolean isUpgradesInitialized() {
        // Only callers set this flag, and construction ignores it, so stats use whatever levels
        // are stored at that moment.
        return upgradesInitialized;
    }

    public static void setUpgradesInitialized(boolean upgradesInitialized) {
        SkeletalDog.upgradesInitialized = upgradesInitialized;
    }

    public static int getHitpointUpgrade() {
        return hitpointUpgrade;
    }

    public static void setHitpointUpgrade(int hitpointUpgrade) {
        SkeletalDog.hitpointUpgrade = hitpointUpgrade;
    }

    public static int getAttackUpgrade() {
        return attackUpgrade;
    }

    public static void setAttackUpgrade(int attackUpgrade) {
        SkeletalDog.attackUpgrade = attackUpgrade;
    }

    public static int getDefenseUpgrade() {
        return defenseUpgrade;
    }

    public static void setDefenseUpgrade(int defenseUpgrade) {
        SkeletalDog.defenseUpgrade = defenseUpgrade;
    }

    public static int getSpeedUpgrade() {
        return speedUpgrade;
    }

    public static void setSpeedUpgrade(int speedUpgrade) {
        SkeletalDog.speedUpgrade = speedUpgrade;
    }

    public static int getCarryUpgrade() {
        return carryUpgrade;
    }

    public static void setCarryUpgrade(int carryUpgrade) {
        SkeletalDog.carryUpgrade = carryUpgrade;
    }
}
