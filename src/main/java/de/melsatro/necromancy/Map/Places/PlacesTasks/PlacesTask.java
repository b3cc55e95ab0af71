package de.melsatro.necromancy.Map.Places.PlacesTasks;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the places search answer for the URL given to execute and hands it to a ParserTask.
 */
public class PlacesTask extends AsyncTask<String, Integer, String> {

    /** when true, ParserTask parses the next answer instead of reusing its last result */
    private static boolean reScanPlaces = false;

    private String placeType = "";

    @Override
    protected String doInBackground(String... url) {
        String data = null;
        try {
            // "|" between the types is not allowed unencoded in a URL
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url[0].replace("|", "%7C")).openConnection();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            bufferedReader.close();
            urlConnection.disconnect();
            data = sb.toString();
        } catch (IOException e) {
            Log.d("Map", "places download: " + e.toString());
        }
        return data;
    }

    @Override
    protected void onPostExecute(String result) {
        ParserTask parserTask = new ParserTask();
        parserTask.setPlaceType(placeType);
        parserTask.execute(result);
    }

    public static boolean isReScanPlaces() {
        return reScanPlaces;
    }

    public static void setReScanPlaces(boolean reScanPlaces) {
        PlacesTask.reScanPlaces = reScanPlaces;
    }

    public void setPlaceType(String placeType) {
        this.placeType = placeType;
    }
}
