/*
 * Defines the skeletal knight. The constructor hands Unit the fixed 4 and 1, marks the type
 * "skeletalknight", disallows work and reuses the skeleton portrait and spellbook image. It binds
 * its own movement frames and four separate attack frames. It then loads unit information and
 * applies getUpgradeValue to max HP, attack, defense, speed and carry. The upgrade levels and the
 * flag are static fields shared by all knights and are read only inside the constructor.
 */
package de.melsatro.necromancy.Map.Units;

import de.melsatro.necromancy.R;

public class SkeletalKnight extends Unit {

    // is used to know, if Upgrades have been loaded already

    static boolean upgradesInitialized = false;
    // local values for certain upgrades will be stored in the following variables
    static int hitpointUpgrade = 0;
    /**
     * One value for the whole class; it starts at 0 and changes only through its static setter.
     */
    static int attackUpgrade = 0;
    static int defenseUpgrade = 0;
    static int speedUpgrade = 0;
    static int carryUpgrade = 0;

    public SkeletalKnight(int id, int user_id, String name, int unit_hp, int unit_maxhp,int exp, int unit_fed, double current_latitude, double current_longitude, double final_latitude, double final_longitude,  String unit_action){
        // The parameters arrive as unit_hp, unit_maxhp, exp and go to Unit as exp, unit_hp,
        // unit_maxhp; for example hp 50, maxhp 60 and exp 7 reach Unit as 7, 50, 60.
        super(id, user_id, 4, name,1, exp, unit_hp, unit_maxhp, unit_fed, current_latitude, current_longitude, final_latitude, final_longitude, unit_action);
        setType("skeletalknight");
        setCanWork(false);
        setMarkerOverviewIcon(R.drawable.icon_skeleton_overview);
        // The knight shares the Skeleton's portrait and spellbook images.
        setPortrait(R.drawable.portrait_unit_skeleton);
        setSpellbookImage(R.drawable.spellbook_skeleton);
        setAnimStay(R.drawable.icon_skeletalknight_move_down2);
        setAnimMoveUp1(R.drawable.icon_skeletalknight_move_up1);
        setAnimMoveUp2(R.drawable.icon_skeletalknight_move_up2);
        setAnimMoveUp3(R.drawable.icon_skeletalknight_move_up3);
        setAnimMoveDown1(R.drawable.icon_skeletalknight_move_down1);
        setAnimMoveDown2(R.drawable.icon_skeletalknight_move_down2);
        setAnimMoveDown3(R.drawable.icon_skeletalknight_move_down3);
        setAnimMoveLeft1(R.drawable.icon_skeletalknight_move_left1);
        setAnimMoveLeft2(R.drawable.icon_skeletalknight_move_left2);
        setAnimMoveLeft3(R.drawable.icon_skeletalknight_move_left3);
        setAnimMoveRight1(R.drawable.icon_skeletalknight_move_right1);
        setAnimMoveRight2(R.drawable.icon_skeletalknight_move_right2);
        setAnimMoveRight3(R.drawable.icon_skeletalknight_move_right3);
        // Unlike the other units shown, the attack cycle uses four distinct images.
        setAnimAttack1(R.drawable.icon_skeletalknight_attack1);
        setAnimAttack2(R.drawable.icon_skeletalknight_attack2);
        setAnimAttack3(R.drawable.icon_skeletalknight_attack3);
        setAnimAttack4(R.drawable.icon_skeletalknight_attack4);
        // The work frame is the same image as the stay frame.
        setAnimWork(R.drawable.icon_skeletalknight_move_down2);
        setCurrentMarkerIcon(getAnimStay());
        setMarkerStandardIcon(getAnimStay());
        // Runs after every image is set and before the stat lines, which therefore have the last
        // word on the five stats.
        loadUnitInformation(getUnit_id());

        // set maxhp, attack, defense, speed and carry including upgrades
        setMaxhp(getUpgradeValue("hp", getHitpointUpgrade()));
        setAttack(getUpgradeValue("attack", getAttackUpgrade()));
        setDefense(getUpgradeValue("defense", getDefenseUpgrade()));
        setSpeed(getUpgradeValue("speed", getSpeedUpgrade()));
        setCarry(getUpgradeValue("carry", getCarryUpgrade()));
    }

    // getter and setter for Upgrade variables

    public static boolean isUpgradesInitialized() {
        // The constructor never consults this flag; it only holds whatever callers store.
        return upgradesInitialized;
    }

    public static void setUpgradesInitialized(boolean upgradesInitialized) {
        SkeletalKnight.upgradesInitialized = upgradesInitialized;
    }

    public static int getHitpointUpgrade() {
        return hitpointUpgrade;
    }

    public static void setHitpointUpgrade(int hitpointUpgrade) {
        // New levels affect only knights created afterwards, since stats are computed once at
        // construction.
        SkeletalKnight.hitpointUpgrade = hitpointUpgrade;
    }

    public static int getAttackUpgrade() {
        return attackUpgrade;
    }

    public static void setAttackUpgrade(int attackUpgrade) {
        SkeletalKnight.attackUpgrade = attackUpgrade;
    }

    public static int getDefenseUpgrade() {
        return defenseUpgrade;
    }

    public static void setDefenseUpgrade(int defenseUpgrade) {
        SkeletalKnight.defenseUpgrade = defenseUpgrade;
    }

    public static int getSpeedUpgrade() {
        return speedUpgrade;
    }

    public static void setSpeedUpgrade(int speedUpgrade) {
        SkeletalKnight.speedUpgrade = speedUpgrade;
    }

    public static int getCarryUpgrade() {
        return carryUpgrade;
    }

    public static void setCarryUpgrade(int carryUpgrade) {
        SkeletalKnight.carryUpgrade = carryUpgrade;
    }
}
