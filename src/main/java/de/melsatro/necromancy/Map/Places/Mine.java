/*
 * Place with its type fixed to "mine" and its own portrait and background; ParserTask builds one
 * for "bank" or "atm" results.
 */
package de.melsatro.necromancy.Map.Places;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.R;

/**
 * Mine class
 */
public class Mine extends Place {

    /** Mine instantiation */
    public Mine(String id,String name,String address, int iconNormal , int iconOverview ,LatLng position) {
        super (id,"mine",name,address,iconNormal, iconOverview,position);
        // Place leaves the portrait unset.
        setPortrait(R.drawable.icon_mine);
        // Must follow super, which sets bg_empty.
        setBackground(R.drawable.bg_silver);
    }

}
