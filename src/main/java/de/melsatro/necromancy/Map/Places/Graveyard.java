package de.melsatro.necromancy.Map.Places;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.DatabaseWorker.GraveyardWorker;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.HashMap;

/**
 * Graveyard class
 */
public class Graveyard {

    /** hash map with graveyards + id list */
    public static HashMap<Integer,Graveyard> graveyards;

    /** graveyard table attributes */
    BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_graveyard);
    /**
     * Both icons are built for every instance as it is created, before the constructor body runs.
     */
    BitmapDescriptor overviewIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_tombstone_overview);
    int id;
    int submit_user_id;
    int owner_user_id;
    /**
     * This is only a default: the constructor always overwrites it with its type argument.
     */
    String type = "graveyard";

    String name;
    LatLng position;


    /** Graveyard instantiation and initialization */
    public Graveyard(String type,int id, int submit_user_id, int owner_user_id, String name, LatLng position) {
        this.type = type;
        this.id = id;
        this.submit_user_id = submit_user_id;
        this.owner_user_id = owner_user_id;
        this.name = name;
        this.position = position;
    }

    /** scan for graveyards around the current user position */
    public static void requestGraveyards(LatLng position){
        /** position params */
        double latitude = position.latitude;
        double longitude = position.longitude;

        // The search box spans 0.01 degrees on each side of the position. For 52.00, 13.00 it
        // covers about 51.99 to 52.01 latitude and 12.99 to 13.01 longitude.
        double latitudeA = latitude-0.01;
        double latitudeB = latitude+0.01;
        double longitudeA = longitude-0.01;
        double longitudeB = longitude+0.01;

        /** database worker to receive graveyards data */
        GraveyardWorker graveyardWorker = new GraveyardWorker(Necromancy.getContext());
        /** start asynchronous data receiving*/
        graveyardWorker.execute("get", String.valueOf(latitudeA), String.valueOf(latitudeB), String.valueOf(longitudeA), String.valueOf(longitudeB));
    }

    public static HashMap<Integer, Graveyard> getGraveyards() {
        // Null until setGraveyards is called; the map is shared by the whole session.
        return graveyards;
    }

    public static void setGraveyards(HashMap<Integer, Graveyard> graveyards) {
        // The given map itself is stored, not copied, so later changes by the caller show through
        // here.
        Graveyard.graveyards = graveyards;
    }

    public BitmapDescriptor getMarkerIcon() {
        return markerIcon;
    }

    public BitmapDescriptor getOverviewIcon() {
        return overviewIcon;
    }

    /**
     * Returns the type joined to the id by "<:>", e.g. "graveyard<:>7", so it differs from the
     * plain value given to setType.
     */
    public String getType() {
        return type+"<:>"+id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSubmit_user_id() {
        return submit_user_id;
    }

    /**
     * @param submit_user_id The submitter user character one this cemetery belongs to
     */
    public void setSubmit_user_id(int submit_user_id) {
        this.submit_user_id = submit_user_id;
    }

    public int getOwner_user_id() {
        return owner_user_id;
    }

    /**
     * @param owner_user_id The owner user character one this cemetery belongs to
     */
    public void setOwner_user_id(int owner_user_id) {
        this.owner_user_id = owner_user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * @param position The GPS geographic position of the cemetery
     */
    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** returns if graveyards available on this session or not*/
    public static boolean graveyardsAvailable() {
        // A null map counts as not available. An empty map counts as available.
        boolean available = false;
        if(getGraveyards() != null) {
            available=true;
        }
        return available;
    }
}
