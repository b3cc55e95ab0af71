/*
 * Place with its type fixed to "veterinary"; ParserTask builds one when a search result's types
 * include "veterinary_care".
 */
package de.melsatro.necromancy.Map.Places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Veterinary class
 */
public class Veterinary extends Place {

    /** Veterinary instantiation */
    public Veterinary(String id,String name,String address, int iconNormal , int iconOverview ,LatLng position) {
        // The "veterinary" key is what getOutputType matches to pick the label.
        super (id,"veterinary",name,address, iconNormal, iconOverview,position);
    }

}
