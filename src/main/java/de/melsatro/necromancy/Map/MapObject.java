/*
 * Wraps a LatLng given at construction; with no setter, it keeps that position.
 */
package de.melsatro.necromancy.Map;

import com.google.android.gms.maps.model.LatLng;

public class MapObject {
    LatLng position = null;
    public MapObject(LatLng position){
        this.position = position;
    }
    public LatLng getPosition(){
        return this.position;
    }
}
