/*
 * Holds the player's own character as static state shared across the app: stats written through
 * setters, the map position, and the drawable ids for the character icon and its two magic
 * overlays. Server requests go out through a new PlayerWorker on each call, with a command word
 * and string arguments; the id or level is read when the call is made. move eases currentPosition
 * toward finalPosition. doAnimation chooses icons from hitpoints, animationAction and the distance
 * left to travel, and moves frame counters forward on each call. Buff queries parse the buff
 * string again on every call.
 */
package de.melsatro.necromancy.Map.User;

import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.PlayerWorker;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

public class UserChar {

    private static boolean statsLoaded = false;
    private static int id = 0;
    private static String username = "";
    private static int su = 0;
    private static int test = 0;
    private static int level = 0;
    private static int levelAtLastCheck = 0;
    private static int karma = 0;
    private static int exp = 0;
    private static int expNext = 0;
    /**
     * Entries are separated by ';' and fields by ':', read as name:amount:endTime, for example
     * "Strength:5:1200;Speed:2:900".
     */
    private static String buff = "";
    private static int hitpoints = 0;
    private static int maxHitpoints = 0;
    private static int hitpointRegeneration = 0;
    private static int mana = 0;
    private static int maxMana = 0;
    private static int manaRegeneration = 0;
    private static int attack = 0;
    private static int defense = 0;
    private static int control = 0;
    private static int graveyardControl = 0;
    private static int unitAmount = 0;
    private static boolean materialized = false;
    private static boolean visible = true;
    /**
     * currentPosition is what gets drawn; move() pulls it toward finalPosition, and moveAnimation
     * compares the two to choose a walking direction.
     */
    static LatLng currentPosition = new LatLng(0, 0);
    static LatLng finalPosition = new LatLng(0, 0);
    /**
     * Compared without regard to case against "invocation" and "magic"; any other value, including
     * the default "none", selects the walking animation.
     */
    static String animationAction = "none";
    /**
     * Only magicInvocationAnimation changes this counter, cycling it through 1..7.
     */
    static int animationMagicCount = 1;
    /**
     * Two animations share this counter: magicGeneralAnimation cycles it through 1..7 and
     * moveAnimation through 1..4. A value of 6 left behind by magic makes the next walk frame fall
     * to frame 1, and the counter then resets to 1 because 6 is not below 4.
     */
    static int animationCharakterCount = 1;
    static int charakterIcon = R.drawable.icon_own_down1;
    static int magicUnderIcon = R.drawable.icon_magic_nomagic;
    static int magicUpperIcon = R.drawable.icon_magic_nomagic;
    static int moveUp1 = R.drawable.icon_own_up1;
    static int moveUp2 = R.drawable.icon_own_up2;
    static int moveUp3 = R.drawable.icon_own_up3;
    static int moveUp4 = R.drawable.icon_own_up4;
    static int moveDown1 = R.drawable.icon_own_down1;
    static int moveDown2 = R.drawable.icon_own_down2;
    static int moveDown3 = R.drawable.icon_own_down3;
    static int moveDown4 = R.drawable.icon_own_down4;
    static int moveLeft1 = R.drawable.icon_own_left1;
    static int moveLeft2 = R.drawable.icon_own_left2;
    static int moveLeft3 = R.drawable.icon_own_left3;
    static int moveLeft4 = R.drawable.icon_own_left4;
    static int moveRight1 = R.drawable.icon_own_right1;
    static int moveRight2 = R.drawable.icon_own_right2;
    static int moveRight3 = R.drawable.icon_own_right3;
    static int moveRight4 = R.drawable.icon_own_right4;
    /**
     * Frames 1 to 6 point to drawables upper0 to upper5; the under overlay has a single frame.
     */
    static int magicInvocationUpper1 = R.drawable.icon_magic_invoke_upper0;
    static int magicInvocationUpper2 = R.drawable.icon_magic_invoke_upper1;
    static int magicInvocationUpper3 = R.drawable.icon_magic_invoke_upper2;
    static int magicInvocationUpper4 = R.drawable.icon_magic_invoke_upper3;
    static int magicInvocationUpper5 = R.drawable.icon_magic_invoke_upper4;
    static int magicInvocationUpper6 = R.drawable.icon_magic_invoke_upper5;
    static int magicInvocationUnder1 = R.drawable.icon_magic_invoke_under0;
    /**
     * The general-magic frames use the same drawables as the invocation frames.
     */
    static int magicGeneralUpper1 = R.drawable.icon_magic_invoke_upper0;
    static int magicGeneralUpper2 = R.drawable.icon_magic_invoke_upper1;
    static int magicGeneralUpper3 = R.drawable.icon_magic_invoke_upper2;
    static int magicGeneralUpper4 = R.drawable.icon_magic_invoke_upper3;
    static int magicGeneralUpper5 = R.drawable.icon_magic_invoke_upper4;
    static int magicGeneralUpper6 = R.drawable.icon_magic_invoke_upper5;
    static int magicGeneralUnder1 = R.drawable.icon_magic_invoke_under0;
    static int overViewIcon = R.drawable.icon_own_overview;
    static int ghostVisible = R.drawable.icon_ghost_visible;
    static int ghostInvisible = R.drawable.icon_ghost_invisible;
    static boolean startTutorial = false;
    static String imgUrl = "";
    static String description = "";
    /**
     * isDead does not read this field; it works from hitpoints, so setDead only records the value
     * and changes the icon.
     */
    private static boolean dead = false;
    private static boolean conjured = false;
    /**
     * A non-zero conjurator also sets conjured to true through setConjurator.
     */
    private static int conjurator = 0;

    public UserChar() {
    }

    /**
     * Sends the current id, so setId has to run first, otherwise id 0 is sent.
     */
    public static void syncUser(){
        PlayerWorker pw = new PlayerWorker(Necromancy.getContext());
        pw.execute("getownstats", String.valueOf(UserChar.getId()));

    }

    /**
     * Sends the level held at call time, so call it after setLevel when the level changes.
     */
    public static void checkNextLevelExp(){
        PlayerWorker pw = new PlayerWorker(Necromancy.getContext());
        pw.execute("nextlevelexp", String.valueOf(UserChar.getLevel()));

    }

    public static LatLng getCurrentPosition() {
        return currentPosition;
    }

    public static void setCurrentPosition(LatLng currentPosition) {
        UserChar.currentPosition = currentPosition;
    }

    public static LatLng getFinalPosition() {
        return finalPosition;
    }

    public static void setFinalPosition(LatLng finalPosition) {
        UserChar.finalPosition = finalPosition;
    }

    public static int getId() {
        return id;
    }

    public static void setId(int id) {
        UserChar.id = id;
    }

    public static String getUsername() {
        return username;
    }

    public static void setUsername(String username) {
        UserChar.username = username;
    }

    public static String getImgUrl() {
        return imgUrl;
    }

    public static void setImgUrl(String imgUrl) {
        UserChar.imgUrl = imgUrl;
    }

    public static int getLevel() {
        return level;
    }

    public static void setLevel(int level) {
        UserChar.level = level;
    }

    public static int getExp() {
        return exp;
    }

    public static void setExp(int exp) {
        UserChar.exp = exp;
    }

    public static int getHitpoints() {
        return hitpoints;
    }

    public static void setHitpoints(int hitpoints) {
        UserChar.hitpoints = hitpoints;
    }

    public static int getMaxHitpoints() {
        return maxHitpoints;
    }

    public static void setMaxHitpoints(int maxHitpoints) {
        UserChar.maxHitpoints = maxHitpoints;
    }

    public static int getMana() {
        return mana;
    }

    public static void setMana(int mana) {
        UserChar.mana = mana;
    }

    public static int getMaxMana() {
        return maxMana;
    }

    public static void setMaxMana(int maxMana) {
        UserChar.maxMana = maxMana;
    }

    public static int getAttack() {
        return attack;
    }

    public static void setAttack(int attack) {
        UserChar.attack = attack;
    }

    public static int getDefense() {
        return defense;
    }

    public static void setDefense(int defense) {
        UserChar.defense = defense;
    }

    public static boolean isDead() {
        // Hitpoints start at 0, so before stats are set the character counts as dead, and
        // doAnimation shows the ghost icon.
        if(UserChar.hitpoints<=0){
            return true;
        }
        return false;
    }

    /**
     * true switches the icon to the visible or invisible ghost, depending on the materialized
     * flag; false leaves the current icon alone.
     */
    public static void setDead(boolean ausgang) {

        if(ausgang){
            if(UserChar.isMaterialized()){
                UserChar.charakterIcon = ghostVisible;
            }else{
                UserChar.charakterIcon = ghostInvisible;
            }
        }
        dead = ausgang;
    }

    public static boolean doesInvoke() {
        return animationAction.equalsIgnoreCase("invocation");
    }

    public static boolean doesMagic() {
        return animationAction.equalsIgnoreCase("magic");
    }

    public static void setVisible(boolean vis) {
        // Only a change of value sends a request, as 1 for visible and 0 for hidden. The local
        // flag is set right after the worker is started, not when it finishes. This method uses
        // getAvailableActivity as the worker's context, where the others use getContext.
        if(isVisible()!=vis){
            int setval = 0;
            if(vis==true){setval = 1;}
            PlayerWorker plw = new PlayerWorker(Necromancy.getAvailableActivity());
            plw.execute("setvisible", String.valueOf(getId()), String.valueOf(setval));
            visible = vis;
        }
    }

    public static int getCharakterIcon() {
        return charakterIcon;
    }

    public static void setCharakterIcon(int charakterIcon) {
        UserChar.charakterIcon = charakterIcon;
    }

    public static int getMagicUnderIcon() {
        return magicUnderIcon;
    }

    public static void setMagicUnderIcon(int magicUnderIcon) {
        UserChar.magicUnderIcon = magicUnderIcon;
    }

    public static int getMagicUpperIcon() {
        return magicUpperIcon;
    }

    public static void setMagicUpperIcon(int magicUpperIcon) {
        UserChar.magicUpperIcon = magicUpperIcon;
    }

    public static int getOverViewIcon() {
        return overViewIcon;
    }

    public static boolean isConjured() {
        return conjured;
    }

    public static int getConjurator() {
        return conjurator;
    }

    public static void setConjurator(int conjurator) {
        conjured = conjurator != 0;
        UserChar.conjurator = conjurator;
    }

    /**
     * Each call closes 1% of the remaining gap on each axis, so the position gets ever closer to
     * finalPosition without reaching it exactly. With longitude 10 and target 0, calls give 9.9,
     * then 9.801. Each first condition reduces to current > final, each second to current < final,
     * and an axis that already matches stays unchanged.
     */
    public static void move() {
        double newLat = currentPosition.latitude;
        double newLng = currentPosition.longitude;
        if (UserChar.currentPosition.longitude > finalPosition.longitude - (currentPosition.longitude - finalPosition.longitude) * 0.01) {
            newLng = currentPosition.longitude - (currentPosition.longitude - finalPosition.longitude) * 0.01;
        } else if (UserChar.currentPosition.longitude < finalPosition.longitude + (finalPosition.longitude - currentPosition.longitude) * 0.01) {
            newLng = currentPosition.longitude + (finalPosition.longitude - currentPosition.longitude) * 0.01;
        }
        if (UserChar.currentPosition.latitude > finalPosition.latitude - (currentPosition.latitude - finalPosition.latitude) * 0.01) {
            newLat = currentPosition.latitude - (currentPosition.latitude - finalPosition.latitude) * 0.01;
        } else if (UserChar.currentPosition.latitude < finalPosition.latitude + (finalPosition.latitude - currentPosition.latitude) * 0.01) {
            newLat = currentPosition.latitude + (finalPosition.latitude - currentPosition.latitude) * 0.01;
        }
        UserChar.setCurrentPosition(new LatLng(newLat, newLng));
    }

    /**
     * The checks run in priority order: dead, then invocation, then general magic, then walking.
     * While casting, the character is held on the first down frame; while dead, the magic overlays
     * are cleared and no counter moves forward.
     */
    public static void doAnimation() {
        if(UserChar.isDead()){
            UserChar.setDead(true);
            UserChar.noMagicAnimation();
        }else if(UserChar.doesInvoke() == true){
            UserChar.magicInvocationAnimation();
            UserChar.noCharakterAnimation();
        }else if(UserChar.doesMagic() == true){
            UserChar.magicGeneralAnimation();
            UserChar.noCharakterAnimation();
        } else {
            UserChar.noMagicAnimation();
            UserChar.moveAnimation();
        }
    }

    private static void noCharakterAnimation() {charakterIcon = moveDown1;}

    private static void noMagicAnimation() {
        UserChar.magicUpperIcon = R.drawable.icon_magic_nomagic;
        UserChar.magicUnderIcon = R.drawable.icon_magic_nomagic;
    }

    /**
     * Counts 1 and 2 both show upper frame 1, and 3 to 7 show frames 2 to 6, so one cycle takes
     * seven calls with the first frame held twice. Any count of 7 or more resets to 1 after
     * drawing.
     */
    private static void magicInvocationAnimation() {
        if (animationMagicCount == 1 || animationMagicCount == 2) {
            magicUpperIcon = magicInvocationUpper1;
            magicUnderIcon = magicInvocationUnder1;
        } else if (animationMagicCount == 3) {
            magicUpperIcon = magicInvocationUpper2;
            magicUnderIcon = magicInvocationUnder1;
        } else if (animationMagicCount == 4) {
            magicUpperIcon = magicInvocationUpper3;
            magicUnderIcon = magicInvocationUnder1;
        } else if (animationMagicCount == 5) {
            magicUpperIcon = magicInvocationUpper4;
            magicUnderIcon = magicInvocationUnder1;
        } else if (animationMagicCount == 6) {
            magicUpperIcon = magicInvocationUpper5;
            magicUnderIcon = magicInvocationUnder1;
        } else if (animationMagicCount == 7) {
            magicUpperIcon = magicInvocationUpper6;
            magicUnderIcon = magicInvocationUnder1;
        } else {
            magicUpperIcon = magicInvocationUpper1;
            magicUnderIcon = magicInvocationUnder1;
        }
        if(animationMagicCount<7){
            animationMagicCount++;
        } else {
            animationMagicCount = 1;
        }
    }

    /**
     * Same frame table as invocation, but driven by the counter shared with walking. If walking
     * left it at 3, the next magic frame drawn is upper frame 2.
     */
    private static void magicGeneralAnimation() {
        if (animationCharakterCount == 1 || animationCharakterCount == 2) {
            magicUpperIcon = magicGeneralUpper1;
            magicUnderIcon = magicGeneralUnder1;
        } else if (animationCharakterCount == 3) {
            magicUpperIcon = magicGeneralUpper2;
            magicUnderIcon = magicGeneralUnder1;
        } else if (animationCharakterCount == 4) {
            magicUpperIcon = magicGeneralUpper3;
            magicUnderIcon = magicGeneralUnder1;
        } else if (animationCharakterCount == 5) {
            magicUpperIcon = magicGeneralUpper4;
            magicUnderIcon = magicGeneralUnder1;
        } else if (animationCharakterCount == 6) {
            magicUpperIcon = magicGeneralUpper5;
            magicUnderIcon = magicGeneralUnder1;
        } else if (animationCharakterCount == 7) {
            magicUpperIcon = magicGeneralUpper6;
            magicUnderIcon = magicGeneralUnder1;
        } else {
            magicUpperIcon = magicGeneralUpper1;
            magicUnderIcon = magicGeneralUnder1;
        }
        if(animationCharakterCount < 7){
            animationCharakterCount++;
        } else {
            animationCharakterCount = 1;
        }
    }

    private static void moveAnimation() {
        // Measures the north-south and the east-west part of the remaining path separately, by
        // moving only one coordinate of the current point to its target value.
        float distanceLat = MapFragment.getMapFragment().getDistance(new LatLng(currentPosition.latitude, currentPosition.longitude), new LatLng(finalPosition.latitude, currentPosition.longitude));
        float distanceLng = MapFragment.getMapFragment().getDistance(new LatLng(currentPosition.latitude, currentPosition.longitude), new LatLng(currentPosition.latitude, finalPosition.longitude));
        // When the remaining distance is 1 or less, the character stands facing down. Otherwise
        // the larger axis sets the direction, and an exact tie also faces down.
        if (MapFragment.getMapFragment().getDistance(currentPosition, finalPosition) > 1) {
            if (distanceLat > distanceLng) {
                if (finalPosition.latitude > currentPosition.latitude) {
                    animationMoveUp();
                } else {
                    animationMoveDown();
                }
            } else if (distanceLat < distanceLng) {
                if (finalPosition.longitude > currentPosition.longitude) {
                    animationMoveRight();
                } else {
                    animationMoveLeft();
                }
            } else {
                charakterIcon = moveDown1;
            }
        }else{
            charakterIcon = moveDown1;
        }
        // The shared counter advances here in 1..4, whichever direction was drawn.
        if (animationCharakterCount < 4) {
            animationCharakterCount++;
        } else {
            animationCharakterCount = 1;
        }
    }

    /**
     * Count k shows frame k+1, and count 4 wraps to frame 1, so starting at 1 gives 2, 3, 4, 1. A
     * count outside 1..4 left over from magic shows frame 1. The other three directions follow the
     * same table.
     */
    private static void animationMoveUp() {
        if (animationCharakterCount == 1) {
            charakterIcon = moveUp2;
        } else if (animationCharakterCount == 2) {
            charakterIcon = moveUp3;
        } else if (animationCharakterCount == 3) {
            charakterIcon = moveUp4;
        } else if (animationCharakterCount == 4) {
            charakterIcon = moveUp1;
        } else {
            charakterIcon = moveUp1;
        }
    }

    private static void animationMoveDown() {
        if (animationCharakterCount == 1) {
            charakterIcon = moveDown2;
        } else if (animationCharakterCount == 2) {
            charakterIcon = moveDown3;
        } else if (animationCharakterCount == 3) {
            charakterIcon = moveDown4;
        } else if (animationCharakterCount == 4) {
            charakterIcon = moveDown1;
        } else {
            charakterIcon = moveDown1;
        }
    }

    private static void animationMoveLeft() {
        if (animationCharakterCount == 1) {
            charakterIcon = moveLeft2;
        } else if (animationCharakterCount == 2) {
            charakterIcon = moveLeft3;
        } else if (animationCharakterCount == 3) {
            charakterIcon = moveLeft4;
        } else if (animationCharakterCount == 4) {
            charakterIcon = moveLeft1;
        } else {
            charakterIcon = moveLeft1;
        }
    }

    private static void animationMoveRight() {
        if (animationCharakterCount == 1) {
            charakterIcon = moveRight2;
        } else if (animationCharakterCount == 2) {
            charakterIcon = moveRight3;
        } else if (animationCharakterCount == 3) {
            charakterIcon = moveRight4;
        } else if (animationCharakterCount == 4) {
            charakterIcon = moveRight1;
        } else {
            charakterIcon = moveRight1;
        }
    }

    /**
     * Sends 1 to materialize or 0 to dematerialize, the opposite of the current flag, and shows a
     * short toast. The materialized field is not changed here; setMaterialized has to update it.
     */
    public static void materialize() {
        String materializeString = "materialize";
        int materializeInt = 1;
        if(isMaterialized()){
            materializeString = "dematerialize";
            materializeInt = 0;
        }
        PlayerWorker plw = new PlayerWorker(Necromancy.getContext());
        plw.execute("materialize", String.valueOf(materializeInt));
        Toast t = Toast.makeText(Necromancy.getContext(), "You start to " + materializeString + " yourself.", Toast.LENGTH_SHORT);
        t.show();
    }

    /**
     * The result is the sum of three stored values; with control 5, graveyardControl 2 and level 3
     * it returns 10.
     */
    public static int getControl() {return control + graveyardControl + level;}

    public static void setControl(int control) {
        UserChar.control = control;
    }

    public static int getSu() {return su;}

    public static int getTest() {return test;}

    public static void setSu(int su) {
        UserChar.su = su;
    }

    public static void setTest(int test) {
        UserChar.test = test;
    }

    public static int getLevelAtLastCheck() {
        return levelAtLastCheck;
    }

    public static void setLevelAtLastCheck(int levelAtLastCheck) {
        UserChar.levelAtLastCheck = levelAtLastCheck;
    }

    public static int getExpNext() {
        return expNext;
    }

    public static void setExpNext(int expNext) {
        UserChar.expNext = expNext;
    }

    public static boolean isStatsLoaded() {
        return statsLoaded;
    }

    public static void setStatsLoaded(boolean statsLoaded) {
        UserChar.statsLoaded = statsLoaded;
    }

    public static void setGraveyardControl(int graveyardControl) {
        UserChar.graveyardControl = graveyardControl;
    }

    public static String getDescription() {
        return description;
    }

    public static void setDescription(String description) {
        UserChar.description = description;
    }

    public static int getUnitAmount() {
        return unitAmount;
    }

    public static void setUnitAmount(int unitAmount) {
        UserChar.unitAmount = unitAmount;
    }

    public static boolean isVisible() {
        return visible;
    }

    public static boolean isMaterialized() {
        return materialized;
    }

    public static void setMaterialized(boolean materialized) {
        UserChar.materialized = materialized;
    }

    public static void setAnimationAction(String string) {
        animationAction = string;
    }

    public static int getKarma() {
        return karma;
    }

    public static void setKarma(int karma) {
        UserChar.karma = karma;
    }

    public static boolean isStartTutorial() {
        return startTutorial;
    }

    public static void setStartTutorial(boolean startTutorial) {
        UserChar.startTutorial = startTutorial;
    }

    public static String getBuff() { return buff; }

    /**
     * Matches names without regard to case and does not stop at the first hit, so the last
     * matching entry wins. For "Strength:5:1200;Speed:2:900", the name "speed" gives 2 and an
     * absent name gives 0. A matching entry without a numeric second field throws.
     */
    public static int getBuffAmount(String name) {
        int buffAmount = 0;
        String[] allBuffs = buff.split(";");
        for(String str : allBuffs){
            String[] thisBuff = str.split(":");
            if(thisBuff[0].equalsIgnoreCase(name)){buffAmount = Integer.parseInt(thisBuff[1]);}
        }
        return buffAmount;
    }

    /**
     * Reads the third field of the last matching entry; "speed" in the example above gives 900.
     * The value must fit an int for Integer.parseInt.
     */
    public static int getBuffTime(String name) {
        int endTime = 0;
        String[] allBuffs = buff.split(";");
        for(String str : allBuffs){
            String[] thisBuff = str.split(":");
            if(thisBuff[0].equalsIgnoreCase(name)){endTime = Integer.parseInt(thisBuff[2]);}
        }
        return endTime;
    }

    public static void setBuff(String buff) {
        UserChar.buff = buff;
    }

    /**
     * Stops at the first match and checks only the name field, so an entry without amount or time
     * still counts as present.
     */
    public static boolean isBuff(String name) {
        boolean buffThere = false;
        String[] allBuffs = buff.split(";");
        for(String str : allBuffs){
            String[] thisBuff = str.split(":");
            if(thisBuff[0].equalsIgnoreCase(name)){
                buffThere = true;
                break;
            }
        }
        return buffThere;
    }

    public static int getHitpointRegeneration() {
        return hitpointRegeneration;
    }

    public static void setHitpointRegeneration(int hitpointRegeneration) {
        UserChar.hitpointRegeneration = hitpointRegeneration;
    }

    public static int getManaRegeneration() {
        return manaRegeneration;
    }

    public static void setManaRegeneration(int manaRegeneration) {
        UserChar.manaRegeneration = manaRegeneration;
    }

    public static int getGhostVisible() {
        return ghostVisible;
    }

    public static int getGhostInvisible() {
        return ghostInvisible;
    }
}
