/*
 * Models another player shown on the map: profile text, level and stats, a marker icon drawable
 * id, and two positions, one where the marker is drawn and one where it is heading. A static map
 * holds the players loaded for the current area, and requestPlayers asks a PlayerWorker to fetch
 * them for a box around a position. move() shifts currentPosition by one percent of the remaining
 * gap toward finalPosition. doAnimation() picks markerIcon from the dead state or the main
 * direction of travel, stepping moveAnimCount through 1 to 4. setDead and the animation methods
 * both overwrite markerIcon.
 */
package de.melsatro.necromancy.Map;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.PlayerWorker;
import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.HashMap;

public class Player {
    /**
     * static member
     */
    static HashMap<Integer, Player> players; //contains all Players which are loaded in the current area


    /**
     * Object members
     */
    int id = 0;
    String username = "";
    String imgUrl = "";
    String description = "";

    /**
     * Frame counter kept in the range 1 to 4. moveAnimation advances it after choosing the icon,
     * and the chosen frame is one ahead of it, so count 1 shows frame 2 and count 4 shows frame 1.
     */
    int moveAnimCount = 1;

    /**
     * Only a starting value; the constructor replaces it through setDead.
     */
    int markerIcon = R.drawable.icon_enemy_down1;

    int moveUp1 = R.drawable.icon_enemy_up1;
    int moveUp2 = R.drawable.icon_enemy_up2;
    int moveUp3 = R.drawable.icon_enemy_up3;
    int moveUp4 = R.drawable.icon_enemy_up4;

    int moveDown1 = R.drawable.icon_enemy_down1;
    int moveDown2 = R.drawable.icon_enemy_down2;
    int moveDown3 = R.drawable.icon_enemy_down3;
    int moveDown4 = R.drawable.icon_enemy_down4;

    int moveLeft1 = R.drawable.icon_enemy_left1;
    int moveLeft2 = R.drawable.icon_enemy_left2;
    int moveLeft3 = R.drawable.icon_enemy_left3;
    int moveLeft4 = R.drawable.icon_enemy_left4;

    int moveRight1 = R.drawable.icon_enemy_right1;
    int moveRight2 = R.drawable.icon_enemy_right2;
    int moveRight3 = R.drawable.icon_enemy_right3;
    int moveRight4 = R.drawable.icon_enemy_right4;

    int level = 1;
    int exp = 0;

    int hitpoints = 0;
    int maxHitpoints = 0;
    int mana = 0;
    int maxMana = 0;
    int defense = 0;

    boolean materialized = false;
    boolean visible = false;

    /**
     * Kept in step with conjuredBy by setConjuredBy: an id of 0 means not conjured.
     */
    boolean conjured = false;
    int conjuredBy = 0;


    /**
     * Both positions start at the last known coordinates, so a new player does not move until
     * setFinalPosition gives it a different target.
     */
    LatLng currentPosition;
    LatLng finalPosition;


    public Player(int id, String user, String imgUrl, String description, int level, int exp, int
            hitpoints, int maxHitpoints, int mana, int maxMana, int defense, double lastLatitude, double lastLongitude, boolean visible) {
        this.id = id;
        this.username = user;
        this.imgUrl = imgUrl;
        this.description = description;
        this.level = level;
        this.exp = exp;
        this.hitpoints = hitpoints;
        this.maxHitpoints = maxHitpoints;
        this.mana = mana;
        this.maxMana = maxMana;
        this.defense = defense;

        this.currentPosition = new LatLng(lastLatitude, lastLongitude);
        this.finalPosition = new LatLng(lastLatitude, lastLongitude);

        this.visible = visible;

        // Must follow the hitpoints assignment. Zero or fewer hitpoints select the ghost icon;
        // anything else selects the first down-facing enemy frame.
        this.setDead(this.isDead()); // sets the initial marker icon depending on the hitpoints


    }

    /**
     * Creates a Player; the visibility is passed as a number where 1 means visible.
     */
    public static Player createPlayer(int id, String user, String imgUrl, String description,
                                      int level, int exp, int hitpoints, int maxHitpoints,
                                      int mana, int maxMana, int defense, double lastLatitude, double lastLongitude, int visible) {
        boolean isVisible = false;

        // Any value other than exactly 1, such as 0 or 2, creates an invisible player.
        if (visible == 1) {
            isVisible = true;

        }

        Player player = new Player(id, user, imgUrl, description, level, exp, hitpoints, maxHitpoints, mana, maxMana, defense, lastLatitude, lastLongitude, isVisible);

        return player;
    }

    public static HashMap<Integer, Player> getPlayers() {
        return players;
    }

    public static void setPlayers(HashMap<Integer, Player> players) {
        Player.players = players;
    }

    public static boolean playersAvailable() {
        boolean available = false;

        if (getPlayers() != null) {
            available = true;
        }

        return available;
    }

    public void move() {

        double newCurrentLatitude = this.currentPosition.latitude;
        double newCurrentLongitude = this.currentPosition.longitude;

        // LatLng.equals compares exact coordinates. When they match, currentPosition is set to the
        // finalPosition object itself and nothing else changes.
        if (this.currentPosition.equals(this.finalPosition)) {
            this.setCurrentPosition(this.finalPosition);
        } else {
            //move for latitude
            if (this.currentPosition.latitude > this.finalPosition.latitude - ((this.currentPosition.latitude - this.finalPosition.latitude) * 0.01)) {
                newCurrentLatitude = this.currentPosition.latitude - ((this.currentPosition.latitude - this.finalPosition.latitude) * 0.01);
            } else {
                // Mirror case for a current latitude below the final one. When the two latitudes
                // are equal, neither branch runs and the latitude stays as it is.
                if (this.currentPosition.latitude < this.finalPosition.latitude + (this.finalPosition.latitude - this.currentPosition.latitude) * 0.01) {
                    newCurrentLatitude = this.currentPosition.latitude + (this.finalPosition.latitude - this.currentPosition.latitude) * 0.01;
                }
            }

            //move for longitude
            if (this.currentPosition.longitude > this.finalPosition.longitude - ((this.currentPosition.longitude - this.finalPosition.longitude) * 0.01)) {
                newCurrentLongitude = this.currentPosition.longitude - ((this.currentPosition.longitude - this.finalPosition.longitude) * 0.01);
            } else {
                if (this.currentPosition.longitude < this.finalPosition.longitude + (this.finalPosition.longitude - this.currentPosition.longitude) * 0.01) {
                    newCurrentLongitude = this.currentPosition.longitude + (this.finalPosition.longitude - this.currentPosition.longitude) * 0.01;
                }
            }

            // A new LatLng is built and stored on each call.
            this.setCurrentPosition(new LatLng(newCurrentLatitude, newCurrentLongitude));
        }


    }

    public void doAnimation() {
        // Death is checked first, so a dead player keeps the ghost icon whatever its positions
        // are.
        if(isDead()) {
            setDead(true);
        } else if(doesInvoke()) {
            invocationAnimation();
        } else {
            moveAnimation();
        }
    }

    private void invocationAnimation() {
    }
    private void moveAnimation() {
        // distanceLat measures only the north-south part of the gap (final latitude, current
        // longitude), and distanceLng only the east-west part (current latitude, final longitude).
        // Both come from MapFragment.getDistance.
        float distanceLat = MapFragment.getMapFragment().getDistance(new LatLng(this.currentPosition.latitude, this.currentPosition.longitude), new LatLng(this.finalPosition.latitude, this.currentPosition.longitude));
        float distanceLng = MapFragment.getMapFragment().getDistance(new LatLng(this.currentPosition.latitude, this.currentPosition.longitude), new LatLng(this.currentPosition.latitude, this.finalPosition.longitude));

        // When the whole gap is 1 or less in getDistance's units, the player shows the standing
        // first down frame instead of a walking frame.
        if (MapFragment.getMapFragment().getDistance(this.currentPosition, this.finalPosition) > 1) {
            // The larger component picks the axis. Rising latitude walks up and falling latitude
            // walks down; rising longitude walks right and falling longitude walks left. An exact
            // tie shows the first down frame.
            if(distanceLat > distanceLng) {
                if (this.finalPosition.latitude > this.currentPosition.latitude) {
                    this.animationMoveUp();
                } else {
                    this.animationMoveDown();
                }
            } else if(distanceLat < distanceLng) {
                if (this.finalPosition.longitude > this.currentPosition.longitude) {
                    this.animationMoveRight();
                } else {
                    this.animationMoveLeft();
                }
            } else {
                this.markerIcon = this.moveDown1;
            }

        } else {
            this.markerIcon = this.moveDown1;
        }

        // Advances after the icon is picked, cycling 1, 2, 3, 4, 1. It advances even while the
        // player is standing or tied.
        if (this.moveAnimCount < 4) {
            this.moveAnimCount++;
        } else {
            this.moveAnimCount = 1;
        }

    }


    /*
    Getter and Setter
     */
    public LatLng getCurrentPosition() {
        return currentPosition;
    }

    /**
     * The value is stored as given; move() and its equal-positions branch both store positions
     * through this setter.
     */
    public void setCurrentPosition(LatLng currentPosition) {
        this.currentPosition = currentPosition;

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public int getMarkerIcon() {
        return markerIcon;
    }

    public void setMarkerIcon(int markerIcon) {
        this.markerIcon = markerIcon;
    }

    public int getDefense() {
        return defense;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }

    /**
     * Zero or negative hitpoints count as dead.
     */
    public boolean isDead() {
        boolean dead = false;

        if (this.hitpoints <= 0) {
            dead = true;

        }

        return dead;
    }

    public boolean doesInvoke() {
        boolean does = false;
        return does;
    }

    /**
     * Only swaps the icon; hitpoints stay as they are, and isDead keeps reading them.
     */
    public void setDead(boolean dead) {
        if (dead) {
            this.markerIcon = R.drawable.icon_ghost_invisible;
        } else {
            this.markerIcon = R.drawable.icon_enemy_down1;
        }
    }

    public boolean isConjured() {
        return conjured;
    }

    public void setConjuredBy(int id) {
        this.conjured = (id != 0);
        this.conjuredBy = id;

    }

    public boolean isVisible() {
        return visible;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getMana() {
        return mana;
    }

    public void setMana(int mana) {
        this.mana = mana;
    }

    public int getMaxMana() {
        return maxMana;
    }

    public void setMaxMana(int maxMana) {
        this.maxMana = maxMana;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public LatLng getFinalPosition() {
        return finalPosition;
    }

    /**
     * Sets the target that move() walks toward. currentPosition stays where it is, so the marker
     * approaches the target over later calls.
     */
    public void setFinalPosition(LatLng finalPosition) {
        this.finalPosition = finalPosition;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /*
    Methods
     */
    private void animationMoveUp(){

        // Shows the frame after the counter: 1 → up2, 2 → up3, 3 → up4, 4 → up1, and any other
        // count falls back to up1. The down, left and right methods below use the same mapping.
        if (this.moveAnimCount == 1) {
            this.markerIcon = this.moveUp2;
        } else if (this.moveAnimCount == 2) {
            this.markerIcon = this.moveUp3;
        } else if (this.moveAnimCount == 3) {
            this.markerIcon = this.moveUp4;
        } else if (this.moveAnimCount == 4) {
            this.markerIcon = this.moveUp1;
        } else {
            this.markerIcon = this.moveUp1;
        }

    }

    private void animationMoveDown(){

        if (this.moveAnimCount == 1) {
            this.markerIcon = this.moveDown2;
        } else if (this.moveAnimCount == 2) {
            this.markerIcon = this.moveDown3;
        } else if (this.moveAnimCount == 3) {
            this.markerIcon = this.moveDown4;
        } else if (this.moveAnimCount == 4) {
            this.markerIcon = this.moveDown1;
        } else {
            this.markerIcon = this.moveDown1;
        }

    }

    private void animationMoveLeft(){

        if (this.moveAnimCount == 1) {
            this.markerIcon = this.moveLeft2;
        } else if (this.moveAnimCount == 2) {
            this.markerIcon = this.moveLeft3;
        } else if (this.moveAnimCount == 3) {
            this.markerIcon = this.moveLeft4;
        } else if (this.moveAnimCount == 4) {
            this.markerIcon = this.moveLeft1;
        } else {
            this.markerIcon = this.moveLeft1;
        }

    }

    private void animationMoveRight(){

        if (this.moveAnimCount == 1) {
            this.markerIcon = this.moveRight2;
        } else if (this.moveAnimCount == 2) {
            this.markerIcon = this.moveRight3;
        } else if (this.moveAnimCount == 3) {
            this.markerIcon = this.moveRight4;
        } else if (this.moveAnimCount == 4) {
            this.markerIcon = this.moveRight1;
        } else {
            this.markerIcon = this.moveRight1;
        }

    }

    public static void requestPlayers(LatLng position) {
        //PlayerWorker is given a begin and an end value for latitude and longitude
        double lat = position.latitude;
        double lng = position.longitude;

        // The box reaches 0.1 degree on each side, 0.2 degree wide in all. Example: position
        // (52.5, 13.4) asks for latitude 52.4 to 52.6 and longitude 13.3 to 13.5.
        double minLat = lat - 0.1;
        double maxLat = lat + 0.1;

        double minLng = lng - 0.1;
        double maxLng = lng + 0.1;

        PlayerWorker playerWorker = new PlayerWorker(Necromancy.getContext());
        // Arguments go as the operation "get", then minimum and maximum latitude, then minimum and
        // maximum longitude, all as decimal strings. This method returns nothing and reads no
        // result here.
        playerWorker.execute("get", String.valueOf(minLat), String.valueOf(maxLat), String.valueOf(minLng), String.valueOf(maxLng));

    }


    public boolean isMaterialized() {
        return materialized;
    }

    public void setMaterialized(boolean materialized) {
        this.materialized = materialized;
    }
}
