/*
 * Represents a creature on the map: a static registry of current monsters keyed by id, stats read
 * from the Information monster table, and a GPS position that move() steps toward a final
 * position. createMonster turns a numeric kind from 1 to 13 into a subclass whose constructor sets
 * the drawable ids, and requestMonsters hands a bounding box to a MonsterWorker. move() sets the
 * action to "moving" and stay() sets it to "staying". doAnimation then reads that action, the
 * counter-attack key and both positions to pick currentMarkerIcon, stepping animCount through
 * walking frames 1 to 3.
 */
package de.melsatro.necromancy.Map.Monsters;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.MonsterWorker;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Info.monster_info_table;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.HashMap;
import java.util.Random;

public class Monster {

    /**
     * Shared by all instances and null until setMonsters is called; monstersAvailable reports only
     * whether it has been set, not whether it holds any entries.
     */
    static HashMap<Integer, Monster> monsters;

    // basic attributes
    int id;
    /**
     * Key into Information.getMonster_info(); the constructor reads name and maxHitpoints from
     * that row, while id is the per-instance number that getType appends.
     */
    int monster_id;
    String name;
    String typeName;
    String type;
    String items = "";

    // battle attributes
    int hitpoints = 0;
    /**
     * Taken from the table row in the constructor, so hitpoints can start below it when a smaller
     * monster_hp is passed; createMonster passes the table value, so its monsters start at full
     * health.
     */
    int maxHitpoints = 0;
    int attack = 0;
    int defense = 0;
    /**
     * Stays 0 unless setSpeed or loadMonsterInformation runs, because the constructor does not
     * read it; move() then still steps at the basic rate.
     */
    int speed = 0;

    // counterattack monster
    int counterAttack = 0;

    // gps
    LatLng final_position;
    /**
     * Replaced with a new LatLng on each move() call rather than changed in place; together with
     * final_position it also decides the walking direction in moveAnimation.
     */
    LatLng current_position;

    // animation
    String animationAction = "none";

    // animation icons
    int portrait = R.drawable.skull_big;
    /**
     * Icon the map marker should show now; the animation helpers and setCurrentMarkerIcon change
     * it, and noAnimation resets it to markerStandardIcon.
     */
    int currentMarkerIcon = R.drawable.icon_empty;
    int markerStandardIcon = R.drawable.icon_empty;
    int animStay = R.drawable.icon_empty;
    int animMoveUp1 = R.drawable.icon_empty;
    int animMoveUp2 = R.drawable.icon_empty;
    int animMoveUp3 = R.drawable.icon_empty;
    int animMoveDown1 = R.drawable.icon_empty;
    int animMoveDown2 = R.drawable.icon_empty;
    int animMoveDown3 = R.drawable.icon_empty;
    int animMoveLeft1 = R.drawable.icon_empty;
    int animMoveLeft2 = R.drawable.icon_empty;
    int animMoveLeft3 = R.drawable.icon_empty;
    int animMoveRight1 = R.drawable.icon_empty;
    int animMoveRight2 = R.drawable.icon_empty;
    int animMoveRight3 = R.drawable.icon_empty;
    int animAttack = R.drawable.icon_empty;
    /**
     * Walking frame index; moveAnimation keeps it cycling 1, 2, 3, 1, and the animationMove
     * helpers show frame 1 for any value outside that range.
     */
    int animCount = 1;

    /**
     * The monster_id must be a key in Information.getMonster_info(), since HashMap.get returns
     * null for a missing key and the getName call would then throw a NullPointerException. Attack,
     * defense, speed, items and typeName are not read here; loadMonsterInformation fills those.
     */
    public Monster(int id, int monster_id, int monster_hp, LatLng current_position, LatLng final_position) {

        this.id = id;
        this.name = Information.getMonster_info().get(monster_id).getName();
        this.monster_id = monster_id;
        this.hitpoints = monster_hp;
        this.maxHitpoints = Information.getMonster_info().get(monster_id).getHitpoints();
        this.current_position = current_position;
        this.final_position = final_position;

    }

    public static HashMap<Integer, Monster> getMonsters() {
        return monsters;
    }

    public static void setMonsters(HashMap<Integer, Monster> monsters) {
        Monster.monsters = monsters;
    }

    /**
     * Returns true as soon as setMonsters has stored a non-null map, even an empty one.
     */
    public static boolean monstersAvailable() {

        boolean available = false;

        if (Monster.getMonsters() != null){
            available = true;
        }

        return available;
    }

    /**
     * Returns the table name set in the constructor, so string concatenation and any display built
     * on toString show that name.
     */
    public String toString() {

        return this.name;
    }

    public int getPortrait() {
        return portrait;
    }

    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    /**
     * Copies one table row's stats into this object through the setters; the argument is a
     * monster_id key, not the instance id, and a missing key leaves row null so the first getter
     * call throws.
     */
    public void loadMonsterInformation(int id){
        HashMap<Integer, monster_info_table> monster_info = Information.getMonster_info();
        monster_info_table row = monster_info.get(id);
        this.setTypeName(row.getName());
        this.setMaxHitpoints(row.getHitpoints());
        this.setAttack(row.getAttack());
        this.setDefense(row.getDefense());
        this.setSpeed(row.getSpeed());
        this.setItems(row.getItems());
    }

    public static void requestMonsters(LatLng position) {

        // search area of 0.001 degrees around the position
        double latitude = position.latitude;
        double longitude = position.longitude;
        // Builds a box 0.002 degrees wide on each axis; for position (52.5, 13.4) that is
        // latitudes 52.499 to 52.501 and longitudes 13.399 to 13.401, up to floating-point
        // rounding.
        double lat0 = latitude - 0.001;
        double lat1 = latitude + 0.001;
        double long0 = longitude - 0.001;
        double long1 = longitude + 0.001;

        // load monsters
        MonsterWorker monsterWorker = new MonsterWorker(Necromancy.getContext());
        // Arguments go in the order action, minimum latitude, maximum latitude, minimum longitude,
        // maximum longitude, each as a decimal string from String.valueOf.
        monsterWorker.execute("get", String.valueOf(lat0), String.valueOf(lat1), String.valueOf(long0), String.valueOf(long1));

    }

    /**
     * Chooses the subclass by monster_id and passes that kind's table hitpoints as the starting
     * health; an id outside 1 to 13 matches no case and the method returns null, so callers have
     * to check for it.
     */
    public static Monster createMonster(int id, int monster_id, LatLng current_position, LatLng final_position) {

        HashMap<Integer, monster_info_table> monster_info = Information.getMonster_info();
        monster_info_table monster_info_table = monster_info.get(monster_id);
        Monster monster = null;

        // Each subclass constructor hard-codes the same number it is chosen by here; for example,
        // case 6 builds PasserbyFemale1, which passes 6 on to the Monster constructor.
        switch (monster_id){
            case 1:
                monster = new Fairy(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 2:
                monster = new GoblinWarrior2(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 3:
                monster = new GoblinWarrior1(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 4:
                monster = new PasserbyMale1(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 5:
                monster = new PasserbyMale2(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 6:
                monster = new PasserbyFemale1(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 7:
                monster = new PasserbyFemale2(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 8:
                monster = new Gremlin(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 9:
                monster = new GiantSpider(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 10:
                monster = new GiantRat(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 11:
                monster = new Bird(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 12:
                monster = new BlobBlue(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
            case 13:
                monster = new BlobRed(id, monster_info.get(monster_id).getHitpoints(), current_position, final_position);
                break;
        }

        return monster;

    }

    // move to next point
    public void move(){

        // Starting from the current coordinates means an axis inside the dead band keeps its old
        // value unchanged.
        double newLat = this.getCurrentPosition().latitude;
        double newLng = this.getCurrentPosition().longitude;
        // Each axis has a dead band: within 0.000001 degrees of the target, that axis does not
        // move. The step per axis is basicSpeed + speed * speedFactor. For example, speed 3 gives
        // 0.0000007 + 0.0000021 = 0.0000028 degrees per call. With speed 0 the step is still
        // 0.0000007. Both axes step at the same size, so diagonal moves cover more ground per
        // call. A step never passes the target, so a fast monster settles on it.
        double distance = 0.000001;
        double basicSpeed = 0.0000007;
        double speedFactor = 0.0000007;

        // The else-if pair moves each axis in at most one direction per call; when the axis is
        // already within distance of the target, neither branch runs.
        if (final_position.latitude < current_position.latitude - distance) {
            newLat = Math.max(final_position.latitude, current_position.latitude - basicSpeed - (this.getSpeed() * speedFactor));
        } else if (final_position.latitude > current_position.latitude + distance) {
            newLat = Math.min(final_position.latitude, current_position.latitude + basicSpeed + (this.getSpeed() * speedFactor));
        }

        if (final_position.longitude < current_position.longitude - distance) {
            newLng = Math.max(final_position.longitude, current_position.longitude - basicSpeed - (this.getSpeed() * speedFactor));
        } else if (final_position.longitude > current_position.longitude + distance) {
            newLng = Math.min(final_position.longitude, current_position.longitude + basicSpeed + (this.getSpeed() * speedFactor));
        }

        // Set even when neither axis moved, so doAnimation keeps choosing the moving branch until
        // stay() or setAnimationAction changes the action; moveAnimation then shows the stay icon
        // once the overall distance is 1 or less.
        animationAction = "moving";

        this.setCurrentPosition(new LatLng(newLat, newLng));

    }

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
     * Joins type and instance id with the literal separator <:>; a passerby with id 42 yields
     * "monster<:>42", and a monster whose type was never set yields "null<:>42".
     */
    public String getType() {
        return type + "<:>" + id;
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

    public int getMonster_id() {
        return monster_id;
    }

    public void setMonster_id(int monster_id) {
        this.monster_id = monster_id;
    }

    public int getCurrentMarkerIcon() {
        return currentMarkerIcon;
    }

    public void setCurrentMarkerIcon(int currentMarkerIcon) {
        this.currentMarkerIcon = currentMarkerIcon;
    }

    public void setMarkerStandardIcon(int markerStandardIcon){
        this.markerStandardIcon = markerStandardIcon;
    }

    public LatLng getCurrentPosition() {
        return current_position;
    }

    public void setCurrentPosition(LatLng current_position) {
        this.current_position = current_position;
    }

    public LatLng getFinalPosition() {
        return final_position;
    }

    public void setFinalPosition(LatLng final_position) {
        this.final_position = final_position;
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

    public int getMaxHitpoints() {
        return maxHitpoints;
    }

    public void setMaxHitpoints(int maxHitpoints) {
        this.maxHitpoints = maxHitpoints;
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

    public int getAnimAttack() {
        return animAttack;
    }

    public void setAnimAttack(int animAttack) {
        this.animAttack = animAttack;
    }

    public int getAnimCount() {
        return animCount;
    }

    public void setAnimCount(int animCount) {
        this.animCount = animCount;
    }

    // animation
    public void doAnimation(){

        // attack is always first priority
        if (animationAction.equalsIgnoreCase("attacking") || (Unit.getUnits() != null && Unit.getUnits().containsKey(this.getCounterAttack()))){ // and has damaged the non monster player
            // The attack branch wins when the action is "attacking" or when the unit map holds the
            // key stored in counterAttack; with the default counterAttack of 0 that means a unit
            // with key 0. The equalsIgnoreCase checks also accept any casing, such as "Moving".
            attackAnimation();
        }
        // then moving
        else if(animationAction.equalsIgnoreCase("moving")){ // and should be moving right now
            moveAnimation();
        }
        // then staying
        else if(animationAction.equalsIgnoreCase("staying")){ // no action
            noAnimation();
        }
        // or when he was set to none
        else{
            // Covers "none", the initial value, and any unrecognized action string, all shown with
            // the standard icon.
            noAnimation();
        }

    }

    /**
     * Only changes the action; the marker icon switches at the next doAnimation call.
     */
    public void stay(){

        animationAction = "staying";

    }

    /**
     * Shows the standard icon, which each passerby subclass sets to its stay frame.
     */
    private void noAnimation(){

        currentMarkerIcon = markerStandardIcon;

    }

    private void attackAnimation(){

        // staying in original pose most of the time
        Random rand = new Random();
        // nextInt(10) + 1 yields 1 to 10, so the attack icon shows only when the draw is 1, about
        // one call in ten, and the standard icon otherwise; a new Random is built on each call.
        int randInt = rand.nextInt(10) + 1;

        if(randInt > 1){
            currentMarkerIcon = markerStandardIcon;
        }
        else{
            currentMarkerIcon = animAttack;
        }

    }

    /**
     * distanceLat measures the latitude (north-south) gap and distanceLng the longitude gap. A
     * larger latitude gap picks up or down, and a larger longitude gap picks left or right. Equal
     * gaps show the stay icon.
     */
    private void moveAnimation(){

        // get kind of movement (x or y)

        float distanceLat = MapFragment.getMapFragment().getDistance(new LatLng(this.getCurrentPosition().latitude, this.getCurrentPosition().longitude), new LatLng(this.getFinalPosition().latitude, this.getCurrentPosition().longitude));
        // Each helper point changes just one coordinate of the current position, so the two
        // getDistance results split the remaining trip into its north-south and east-west parts.
        float distanceLng = MapFragment.getMapFragment().getDistance(new LatLng(this.getCurrentPosition().latitude, this.getCurrentPosition().longitude), new LatLng(this.getCurrentPosition().latitude, this.getFinalPosition().longitude));

        // up down animation -> y variable
        if(MapFragment.getMapFragment().getDistance(this.getCurrentPosition(), this.getFinalPosition()) > 1){
            // Reached only when the overall getDistance result exceeds 1. For example, a latitude
            // gap of 30 against a longitude gap of 10 picks a vertical frame, up if the target
            // lies further north.
            if (distanceLat > distanceLng) {
                if (this.getFinalPosition().latitude > this.getCurrentPosition().latitude) { // y was higher
                    animationMoveUp();
                }
                else {
                    animationMoveDown();
                }
            }
            // right left animation -> x variable
            else if(distanceLat < distanceLng){
                if (this.getFinalPosition().longitude > this.getCurrentPosition().longitude) { // x was higher
                    animationMoveRight();
                } else {
                    animationMoveLeft();
                }
            }
            else{
                this.setCurrentMarkerIcon(this.getAnimStay());
            }
        }
        else{
            // Reached when the overall distance is 1 or less, so a monster that has nearly arrived
            // shows its stay icon even while its action is still "moving".
            this.setCurrentMarkerIcon(this.getAnimStay());
        }

        // Advances after the frame was chosen, so this call showed the frame for the old count; a
        // count of 3 displays frame 3 and then wraps to 1. The count also advances on both
        // stay-icon paths.
        if(this.getAnimCount() < 3){
            this.setAnimCount(this.getAnimCount() + 1);
        }
        else{
            this.setAnimCount(1);
        }

    }

    /**
     * Maps animCount 1, 2, 3 to frames 1, 2, 3; the else branch covers counts set outside that
     * range, such as 0 from setAnimCount, by showing frame 1.
     */
    private void animationMoveUp(){

        if(this.getAnimCount() == 1){
            this.setCurrentMarkerIcon(this.getAnimMoveUp1());
        }
        else if(this.getAnimCount() == 2){
            this.setCurrentMarkerIcon(this.getAnimMoveUp2());
        }
        else if(this.getAnimCount() == 3){
            this.setCurrentMarkerIcon(this.getAnimMoveUp3());
        }
        else{
            this.setCurrentMarkerIcon(this.getAnimMoveUp1());
        }

    }

    /**
     * Same frame selection as animationMoveUp, using the down-facing drawables.
     */
    private void animationMoveDown(){

        if(this.getAnimCount() == 1){
            this.setCurrentMarkerIcon(this.getAnimMoveDown1());
        }
        else if(this.getAnimCount() == 2){
            this.setCurrentMarkerIcon(this.getAnimMoveDown2());
        }
        else if(this.getAnimCount() == 3){
            this.setCurrentMarkerIcon(this.getAnimMoveDown3());
        }
        else{
            this.setCurrentMarkerIcon(this.getAnimMoveDown1());
        }

    }

    private void animationMoveLeft(){

        if(this.getAnimCount() == 1){
            this.setCurrentMarkerIcon(this.getAnimMoveLeft1());
        }
        else if(this.getAnimCount() == 2){
            this.setCurrentMarkerIcon(this.getAnimMoveLeft2());
        }
        else if(this.getAnimCount() == 3){
            this.setCurrentMarkerIcon(this.getAnimMoveLeft3());
        }
        else{
            this.setCurrentMarkerIcon(this.getAnimMoveLeft1());
        }

    }

    /**
     * Same frame selection again, using the right-facing drawables; the left helper above mirrors
     * it.
     */
    private void animationMoveRight(){

        if(this.getAnimCount() == 1){
            this.setCurrentMarkerIcon(this.getAnimMoveRight1());
        }
        else if(this.getAnimCount() == 2){
            this.setCurrentMarkerIcon(this.getAnimMoveRight2());
        }
        else if(this.getAnimCount() == 3){
            this.setCurrentMarkerIcon(this.getAnimMoveRight3());
        }
        else{
            this.setCurrentMarkerIcon(this.getAnimMoveRight1());
        }

    }

    /**
     * doAnimation looks this value up as a key in Unit.getUnits(); while that map contains it, the
     * monster plays its attack animation whatever animationAction holds.
     */
    public int getCounterAttack() {
        return counterAttack;
    }

    public void setCounterAttack(int counterAttack) {
        this.counterAttack = counterAttack;
    }

    public String getAnimationAction() {
        return animationAction;
    }

    /**
     * doAnimation compares this string, ignoring case, against "attacking", "moving" and
     * "staying"; any other value falls back to the standard icon.
     */
    public void setAnimationAction(String animationAction) {
        this.animationAction = animationAction;
    }
}
