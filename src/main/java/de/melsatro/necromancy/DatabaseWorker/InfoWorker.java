/*
 * Fetches one category of static game data (building, item, unit or monster) from the game server
 * in the background and stores it for the rest of the game. doInBackground posts the category
 * name, a key and a timestamp to necromancer_info.php and returns the raw reply text.
 * onPostExecute, on the UI thread, parses that reply as a JSON array into a map and hands the map
 * to Information. After each answered request, checkGameInfoInitialazion reads the static
 * initialized flags of the four table classes and writes progress to the loading screen; once all
 * four are set, it starts loading unit upgrades.
 */
package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

import de.melsatro.necromancy.Activities.LoadingActivity;
import de.melsatro.necromancy.Info.Information;
import de.melsatro.necromancy.Info.building_info_table;
import de.melsatro.necromancy.Info.item_info_table;
import de.melsatro.necromancy.Info.monster_info_table;
import de.melsatro.necromancy.Info.unit_info_table;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Necromancy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves one category. An AsyncTask can be executed only once, so each request needs
 * a new InfoWorker.
 */
public class InfoWorker extends AsyncTask<String, Void, String>
{
    /**
     * Stored by the constructor, but onPostExecute passes Necromancy.getContext() to the check
     * instead of this field.
     */
    Context             context;
    Calendar            calendar            = Calendar.getInstance();
    /**
     * The timestamp and key are computed when the worker is constructed, not when it executes.
     * sdate is therefore the exact string the key was derived from.
     */
    String              dateString          = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String              secureKey           = Necromancy.getSHA512SecureKey(dateString);
    String              currentServer       = Necromancy.getGameDir();
    /**
     * The requested category. It stays "none" until doInBackground copies it from the first
     * execute argument, and onPostExecute reads it again to pick the parsing case.
     */
    String              info                = "none";


    public InfoWorker (Context ctx)
    {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params)
    {
        // Only params[0] is used, so execute must get at least one argument, for example
        // execute("unit").
        info        = params[0];

        //create url
        URL url = null;
        try
        {
            // The script name is appended directly to the value from getGameDir, so that value
            // must already end in a slash.
            url = new URL (currentServer +  "necromancer_info.php");
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }

        try
        {
            //declare request
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);

            //encode data to post request
            OutputStream    outputStream    = httpURLConnection.getOutputStream();
            BufferedWriter  bufferedWriter  = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            // Each name and value is URL-encoded separately and joined as a form body. The
            // timestamp's space becomes + and each colon becomes %3A, so the server sees the same
            // string the key was built from.
            String          post_data       =   URLEncoder.encode("info","UTF-8") + "=" + URLEncoder.encode(info,"UTF-8") + "&" +
                                                URLEncoder.encode("key","UTF-8") + "=" + URLEncoder.encode(secureKey,"UTF-8") + "&" +
                                                URLEncoder.encode("sdate","UTF-8") + "=" + URLEncoder.encode(dateString,"UTF-8");
            bufferedWriter.write(post_data);
            // Closing the writer also closes the connection's output stream, which completes the
            // request body before the response is read.
            bufferedWriter.flush();
            //close connection
            bufferedWriter.close();

            //be able to read data from server
            String          result;
            // getInputStream throws IOException on network failure or an HTTP error status, which
            // ends in the null return below.
            InputStream     inputStream     = httpURLConnection.getInputStream();
            // The response is decoded as ISO-8859-1, one byte per character.
            BufferedReader  bufferedReader  = new BufferedReader (new InputStreamReader (inputStream, "ISO-8859-1"));
            result = "";

            //create string with readed data
            String         inputLine;
            // readLine drops line terminators, so a reply spread over several lines is joined into
            // one string with no separators between them.
            while ((inputLine = bufferedReader.readLine()) != null)
                result += inputLine;

            //close connection
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();

            return result;
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // null signals any failure to onPostExecute, which then shows the no-answer message
        // instead of parsing.
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Runs on the UI thread with the value returned by doInBackground.
     */
    @Override
    protected void onPostExecute(String result)
    {

        if (result != null)
        {
            try
            {
                // A reply that is not a JSON array, including an empty one, throws here and skips
                // all storing.
                JSONArray jsonArray = new JSONArray(result);

                //necessary variables
                HashMap<Integer, building_info_table> building_info     = new HashMap<>();
                // Four maps are declared, but only the one matching info gets filled, because info
                // stays the same for the whole loop.
                HashMap<Integer, item_info_table>     item_info         = new HashMap<>();
                HashMap<Integer, unit_info_table>     unit_info         = new HashMap<>();
                HashMap<Integer, monster_info_table>  monster_info      = new HashMap<>();

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject (i);

                    // A category with no case leaves every map empty, so nothing is stored and no
                    // flag is set.
                    switch (info)
                    {
                        case "building":
                            // Rows are keyed by id, and a repeated id replaces the earlier row. A
                            // missing or non-numeric field throws JSONException, which discards
                            // every row of this reply, not just the bad one.
                            building_info.put
                            (
                                jsonObject.getInt ("id"),
                                new building_info_table
                                (
                                    jsonObject.getInt ("id"),
                                    jsonObject.getString ("name"),
                                    jsonObject.getString ("cost"),
                                    jsonObject.getInt ("finishPoints"),
                                    jsonObject.getInt ("multiple")
                                )
                            );

                            // The flag is static on the table class and marks the category as
                            // loaded once at least one row has arrived. checkGameInfoInitialazion
                            // reads it.
                            if (!building_info_table.isInitialized ())
                                building_info_table.setInitialized (true);
                            break;
                        case "item":
                            // Items are keyed by item_id, not by their id column, so lookups in
                            // the item map must use item_id.
                            item_info.put
                            (
                                jsonObject.getInt ("item_id"),
                                new item_info_table
                                (
                                    jsonObject.getInt ("id"),
                                    jsonObject.getInt ("item_id"),
                                    jsonObject.getString ("name"),
                                    jsonObject.getInt ("price_buy_silver"),
                                    jsonObject.getInt ("price_sell_silver"),
                                    jsonObject.getInt ("price_buy_gold"),
                                    jsonObject.getInt ("price_sell_gold"),
                                    jsonObject.getInt ("produce_item"),
                                    jsonObject.getInt ("produce_cost"),
                                    jsonObject.getInt ("usable")
                                )
                            );

                            if (!item_info_table.isInitialized ())
                                item_info_table.setInitialized (true);
                            break;
                        case "unit":
                            unit_info.put
                            (
                                jsonObject.getInt ("id"),
                                new unit_info_table
                                (
                                    jsonObject.getInt ("id"),
                                    jsonObject.getString ("name"),
                                    jsonObject.getInt ("hp"),
                                    jsonObject.getInt ("attack"),
                                    jsonObject.getInt ("defense"),
                                    jsonObject.getInt ("speed"),
                                    jsonObject.getInt ("carry"),
                                    jsonObject.getInt ("manacost"),
                                    jsonObject.getInt ("fed"),
                                    jsonObject.getString ("invoke_items"),
                                    jsonObject.getInt ("upgrade_item"),
                                    jsonObject.getString ("items")
                                )
                            );

                            if (!unit_info_table.isInitialized ())
                                unit_info_table.setInitialized (true);
                            break;
                        case "monster":
                            monster_info.put
                            (
                                jsonObject.getInt ("id"),
                                new monster_info_table
                                (
                                    jsonObject.getInt ("id"),
                                    jsonObject.getString ("name"),
                                    jsonObject.getInt ("hp"),
                                    jsonObject.getInt ("attack"),
                                    jsonObject.getInt ("defense"),
                                    jsonObject.getInt ("speed"),
                                    jsonObject.getString ("items")
                                )
                            );

                            if (!monster_info_table.isInitialized ())
                                monster_info_table.setInitialized (true);
                            break;
                    }
                }

                //Add informations to Information class
                if (!building_info.isEmpty ())
                    Information.setBuilding_info (building_info);
                // A map is passed on only if it is non-empty. An empty array therefore leaves
                // whatever Information already holds for that category untouched.
                if (!item_info.isEmpty ())
                    Information.setItem_info (item_info);
                if (!unit_info.isEmpty ())
                    Information.setUnit_info (unit_info);
                if (!monster_info.isEmpty ())
                    Information.setMonster_info (monster_info);

            }
            catch (JSONException e)
            {
                // A parse failure is only logged. Execution then falls through to the
                // initialization check, which still reports this category as loading unless an
                // earlier request set its flag.
                e.printStackTrace();
            }

            //load the upgrade information once all requests are finished
            checkGameInfoInitialazion (Necromancy.getContext ());
        }
        //a failed request is shown on the loading screen
        else if (LoadingActivity.getLoadingActivity () != null)
            LoadingActivity.getLoadingActivity ().setLoadingLog ("The server does not answer.");
    }

    /**
     * Never triggered here, because doInBackground does not call publishProgress.
     */
    @Override
    protected void onProgressUpdate(Void... values)
    {
        super.onProgressUpdate(values);
    }

    /**
     * Called after every answered request. Each request sets only its own flag, so the call made
     * after the last of the four categories arrives is the one that sees all four set. Example:
     * with buildings and units loaded, the log shows four lines (Buildings: finished!, Items:
     * loading..., Units: finished!, Monsters: loading...) and no upgrade load starts.
     */
    public void checkGameInfoInitialazion (Context context)
    {
        String  buildinginfo = "Buildings: loading...", iteminfo = "Items: loading...", unitinfo = "Units: loading...", monsterinfo = "Monsters: loading...";
        boolean buildingsInitialized = false, itemInitialized = false, unitInitialized = false, monsterInitialized = false;

        //Building request
        if (building_info_table.isInitialized ())
        {
            buildingsInitialized = true;
            buildinginfo = "Buildings: finished!";
        }

        //Item request
        if (item_info_table.isInitialized ())
        {
            itemInitialized = true;
            iteminfo = "Items: finished!";
        }

        //Unit request
        if (unit_info_table.isInitialized ())
        {
            unitInitialized = true;
            unitinfo = "Units: finished!";
        }

        //Monster request
        if (monster_info_table.isInitialized ())
        {
            monsterInitialized = true;
            monsterinfo = "Monsters: finished!";
        }

        //set loading log
        if  (LoadingActivity.getLoadingActivity () != null)
            LoadingActivity.getLoadingActivity ().setLoadingLog (buildinginfo + "\n" + iteminfo + "\n" + unitinfo + "\n" + monsterinfo);

        // All four flags must be set. They are static, so categories loaded by earlier workers
        // also count.
        if (buildingsInitialized && itemInitialized && unitInitialized && monsterInitialized)
            Unit.loadUpgradeInformation (true, context);
    }
}
