/*
 * Sends a unit upgrade request to the game server in the background, or fetches a unit's current
 * upgrade values, then applies the outcome on the UI thread. With action "upgrade", the reply is a
 * status code shown as a toast, and success starts a follow-up "get" worker. With action "get",
 * the reply is a JSON array whose values go into the static upgrade fields of the unit class
 * chosen by unit id. During loading, a "check" get updates a count of loaded unit classes and
 * opens the Necromancy activity once all five are ready. In game, it refreshes the spellbook
 * fragment instead.
 */
package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import de.melsatro.necromancy.Activities.LoadingActivity;
import de.melsatro.necromancy.Fragments.Buildings.Tower.SpellbookUpgradeFragment;
import de.melsatro.necromancy.Map.Units.Mumie;
import de.melsatro.necromancy.Map.Units.SkeletalDog;
import de.melsatro.necromancy.Map.Units.SkeletalKnight;
import de.melsatro.necromancy.Map.Units.Skeleton;
import de.melsatro.necromancy.Map.Units.Unit;
import de.melsatro.necromancy.Map.Units.Zombie;
import de.melsatro.necromancy.Map.User.UserChar;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance runs once, so the refresh after a successful upgrade creates its own worker.
 */
public class UnitUpgradeWorker extends AsyncTask<String, Void, String>
{
    Context                     context;
    Calendar                    calendar = Calendar.getInstance();
    String                      dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    /**
     * The key is derived at construction from the same timestamp string that is sent as sdate, so
     * the two always match.
     */
    String                      secureKey = Necromancy.getSHA512SecureKey(dateString);
    SpellbookUpgradeFragment    spellbookUpgradeFragment;
    /**
     * false for loading-screen requests and true for spellbook requests. It decides whether a get
     * reply advances loading or refreshes the fragment.
     */
    boolean                     inGame  = false;
    String                      currentServer = Necromancy.getGameDir();
    /**
     * Copied from the execute arguments in doInBackground so that onPostExecute can branch on
     * them.
     */
    String                      upgrade = "", action = "";
    /**
     * Also selects which unit class receives the fetched values; only ids 1 to 5 are handled.
     */
    int                         unit_id = 0;

    //upgrade booleans
    static boolean zombieInitialized = false, skeletonInitialized = false, skeletaldogInitialized = false, skeletalknightInitialized = false, mumieInitialized = false;

    public UnitUpgradeWorker (Context ctx)
    {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params)
    {
        // Exactly four arguments are expected, in the order action, upgrade, user id, unit id, for
        // example execute("get", "check", "12", "3"). A non-numeric fourth argument makes
        // Integer.valueOf throw NumberFormatException on the background thread.
        action      = params [0];
        upgrade     = params [1];
        String user_id = params [2];
        unit_id = Integer.valueOf(params [3]);

        //create url
        URL url = null;
        try
        {
            // The script name is appended directly to the value from getGameDir, so that value
            // must end in a slash.
            url = new URL (currentServer +  "unit_upgrade.php");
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
            // Each name and value is encoded separately. The unit id goes out as its decimal text,
            // so "3" arrives as unit_id=3.
            String          post_data       =   URLEncoder.encode("action","UTF-8") + "=" + URLEncoder.encode(action,"UTF-8") + "&" +
                                                URLEncoder.encode("upgrade","UTF-8") + "=" + URLEncoder.encode(upgrade,"UTF-8") + "&" +
                                                URLEncoder.encode("user_id","UTF-8") + "=" + URLEncoder.encode(user_id,"UTF-8") + "&" +
                                                URLEncoder.encode("unit_id","UTF-8") + "=" + URLEncoder.encode(String.valueOf(unit_id),"UTF-8") + "&" +
                                                URLEncoder.encode("key","UTF-8") + "=" + URLEncoder.encode(secureKey,"UTF-8") + "&" +
                                                URLEncoder.encode("sdate","UTF-8") + "=" + URLEncoder.encode(dateString,"UTF-8");
            bufferedWriter.write(post_data);
            // Closing the writer finishes the request body before the response is requested.
            bufferedWriter.flush();
            //close connection
            bufferedWriter.close();

            //be able to read data from server
            String          result;
            // getInputStream throws IOException on network failure or an HTTP error status, which
            // leads to the null return.
            InputStream     inputStream     = httpURLConnection.getInputStream();
            BufferedReader  bufferedReader  = new BufferedReader (new InputStreamReader (inputStream, "ISO-8859-1"));
            result = "";

            //create string with readed data
            String         inputLine;
            // Lines are joined without separators, so a one-line status code such as "2" arrives
            // unchanged.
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

        // null marks any failure, and onPostExecute turns it into an empty string.
        return null;
    }

    @Override
    protected void onPreExecute()
    {
    }

    @Override
    protected void onPostExecute(String result)
    {
        //a failed request delivers no result
        if (result == null)
            result = "";

        // Any action other than "upgrade" or "get" leaves the result unused.
        if (action.equals ("upgrade"))
        {
            String out = "Unknown forces stop you.";
            // The reply must be exactly one of these digits. Anything else, including the empty
            // reply from a failed request, keeps the default message. Example: reply "1" shows the
            // resources message.
            switch (result)
            {
                case "0":
                    out = "Some hiding demons disturb you.";
                    break;
                case "1":
                    out = "Not enought ressources.";
                    break;
                case "2":
                    out = "You grow in power!";
                    break;
                case "3":
                    out = "Your level ist to low.";
                    break;
            }

            // Only success starts a refresh: a new worker with action get, inGame true, and the
            // same fragment and unit id, so the spellbook shows the new values once they arrive.
            // The user id comes from UserChar, not from the original request.
            if (result.equalsIgnoreCase ("2"))
            {
                UnitUpgradeWorker unitUpgradeWorker = new UnitUpgradeWorker (context);
                unitUpgradeWorker.setSpellbookUpgradeFragment (spellbookUpgradeFragment);
                unitUpgradeWorker.setInGame (true);
                unitUpgradeWorker.execute ("get", "", String.valueOf(UserChar.getId()), String.valueOf(unit_id));
            }

            // Uses the context from Necromancy rather than the stored one, and runs for every
            // upgrade reply, failures included.
            Toast toast = Toast.makeText(Necromancy.getContext(), out, Toast.LENGTH_SHORT);
            toast.show();
        }

        if (action.equals ("get"))
        {
            try
            {
                // An empty reply throws JSONException here, so no unit is changed.
                JSONArray jsonArray = new JSONArray(result);

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject jsonObject = jsonArray.getJSONObject (i);
                    // A row missing any of the five fields throws and ends the loop. Rows already
                    // applied keep their values.
                    int     hp          = jsonObject.getInt ("hp"),
                            attack      = jsonObject.getInt ("attack"),
                            defense     = jsonObject.getInt ("defense"),
                            speed       = jsonObject.getInt ("speed"),
                            carry       = jsonObject.getInt ("carry");

                    // With several rows, each overwrites the previous one, so the last row's
                    // values remain. An id outside 1 to 5 matches no case and changes nothing;
                    // setUpgradesInitialized marks the class for checkGameInfoInitialazion.
                    switch (unit_id)
                    {
                        case 1:
                            Zombie.setHitpointUpgrade (hp);
                            Zombie.setAttackUpgrade (attack);
                            Zombie.setDefenseUpgrade (defense);
                            Zombie.setSpeedUpgrade (speed);
                            Zombie.setCarryUpgrade (carry);
                            Zombie.setUpgradesInitialized (true);
                            break;
                        case 2:
                            Skeleton.setHitpointUpgrade (hp);
                            Skeleton.setAttackUpgrade (attack);
                            Skeleton.setDefenseUpgrade (defense);
                            Skeleton.setSpeedUpgrade (speed);
                            Skeleton.setCarryUpgrade (carry);
                            Skeleton.setUpgradesInitialized (true);
                            break;
                        case 3:
                            SkeletalDog.setHitpointUpgrade (hp);
                            SkeletalDog.setAttackUpgrade (attack);
                            SkeletalDog.setDefenseUpgrade (defense);
                            SkeletalDog.setSpeedUpgrade (speed);
                            SkeletalDog.setCarryUpgrade (carry);
                            SkeletalDog.setUpgradesInitialized (true);
                            break;
                        case 4:
                            SkeletalKnight.setHitpointUpgrade (hp);
                            SkeletalKnight.setAttackUpgrade (attack);
                            SkeletalKnight.setDefenseUpgrade (defense);
                            SkeletalKnight.setSpeedUpgrade (speed);
                            SkeletalKnight.setCarryUpgrade (carry);
                            SkeletalKnight.setUpgradesInitialized (true);
                            break;
                        case 5:
                            Mumie.setHitpointUpgrade (hp);
                            Mumie.setAttackUpgrade (attack);
                            Mumie.setDefenseUpgrade (defense);
                            Mumie.setSpeedUpgrade (speed);
                            Mumie.setCarryUpgrade (carry);
                            Mumie.setUpgradesInitialized (true);
                            break;
                    }
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            if (Necromancy.getSharedFragmentManager () != null)
            {
            }

            // During loading, every check reply runs the check, even a failed one, so the progress
            // count is refreshed each time. The loading activity itself becomes the context used
            // to start the next activity.
            if (upgrade.equals ("check") && !inGame)
                checkGameInfoInitialazion (LoadingActivity.getLoadingActivity ());
            //a failed request is shown on the loading screen
            if (result.isEmpty () && !inGame && LoadingActivity.getLoadingActivity () != null)
                LoadingActivity.getLoadingActivity ().setLoadingLog ("The server does not answer.");

            // In game, the fragment is redrawn from a unit built by Unit.createUnit for the same
            // id.
            if (inGame && spellbookUpgradeFragment != null)
                spellbookUpgradeFragment.changeText (Unit.createUnit (unit_id));

        }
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
     * Counts the unit classes whose upgrades are loaded and copies each of those states into the
     * static flags of this class. Example: with zombie, skeleton and mumie loaded, the log reads
     * Loading upgrades (3/5).
     */
    public void checkGameInfoInitialazion (Context context)
    {
        int     nrOfRequests    = 0;

        if (Zombie.isUpgradesInitialized ())
        {
            zombieInitialized = true;
            nrOfRequests++;
        }

        if (Skeleton.isUpgradesInitialized ())
        {
            skeletonInitialized = true;
            nrOfRequests++;
        }

        if (SkeletalDog.isUpgradesInitialized ())
        {
            skeletaldogInitialized = true;
            nrOfRequests++;
        }
        if (SkeletalKnight.isUpgradesInitialized ())
        {
            skeletalknightInitialized = true;
            nrOfRequests++;
        }
        if (Mumie.isUpgradesInitialized ())
        {
            mumieInitialized = true;
            nrOfRequests++;
        }

        //set loading log
        String loadingLogText = "Loading upgrades (" + String.valueOf (nrOfRequests) + "/5)";

        if  (LoadingActivity.getLoadingActivity () != null)
            LoadingActivity.getLoadingActivity ().setLoadingLog (loadingLogText);

        // The launch test uses the static flags, which all workers share, so a class counted
        // during an earlier check still counts. When all five are set, the Necromancy activity is
        // started from the given context, which must be non-null.
        if (zombieInitialized && skeletonInitialized && skeletaldogInitialized && skeletalknightInitialized && mumieInitialized)
        {
            Intent intent = new Intent (context, Necromancy.class);
            context.startActivity (intent);
        }
    }

    /**
     * Must be called before execute, because onPostExecute reads this field to refresh the
     * spellbook.
     */
    public void setSpellbookUpgradeFragment(SpellbookUpgradeFragment spellbookUpgradeFragment)
    {
        this.spellbookUpgradeFragment = spellbookUpgradeFragment;
    }

    /**
     * Must be set before execute. It decides whether a get reply updates the loading screen or the
     * spellbook.
     */
    public void setInGame(boolean inGame)
    {
        this.inGame = inGame;
    }
}
