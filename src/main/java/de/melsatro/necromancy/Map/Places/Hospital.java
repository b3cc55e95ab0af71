/*
 * Place with its type fixed to "hospital"; ParserTask builds one when a search result's types
 * include "hospital".
 */
package de.melsatro.necromancy.Map.Places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Hospital class
 */
public class Hospital extends Place {

    /** Hospital instantiation */
    public Hospital(String id,String name,String address, int iconNormal ,int iconOverview,LatLng position) {
        // The "hospital" key is what getOutputType matches to pick the label.
        super (id,"hospital",name,address, iconNormal, iconOverview,position);
    }

}
