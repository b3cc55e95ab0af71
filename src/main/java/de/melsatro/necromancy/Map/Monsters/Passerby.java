/*
 * Adds a fixed greeting to Monster for the passerby kinds; talk() returns the same string on every
 * call.
 */
package de.melsatro.necromancy.Map.Monsters;

import com.google.android.gms.maps.model.LatLng;

public class Passerby extends Monster {

    public Passerby(int id, int monster_id, int monster_hp, LatLng current_position, LatLng final_position) {
        super(id, monster_id, monster_hp, current_position, final_position);
    }

    public String talk(){

        String message = "Hi, how are you?";

        return message;

    }

}
