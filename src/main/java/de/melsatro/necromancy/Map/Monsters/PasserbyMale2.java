/*
 * Configures passerby kind 5 with its portrait and male2 marker drawables; all setup happens in
 * the constructor, which createMonster calls for monster_id 5.
 */
package de.melsatro.necromancy.Map.Monsters;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class PasserbyMale2 extends Passerby {

    public PasserbyMale2(int id, int monster_hp, LatLng current_position, LatLng final_position) {

        // Passes 5 as monster_id so the name and maxHitpoints come from that table row.
        super(id, 5, monster_hp, current_position, final_position);

        // load information
        this.setType("monster");
        this.setPortrait(R.drawable.portrait_npc_male2);

        this.setAnimStay(R.drawable.icon_npc_male2_left2);
        // Vertical walking reuses the left-facing frames for Up and the right-facing frames for
        // Down.
        this.setAnimMoveUp1(R.drawable.icon_npc_male2_left1);
        this.setAnimMoveUp2(R.drawable.icon_npc_male2_left2);
        this.setAnimMoveUp3(R.drawable.icon_npc_male2_left3);
        this.setAnimMoveDown1(R.drawable.icon_npc_male2_right1);
        this.setAnimMoveDown2(R.drawable.icon_npc_male2_right2);
        this.setAnimMoveDown3(R.drawable.icon_npc_male2_right3);
        this.setAnimMoveLeft1(R.drawable.icon_npc_male2_left1);
        this.setAnimMoveLeft2(R.drawable.icon_npc_male2_left2);
        this.setAnimMoveLeft3(R.drawable.icon_npc_male2_left3);
        this.setAnimMoveRight1(R.drawable.icon_npc_male2_right1);
        this.setAnimMoveRight2(R.drawable.icon_npc_male2_right2);
        this.setAnimMoveRight3(R.drawable.icon_npc_male2_right3);

        this.animAttack = R.drawable.icon_npc_male2_down2;

        // Both fields point at the stay icon, so the marker starts there and noAnimation and
        // attackAnimation return to it.
        this.currentMarkerIcon = this.animStay;
        this.markerStandardIcon = this.animStay;

    }

}
