/*
 * Place with its type fixed to "market"; ParserTask builds one when a result's types include
 * "grocery_or_supermarket".
 */
package de.melsatro.necromancy.Map.Places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Market class
 */
public class Market extends Place {

    /** Market instantiation */
    public Market(String id,String name,String address, int iconNormal ,int iconOverview,LatLng position) {
        // getOutputType matches the "market" key to pick the label.
        super (id,"market",name,address, iconNormal, iconOverview,position);
    }

}
