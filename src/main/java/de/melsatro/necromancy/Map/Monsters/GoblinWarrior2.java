/*
 * Sets up a second goblin warrior variant with info id 2. The id, hit points and both positions go
 * to Monster first. After that come the portrait, the standing frame, three frames for each of the
 * four move directions and one attack frame. The marker starts out showing the standing frame.
 */
package de.melsatro.necromancy.Map.Monsters;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class GoblinWarrior2 extends Monster {

    /**
     * Info id 2 is fixed here and must match case 2 in createMonster. Up reuses the left frames
     * and down the right frames.
     */
    public GoblinWarrior2(int id, int monster_hp, LatLng current_position, LatLng final_position) {

        // This call must be the constructor's first statement, so it comes before any of the
        // setters below.
        super(id, 2, monster_hp, current_position, final_position);

        // load information
        this.setType("monster");
        this.setPortrait(R.drawable.portrait_monster_goblin_warrior2);

        // left2 serves both as the standing image and as the second frame of the left and up
        // walks.
        this.setAnimStay(R.drawable.icon_monster_goblin_warrior2_left2);
        this.setAnimMoveUp1(R.drawable.icon_monster_goblin_warrior2_left1);
        this.setAnimMoveUp2(R.drawable.icon_monster_goblin_warrior2_left2);
        this.setAnimMoveUp3(R.drawable.icon_monster_goblin_warrior2_left3);
        this.setAnimMoveDown1(R.drawable.icon_monster_goblin_warrior2_right1);
        this.setAnimMoveDown2(R.drawable.icon_monster_goblin_warrior2_right2);
        this.setAnimMoveDown3(R.drawable.icon_monster_goblin_warrior2_right3);
        this.setAnimMoveLeft1(R.drawable.icon_monster_goblin_warrior2_left1);
        this.setAnimMoveLeft2(R.drawable.icon_monster_goblin_warrior2_left2);
        this.setAnimMoveLeft3(R.drawable.icon_monster_goblin_warrior2_left3);
        this.setAnimMoveRight1(R.drawable.icon_monster_goblin_warrior2_right1);
        this.setAnimMoveRight2(R.drawable.icon_monster_goblin_warrior2_right2);
        this.setAnimMoveRight3(R.drawable.icon_monster_goblin_warrior2_right3);

        // down2 appears only here, as the attack image; no move direction uses it.
        this.animAttack = R.drawable.icon_monster_goblin_warrior2_down2;

        // The two icons take the value animStay holds now, so moving these lines above setAnimStay
        // would store an earlier value.
        this.currentMarkerIcon = this.animStay;
        this.markerStandardIcon = this.animStay;

    }

}
