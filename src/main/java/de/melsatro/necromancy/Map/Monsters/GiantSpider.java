/*
 * Builds the giant spider monster: beyond the ids, hitpoints and positions Monster stores, it sets
 * a type tag, a portrait, three frames for each move direction, a stay frame and an attack frame,
 * and starts the map marker on the stay frame.
 */
package de.melsatro.necromancy.Map.Monsters;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class GiantSpider extends Monster {

    /**
     * Info id 9 is fixed here and must match case 9 in createMonster. Up reuses the left frames
     * and down the right frames.
     */
    public GiantSpider(int id, int monster_hp, LatLng current_position, LatLng final_position) {

        // Info id 9 goes to Monster with the given id, hitpoints, and current and target
        // positions.
        super(id, 9, monster_hp, current_position, final_position);

        // load information
        this.setType("monster");
        this.setPortrait(R.drawable.portrait_monster_giant_spider);

        // Stay reuses the second left move frame.
        this.setAnimStay(R.drawable.icon_monster_giant_spider_left2);
        this.setAnimMoveUp1(R.drawable.icon_monster_giant_spider_left1);
        this.setAnimMoveUp2(R.drawable.icon_monster_giant_spider_left2);
        this.setAnimMoveUp3(R.drawable.icon_monster_giant_spider_left3);
        this.setAnimMoveDown1(R.drawable.icon_monster_giant_spider_right1);
        this.setAnimMoveDown2(R.drawable.icon_monster_giant_spider_right2);
        this.setAnimMoveDown3(R.drawable.icon_monster_giant_spider_right3);
        this.setAnimMoveLeft1(R.drawable.icon_monster_giant_spider_left1);
        this.setAnimMoveLeft2(R.drawable.icon_monster_giant_spider_left2);
        this.setAnimMoveLeft3(R.drawable.icon_monster_giant_spider_left3);
        this.setAnimMoveRight1(R.drawable.icon_monster_giant_spider_right1);
        this.setAnimMoveRight2(R.drawable.icon_monster_giant_spider_right2);
        this.setAnimMoveRight3(R.drawable.icon_monster_giant_spider_right3);

        // Attack uses the one down frame resource the spider draws on.
        this.animAttack = R.drawable.icon_monster_giant_spider_down2;

        // animStay is read after setAnimStay has run, so both marker icons begin as the stay
        // frame.
        this.currentMarkerIcon = this.animStay;
        this.markerStandardIcon = this.animStay;

    }

}
