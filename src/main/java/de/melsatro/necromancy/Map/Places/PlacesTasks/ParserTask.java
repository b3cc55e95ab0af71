package de.melsatro.necromancy.Map.Places.PlacesTasks;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import de.melsatro.necromancy.Fragments.MapFragment;
import de.melsatro.necromancy.Map.Places.Forest;
import de.melsatro.necromancy.Map.Places.Hospital;
import de.melsatro.necromancy.Map.Places.Market;
import de.melsatro.necromancy.Map.Places.Mine;
import de.melsatro.necromancy.Map.Places.Place;
import de.melsatro.necromancy.Map.Places.Quarry;
import de.melsatro.necromancy.Map.Places.Veterinary;
import de.melsatro.necromancy.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ParserTask for google places api information processing
 */
public class ParserTask extends AsyncTask<String, Integer, List<HashMap<String, String>>> {

    /** cached parse result of the last places scan */
    private static List<HashMap<String, String>> placesMemory = null;

    /** json data object */
    private JSONObject jObject;
    private String type = "";


    /**
     * Parsing the data in background
     */
    @Override
    protected List<HashMap<String, String>> doInBackground(String... jsonData) {

        List<HashMap<String, String>> places = null;
        // The last parse is reused unless a rescan was requested or nothing is cached yet; in that
        // case the JSON argument is ignored.
        if (!PlacesTask.isReScanPlaces() && placesMemory != null) {
            places = placesMemory;
        } else {
            // The flag is cleared before parsing. If parsing throws, it is set again and null is
            // returned, so onPostExecute leaves the markers as they are and the next run parses
            // again.
            Place.setReScan(false);
            Place_JSON placeJson = new Place_JSON();
            try {
                jObject = new JSONObject(jsonData[0]);
                /** process places data as hash maps */
                places = placeJson.parse(jObject);
                // The cache is static, so it is shared by all parser tasks.
                placesMemory = places;
                // An empty result requests a rescan, so the next run parses again instead of
                // serving the empty cache.
                Place.setReScan(places.isEmpty());
            } catch (Exception e) {
                Place.setReScan(true);
                Log.d("Exception", e.toString());
            }
        }
        return places;
    }

    /**
     * Executed after the complete execution of doInBackground() method
     */
    @Override
    protected void onPostExecute(List<HashMap<String, String>> list) {
        /** replace the place markers with the new list data */
        if (list != null) {
            Log.d("Map", "list size: " + list.size());
            // Old place markers are removed before any new ones are added.
            MapFragment.getMapFragment().clearPlaceMarkers();
            HashMap<String, Place> places;
            if (Place.getPlaces() != null) {
                // Existing places are copied in, so entries from earlier scans stay, and new
                // entries with the same id replace them.
                places = new HashMap<String, Place>(Place.getPlaces());
            } else {
                places = new HashMap<String, Place>();
            }
            for (int i = 0; i < list.size(); i++) {
                Place placeObject = null;

                /** Creating a MarkerOptions */
                MarkerOptions markerOptions = new MarkerOptions();
                /** Getting a place from the places list */
                HashMap<String, String> hmPlace = list.get(i);
                /** Getting latitude of the place */
                double lat = Double.parseDouble(hmPlace.get("lat"));
                /** Getting longitude of the place */
                double lng = Double.parseDouble(hmPlace.get("lng"));
                /** Getting position from lat & longit */
                LatLng position = new LatLng(lat, lng);
                /** Getting place id & name */
                String id = hmPlace.get("place_id");
                String name = hmPlace.get("place_name");
                String address = hmPlace.get("vicinity");
                Log.d("Map", "place: " + name);
                /** Getting types from responded list */
                String haystack = hmPlace.get("types");
                JSONArray types = null;
                try {
                    // If types is not valid JSON it stays null. No icon is then chosen and the
                    // place gets no marker.
                    types = new JSONArray(haystack);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                /** Setting position & logic to display marker on the map */
                markerOptions.position(position).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
                /** check choosed types from places */
                BitmapDescriptor markerIcon = null;
                String newType = "";
                // Fallback icon used when a types array has entries but none of them match.
                int tmpIcon = R.drawable.icon_empty;
                if (types != null) {
                    // Every type entry is checked and each match overwrites the one before, so the
                    // last matching type in the array wins.
                    for (int j = 0; j < types.length(); j++) {
                        try {
                            if (types.get(j).equals("grocery_or_supermarket")) {
                                /** select the icon for this type on this map */
                                if (MapFragment.getMapFragment().isOverviewMode()) {
                                    // Overview mode is read once, here, when the marker is built.
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_market_overview;
                                } else {
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_market_big;
                                }
                                // The Place keeps both icons, while the marker gets only the one
                                // chosen above.
                                placeObject = new Market(id, name, address, R.drawable.icon_market_big, R.drawable.icon_market_overview, position);
                                newType = "market";
                            }

                            if (types.get(j).equals("veterinary_care")) {
                                /** select the icon for this type on this map */
                                if (MapFragment.getMapFragment().isOverviewMode()) {
                                    // Veterinary places share the hospital overview icon.
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_hospital_overview;
                                } else {
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_veterinary_big;
                                }
                                placeObject = new Veterinary(id, name, address, R.drawable.icon_veterinary_big, R.drawable.icon_hospital_overview, position);
                                newType = "veterinary";
                            }

                            // Bank and atm both become a Mine.
                            if (types.get(j).equals("bank") || types.get(j).equals("atm")) {
                                /** select the icon for this type on this map */
                                if (MapFragment.getMapFragment().isOverviewMode()) {
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_mine_overview;
                                } else {
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_mine_big;
                                }
                                placeObject = new Mine(id, name, address, R.drawable.icon_mine_big, R.drawable.icon_mine_overview, position);
                                newType = "mine";
                            }

                            if (types.get(j).equals("gas_station")) {
                                /** select the icon for this type on this map */
                                if (MapFragment.getMapFragment().isOverviewMode()) {
                                    // In overview mode gas stations use the mine overview icon.
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_mine_overview;
                                } else {
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_quarry_big;
                                }
                                placeObject = new Quarry(id, name, address, R.drawable.icon_quarry_big, R.drawable.icon_mine_overview, position);
                                newType=  "quarry";
                            }

                            if (types.get(j).equals("hospital")) {
                                /** select the icon for this type on this map */
                                if (MapFragment.getMapFragment().isOverviewMode()) {
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_hospital_overview;
                                } else {
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_hospital_big;
                                }
                                placeObject = new Hospital(id, name, address, R.drawable.icon_hospital_big, R.drawable.icon_hospital_overview, position);
                                newType = "hospital";
                            }

                            if (types.get(j).equals("park")) {
                                /** select the icon for this type on this map */
                                if (MapFragment.getMapFragment().isOverviewMode()) {
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_forest_overview;
                                } else {
                                    tmpIcon = de.melsatro.necromancy.R.drawable.icon_forest_big;
                                }
                                placeObject = new Forest(id, name, address, R.drawable.icon_forest_big, R.drawable.icon_forest_overview, position);
                                newType = "forest";
                            }
                            // This runs for every type entry, matched or not. So any non-empty
                            // types array yields a marker, with icon_empty when nothing matched;
                            // an empty array yields none.
                            markerIcon = BitmapDescriptorFactory.fromResource(tmpIcon);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }
                /** set the marker with the icon and add it */
                if (markerIcon != null
                        && MapFragment.getMapFragment().getGoogleMap() != null) {
                    // Title format: "place<:>market<:>id<:>name<:>address". A "<:>" inside a name
                    // or address adds extra fields. The place is stored below even without a
                    // marker, as null when no type matched.
                    MapFragment.getMapFragment().addPlaceMarker(markerOptions.icon(markerIcon).title("place"+"<:>"+newType+"<:>"+id+"<:>"+name+"<:>"+address));
                }
                /** add the place also to the global list to provide it via click event */
                places.put(id, placeObject);
            }
            /** set current places to the new data sets list update */
            Place.setPlaces(places);
        }
    }

    /** returns the cached places data */
    public static List<HashMap<String, String>> getPlacesMemory() {
        // Returns the shared cached list itself, not a copy.
        return placesMemory;
    }

    /** set the requested place types */
    public void setPlaceType(String type) {
        this.type = type;
    }
}
