/*
 * Place with its type fixed to "quarry" and its own background; ParserTask builds one when a
 * result's types include "gas_station".
 */
package de.melsatro.necromancy.Map.Places;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

/**
 * Quarry class
 */
public class Quarry extends Place {

    /** Quarry instantiation */
    public Quarry(String id,String name,String address, int iconNormal , int iconOverview ,LatLng position) {
        super (id, "quarry", name, address, iconNormal, iconOverview, position);
        // Runs after super so it replaces the bg_empty that Place's constructor sets.
        setBackground(R.drawable.bg_quarry);
    }

}
