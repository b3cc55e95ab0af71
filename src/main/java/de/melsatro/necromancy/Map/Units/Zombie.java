/*
 * Builds the zombie kind of map unit and holds the upgrade levels that every zombie shares. The
 * constructor hands its arguments to Unit, sets the zombie type string and its overview, portrait
 * and spellbook images, then picks an animation frame set with loadSprites. After loading unit
 * information by id, it feeds each static upgrade level, together with a stat key, into
 * getUpgradeValue and stores the results as max hitpoints, attack, defense, speed and carry. The
 * static setters must run before a zombie is built for that zombie's stats to include those
 * levels.
 */
package de.melsatro.necromancy.Map.Units;

import de.melsatro.necromancy.R;

/**
 * Adds no fields of its own; each instance holds the state that Unit keeps, and the only state
 * here is static and shared by the whole class.
 */
public class Zombie extends Unit {

    //Upgrades
    static boolean upgradesInitialized;
    /**
     * Each of these levels is package-private and static, so one value serves every Zombie; an
     * unset int starts at 0, and that 0 is what the constructor passes to getUpgradeValue until a
     * setter changes it.
     */
    static int hitpointUpgrade;
    static int attackUpgrade;
    static int defenseUpgrade;
    static int speedUpgrade;
    static int carryUpgrade;

    /**
     * Parameter order here is hp, maxhp, experience, while Unit's constructor takes experience,
     * hp, maxhp, so the super call rearranges them; keep both orders in mind when adding or moving
     * a parameter.
     */
    public Zombie(int id, int user_id, String name, int unit_sprite_set, int unit_hp, int unit_maxhp,
                  int unit_experience, int unit_fed, double current_latitude, double current_longitude, double final_latitude,
                  double final_longitude, String unit_action) {

        // The literal 1 fills Unit's third parameter for every zombie, and this class offers no
        // way to pass another value there.
        super(id, user_id, 1, name, unit_sprite_set, unit_experience, unit_hp, unit_maxhp,
                unit_fed, current_latitude, current_longitude, final_latitude, final_longitude, unit_action);

        // The string "zombie" is the type that Unit stores for this kind, set after super returns
        // so it replaces anything the base constructor put there.
        this.setType("zombie");
        this.setMarkerOverviewIcon(R.drawable.icon_zombie_overview);
        this.setPortrait(R.drawable.portrait_unit_zombie);
        this.setSpellbookImage(R.drawable.spellbook_zombie);

        // Sprite selection runs in the constructor so the marker and animation frames are filled
        // before the object is handed out; the same method can be called again later to switch
        // sets.
        loadSprites(unit_sprite_set);

        // Unit information is loaded for this unit's own id before the stat lines below call
        // getUpgradeValue, which keeps the order of the base-class calls the same for every
        // zombie.
        this.loadUnitInformation(this.getUnit_id());

        // The unit_maxhp value already given to super is followed by this setMaxhp call, which
        // stores the value getUpgradeValue returns for the "hp" key and the current shared
        // hitpoint level.
        this.setMaxhp(this.getUpgradeValue("hp", Zombie.getHitpointUpgrade()));
        // Same pattern for attack and the lines that follow: a stat key string paired with the
        // matching static level, so a new stat needs both a key and its own static field.
        this.setAttack(this.getUpgradeValue("attack", Zombie.getAttackUpgrade()));
        this.setDefense(this.getUpgradeValue("defense", Zombie.getDefenseUpgrade()));
        this.setSpeed(this.getUpgradeValue("speed", Zombie.getSpeedUpgrade()));
        // Stats are read from the statics only here, once per construction, so raising a level
        // later through a setter changes zombies built afterwards and leaves the ones that already
        // exist as they are.
        this.setCarry(this.getUpgradeValue("carry", Zombie.getCarryUpgrade()));

    }

    /**
     * Maps a sprite-set number to drawable ids through an if/else chain. Sets 2 to 13 each pick a
     * numbered frame family one lower than the set, so set 2 gives zombie1 and set 13 gives
     * zombie12. Any other number, including 0, 1, negatives and anything above 13, falls through
     * to the default move frames at the end.
     */
    public void loadSprites(int unit_sprite_set){
        // Every branch sets the same twenty properties, so a property left out of one branch would
        // keep whatever value it had before this call instead of matching the chosen set.
        if(unit_sprite_set==2){
            // The current and standard marker icons both start on the middle downward frame, so a
            // freshly built unit appears facing down in its resting pose.
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie1_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie1_down2);

            // The standing frame reuses that same middle downward image instead of a frame of its
            // own.
            this.setAnimStay(R.drawable.icon_unit_zombie1_down2);
            // Each direction gets three frames in order 1, 2, 3; here they come from the matching
            // up1, up2 and up3 images of the chosen family.
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie1_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie1_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie1_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie1_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie1_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie1_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie1_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie1_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie1_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie1_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie1_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie1_right3);
            // The first three attack frames reuse the three downward move frames, and only the
            // fourth switches to the shared attack image.
            this.setAnimAttack1(R.drawable.icon_unit_zombie1_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie1_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie1_down3);
            // The attack image and the work image are the same drawable in every branch, including
            // the default one, so no sprite set changes how attacking or working ends.
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==3){
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie2_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie2_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie2_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie2_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie2_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie2_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie2_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie2_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie2_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie2_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie2_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie2_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie2_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie2_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie2_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie2_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie2_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie2_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==4){
            // Set 4 uses zombie3 images with exactly the same layout of roles as the zombie1
            // branch above.
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie3_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie3_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie3_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie3_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie3_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie3_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie3_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie3_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie3_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie3_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie3_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie3_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie3_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie3_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie3_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie3_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie3_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie3_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==5){
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie4_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie4_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie4_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie4_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie4_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie4_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie4_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie4_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie4_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie4_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie4_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie4_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie4_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie4_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie4_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie4_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie4_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie4_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==6){
            // Set 6 picks zombie5, following the rule that the image family number is the set
            // number minus one.
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie5_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie5_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie5_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie5_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie5_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie5_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie5_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie5_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie5_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie5_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie5_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie5_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie5_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie5_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie5_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie5_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie5_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie5_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==7){
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie6_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie6_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie6_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie6_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie6_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie6_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie6_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie6_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie6_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie6_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie6_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie6_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie6_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie6_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie6_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie6_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie6_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie6_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==8){
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie7_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie7_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie7_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie7_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie7_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie7_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie7_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie7_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie7_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie7_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie7_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie7_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie7_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie7_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie7_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie7_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie7_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie7_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==9){
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie8_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie8_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie8_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie8_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie8_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie8_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie8_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie8_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie8_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie8_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie8_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie8_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie8_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie8_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie8_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie8_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie8_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie8_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==10){
            // Set 10 picks zombie9; from here on the family number has two digits only when the
            // set reaches 11.
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie9_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie9_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie9_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie9_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie9_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie9_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie9_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie9_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie9_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie9_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie9_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie9_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie9_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie9_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie9_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie9_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie9_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie9_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==11){
            // Set 11 maps to zombie10, so with the offset the family numbers run two digits for
            // the last three branches.
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie10_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie10_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie10_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie10_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie10_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie10_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie10_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie10_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie10_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie10_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie10_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie10_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie10_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie10_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie10_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie10_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie10_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie10_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==12){
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie11_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie11_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie11_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie11_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie11_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie11_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie11_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie11_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie11_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie11_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie11_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie11_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie11_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie11_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie11_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie11_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie11_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie11_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else if(unit_sprite_set==13){
            // Set 13 is the highest number handled here; it selects zombie12, the last numbered
            // family.
            this.setCurrentMarkerIcon(R.drawable.icon_unit_zombie12_down2);
            this.setMarkerStandardIcon(R.drawable.icon_unit_zombie12_down2);
            this.setAnimStay(R.drawable.icon_unit_zombie12_down2);
            this.setAnimMoveUp1(R.drawable.icon_unit_zombie12_up1);
            this.setAnimMoveUp2(R.drawable.icon_unit_zombie12_up2);
            this.setAnimMoveUp3(R.drawable.icon_unit_zombie12_up3);
            this.setAnimMoveDown1(R.drawable.icon_unit_zombie12_down1);
            this.setAnimMoveDown2(R.drawable.icon_unit_zombie12_down2);
            this.setAnimMoveDown3(R.drawable.icon_unit_zombie12_down3);
            this.setAnimMoveLeft1(R.drawable.icon_unit_zombie12_left1);
            this.setAnimMoveLeft2(R.drawable.icon_unit_zombie12_left2);
            this.setAnimMoveLeft3(R.drawable.icon_unit_zombie12_left3);
            this.setAnimMoveRight1(R.drawable.icon_unit_zombie12_right1);
            this.setAnimMoveRight2(R.drawable.icon_unit_zombie12_right2);
            this.setAnimMoveRight3(R.drawable.icon_unit_zombie12_right3);
            this.setAnimAttack1(R.drawable.icon_unit_zombie12_down1);
            this.setAnimAttack2(R.drawable.icon_unit_zombie12_down2);
            this.setAnimAttack3(R.drawable.icon_unit_zombie12_down3);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
        else{
            // Default branch for any unmatched number: these images are numbered from 0, so the
            // resting and marker frame is down1, the middle one of down0 to down2.
            this.setCurrentMarkerIcon(R.drawable.icon_zombie_move_down1);
            this.setMarkerStandardIcon(R.drawable.icon_zombie_move_down1);
            this.setAnimStay(R.drawable.icon_zombie_move_down1);
            // Move frames here take the 0, 1 and 2 images in that order, one step lower than the
            // 1, 2, 3 numbering in the branches above.
            this.setAnimMoveUp1(R.drawable.icon_zombie_move_up0);
            this.setAnimMoveUp2(R.drawable.icon_zombie_move_up1);
            this.setAnimMoveUp3(R.drawable.icon_zombie_move_up2);
            this.setAnimMoveDown1(R.drawable.icon_zombie_move_down0);
            this.setAnimMoveDown2(R.drawable.icon_zombie_move_down1);
            this.setAnimMoveDown3(R.drawable.icon_zombie_move_down2);
            this.setAnimMoveLeft1(R.drawable.icon_zombie_move_left0);
            this.setAnimMoveLeft2(R.drawable.icon_zombie_move_left1);
            this.setAnimMoveLeft3(R.drawable.icon_zombie_move_left2);
            this.setAnimMoveRight1(R.drawable.icon_zombie_move_right0);
            this.setAnimMoveRight2(R.drawable.icon_zombie_move_right1);
            this.setAnimMoveRight3(R.drawable.icon_zombie_move_right2);
            // Unlike the numbered sets, the default attack sequence alternates the resting frame
            // with the attack image over all four steps.
            this.setAnimAttack1(R.drawable.icon_zombie_move_down1);
            this.setAnimAttack2(R.drawable.icon_zombie_attack);
            this.setAnimAttack3(R.drawable.icon_zombie_move_down1);
            this.setAnimAttack4(R.drawable.icon_zombie_attack);
            this.setAnimWork(R.drawable.icon_zombie_attack);
        }
    }

    /**
     * Returns the shared attack level the constructor passes to getUpgradeValue with the "attack"
     * key.
     */
    public static int getAttackUpgrade() {
        return attackUpgrade;
    }

    /**
     * Writes the class-wide attack level; it has no effect on zombies already built, because the
     * constructor is the only place shown that reads it.
     */
    public static void setAttackUpgrade(int attackUpgrade) {
        Zombie.attackUpgrade = attackUpgrade;
    }

    /**
     * Shared carry level, read once per construction for the "carry" stat.
     */
    public static int getCarryUpgrade() {
        return carryUpgrade;
    }

    /**
     * Any int is stored as given, with no range check here; the value is used only when the next
     * zombie is constructed.
     */
    public static void setCarryUpgrade(int carryUpgrade) {
        Zombie.carryUpgrade = carryUpgrade;
    }

    /**
     * Shared defense level, paired with the "defense" key in the constructor.
     */
    public static int getDefenseUpgrade() {
        return defenseUpgrade;
    }

    /**
     * Replaces the defense level for every later zombie, since the field is static.
     */
    public static void setDefenseUpgrade(int defenseUpgrade) {
        Zombie.defenseUpgrade = defenseUpgrade;
    }

    /**
     * Shared hitpoint level; its upgraded result becomes max hitpoints, not current hitpoints, in
     * the constructor.
     */
    public static int getHitpointUpgrade() {
        return hitpointUpgrade;
    }

    /**
     * Changing this alters only the max hitpoints that later constructions compute; current hp
     * passed into the constructor goes to Unit unchanged.
     */
    public static void setHitpointUpgrade(int hitpointUpgrade) {
        Zombie.hitpointUpgrade = hitpointUpgrade;
    }

    /**
     * Shared speed level, used with the "speed" key.
     */
    public static int getSpeedUpgrade() {
        return speedUpgrade;
    }

    /**
     * Stores the speed level for all zombies created after this call.
     */
    public static void setSpeedUpgrade(int speedUpgrade) {
        Zombie.speedUpgrade = speedUpgrade;
    }

    /**
     * Reports the shared flag; the caller decides what it means, since no code here reads it.
     */
    public static boolean isUpgradesInitialized() {
        return upgradesInitialized;
    }

    /**
     * Sets the shared flag only; it does not change any upgrade level and does not recompute the
     * stats of zombies that already exist.
     */
    public static void setUpgradesInitialized(boolean upgradesInitialized) {
        Zombie.upgradesInitialized = upgradesInitialized;
    }
}
