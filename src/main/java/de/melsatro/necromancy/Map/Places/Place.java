package de.melsatro.necromancy.Map.Places;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Map.MapObject;
import de.melsatro.necromancy.Map.Places.PlacesTasks.PlacesTask;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.util.HashMap;

/**
 * Map Marker Place Class
 */
public class Place extends MapObject {

    String id;
    String type;
    String name;
    String address;
    String description;
    int iconNormal;
    int iconOverview;
    int portrait;
    int background;

    /**
     * Shared by every place in the session and null until setPlaces runs, so addPlaces and
     * removePlaces need setPlaces first.
     */
    private static HashMap<String, Place> places;

    /** Place instantiation */
    public Place(String id, String type,String name,String address, int iconNormal,int iconOverview,LatLng position) {
        super(position);
        this.id = id;
        this.type = type;
        this.name = name;
        this.address = address;
        this.iconNormal = iconNormal;
        this.iconOverview = iconOverview;
        // Every place starts with the empty background; subclasses such as Mine and Quarry replace
        // it once this constructor returns.
        setBackground(R.drawable.bg_empty);
    }

    /** returns all places in current session */
    public static HashMap<String, Place> getPlaces() {
        return places;
    }

    /** add a place in current session */
    public static void addPlaces(Place place) {
        // Entries are keyed by place id, so adding a place whose id is already present replaces
        // the earlier one.
        places.put(place.getId(), place);
    }

    /** remove/delete the place from current session */
    public static void removePlaces(String id) {
        places.remove(id);
    }

    /** set all Places for current session */
    public static void setPlaces(HashMap<String, Place> places) {
        Place.places = places;
    }

    /** set place name attribute */
    public void setName(String name) {
        this.name = name;
    }

    /** returns place name attribute */
    public String getName() {
        return name;
    }

    /** returns place address attribute */
    public String getAddress(){
        return address;
    }

    /** set place address attribute */
    public void setAddress(String address){
        this.address = address;
    }

    /** returns place id attribute */
    public String getId() {
        return id;
    }

    /** set place id attribute */
    public void setId(String id) {
        this.id = id;
    }

    /** returns place type attribute */
    public String getType() {
        return type;
    }

    /** set place type attribute */
    public void setType(String type) {
        this.type = type;
    }

    /** returns place description attribute */
    public String getDescription() {
        return description;
    }

    /** set place description attribute */
    public void setDescription(String description) {
        this.description = description;
    }

    /** returns place portrait attribute */
    public int getPortrait() {
        return portrait;
    }

    /** set place portrait attribute */
    public void setPortrait(int portrait) {
        this.portrait = portrait;
    }

    /** returns place background attribute */
    public int getBackground() {
        return background;
    }

    /** set place background attribute */
    public void setBackground(int background) {
        this.background = background;
    }

    /** returns the place type description as formatted text as determined by place type */
    public String getOutputType(String type){
        // Any type not listed below keeps this fallback text. A null type throws
        // NullPointerException at the switch.
        String retval = "Unknown Place";
        switch(type){
            case "mine":
                // Resource lookup needs an available activity at the time of the call.
                retval = Necromancy.getAvailableActivity().getResources().getString(R.string.mine);
                break;
            case "forest":
                retval = Necromancy.getAvailableActivity().getResources().getString(R.string.forest);
                break;
            case "quarry":
                retval = Necromancy.getAvailableActivity().getResources().getString(R.string.quarry);
                break;
            case "hospital":
                retval = Necromancy.getAvailableActivity().getResources().getString(R.string.hospital);
                break;
            case "market":
                retval = Necromancy.getAvailableActivity().getResources().getString(R.string.market);
                break;
            case "veterinary":
                retval = Necromancy.getAvailableActivity().getResources().getString(R.string.veterinary);
                break;
        }
        return retval;
    }

    /** places rescan relevant methods */
    public static boolean isRescan() {
        // The rescan flag lives in PlacesTask; these methods only read or write it there.
        return PlacesTask.isReScanPlaces();
    }

    public static void doReScan(){
        PlacesTask.setReScanPlaces(true);
    }

    public static void setReScan(boolean reScanPlaces) {
        PlacesTask.setReScanPlaces(reScanPlaces);
    }

    /** start the google maps api place scan*/
    public static void placePlaces() {

        // Google Places types joined by "|". ParserTask maps grocery_or_supermarket to market,
        // bank and atm to mine, park to forest, gas_station to quarry, hospital to hospital and
        // veterinary_care to veterinary.
        String placeType = "grocery_or_supermarket|bank|atm|park|gas_station|hospital|veterinary_care";

        StringBuilder sbValue = new StringBuilder(generatePlacesQuery(placeType));

        PlacesTask placesTask = new PlacesTask();

        placesTask.setPlaceType(placeType);

        // Runs asynchronously; the result reaches the map later, through the task.
        placesTask.execute(sbValue.toString());
    }

    /** generate the google places api query*/
    public static StringBuilder generatePlacesQuery(String placeType) {
        /** position params */
        double mLatitude = UserChar.getCurrentPosition().latitude;
        double mLongitude = UserChar.getCurrentPosition().longitude;
        /** scan radius in meters */
        String radius = "1000";

        // The result looks like
        // ...nearbysearch/json?location=52.5,13.4&radius=1000&types=...&sensor=true&key=....
        StringBuilder googlePlacesUrl =
                new StringBuilder(Necromancy.getContext().getResources().getString(R.string.places_dir) + "nearbysearch/json?");
        googlePlacesUrl.append("location=" + mLatitude + "," + mLongitude);
        googlePlacesUrl.append("&radius=" + radius);
        googlePlacesUrl.append("&types=" + placeType);
        googlePlacesUrl.append("&sensor=true");
        // The key must stay the last parameter, because the log line below cuts the URL off at
        // "&key=".
        googlePlacesUrl.append("&key=" + "YOUR_API_KEY");
        /** log the query without the api key */
        Log.d("Map", "api: " + googlePlacesUrl.substring(0, googlePlacesUrl.indexOf("&key=")));
        return googlePlacesUrl;
    }

    /** returns place overview icon attribute */
    public int getIconOverview() {
        return iconOverview;
    }

    /** set place overview icon attribute */
    public void setIconOverview(int iconOverview) {
        this.iconOverview = iconOverview;
    }

    /** returns place marker icon attribute */
    public int getIconNormal() {
        return iconNormal;
    }

    /** set place marker icon attribute */
    public void setIconNormal(int iconNormal) {
        this.iconNormal = iconNormal;
    }

}
