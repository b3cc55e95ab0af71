/*
 * Place with its type fixed to "forest"; ParserTask builds one when a search result's types
 * include "park".
 */
package de.melsatro.necromancy.Map.Places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Forest class
 */
public class Forest extends Place {

    /** Forest instantiation */
    public Forest(String id,String name,String address, int iconNormal , int iconOverview ,LatLng position) {
        // The "forest" key is what getOutputType matches to pick the label.
        super (id,"forest",name,address,iconNormal, iconOverview,position);
    }

}
