/*
 * Configures passerby kind 7 with its portrait and female2 marker drawables; all setup happens in
 * the constructor, which createMonster calls for monster_id 7.
 */
package de.melsatro.necromancy.Map.Monsters;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

public class PasserbyFemale2 extends Passerby {

    public PasserbyFemale2(int id, int monster_hp, LatLng current_position, LatLng final_position) {

        // Passes 7 as monster_id so the name and maxHitpoints come from that table row.
        super(id, 7, monster_hp, current_position, final_position);

        // load information
        this.setType("monster");
        this.setPortrait(R.drawable.portrait_npc_female2);

        this.setAnimStay(R.drawable.icon_npc_female2_left2);
        // The Up frames reuse the left-facing set and the Down frames the right-facing set, so
        // only two sprite directions appear while walking.
        this.setAnimMoveUp1(R.drawable.icon_npc_female2_left1);
        this.setAnimMoveUp2(R.drawable.icon_npc_female2_left2);
        this.setAnimMoveUp3(R.drawable.icon_npc_female2_left3);
        this.setAnimMoveDown1(R.drawable.icon_npc_female2_right1);
        this.setAnimMoveDown2(R.drawable.icon_npc_female2_right2);
        this.setAnimMoveDown3(R.drawable.icon_npc_female2_right3);
        this.setAnimMoveLeft1(R.drawable.icon_npc_female2_left1);
        this.setAnimMoveLeft2(R.drawable.icon_npc_female2_left2);
        this.setAnimMoveLeft3(R.drawable.icon_npc_female2_left3);
        this.setAnimMoveRight1(R.drawable.icon_npc_female2_right1);
        this.setAnimMoveRight2(R.drawable.icon_npc_female2_right2);
        this.setAnimMoveRight3(R.drawable.icon_npc_female2_right3);

        this.animAttack = R.drawable.icon_npc_female2_down2;

        // Both fields point at the stay icon, so the marker starts there and noAnimation and
        // attackAnimation return to it.
        this.currentMarkerIcon = this.animStay;
        this.markerStandardIcon = this.animStay;

    }

}
