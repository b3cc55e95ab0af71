package de.melsatro.necromancy.Map.Places.PlacesTasks;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a places search answer into one map per place, with the keys ParserTask reads.
 */
public class Place_JSON {

    /**
     * Reads results[]: place_id, name, vicinity, geometry.location.lat/lng and types (kept as
     * JSON array text).
     */
    public List<HashMap<String, String>> parse(JSONObject jObject) throws JSONException {
        List<HashMap<String, String>> places = new ArrayList<>();
        JSONArray results = jObject.getJSONArray("results");
        for (int i = 0; i < results.length(); i++) {
            JSONObject result = results.getJSONObject(i);
            JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
            HashMap<String, String> place = new HashMap<>();
            place.put("place_id", result.getString("place_id"));
            place.put("place_name", result.getString("name"));
            place.put("vicinity", result.getString("vicinity"));
            place.put("lat", location.getString("lat"));
            place.put("lng", location.getString("lng"));
            place.put("types", result.getJSONArray("types").toString());
            places.add(place);
        }
        return places;
    }
}
