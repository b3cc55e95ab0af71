/*
 * Sends building requests for a map game as URL-encoded POST forms to the server's building.php
 * and applies the replies to local state. The first execute parameter picks the action (get,
 * insert, delete, upgrade, workshop, takestockressource or laybackstockressource), and the
 * remaining parameters are positional values for that action. doInBackground builds the form,
 * posts it and returns the reply text, or null after an I/O error. onPostExecute then branches on
 * the same stored action: get rebuilds the shared building map, and the other branches update the
 * Warehouse or Workshop passed in through the setters and show a message. The warehouse and
 * workshop actions need the matching setter called before execute.
 */
package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import de.melsatro.necromancy.Fragments.Buildings.Warehouse.WarehouseFragment;
import de.melsatro.necromancy.Fragments.Buildings.WorkshopFragment;
import de.melsatro.necromancy.Map.Buildings.Altar;
import de.melsatro.necromancy.Map.Buildings.Building;
import de.melsatro.necromancy.Map.Buildings.Tower;
import de.melsatro.necromancy.Map.Buildings.Vault;
import de.melsatro.necromancy.Map.Buildings.Warehouse;
import de.melsatro.necromancy.Map.Buildings.Workshop;
import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As an AsyncTask, each instance can be executed only once. The fields below carry the request's
 * action and values from doInBackground to onPostExecute.
 */
public class BuildingsWorker extends AsyncTask<String, Void, String> {
    Context context;
    WarehouseFragment warehouseFragment;
    WorkshopFragment workshopFragment;
    Warehouse warehouse;
    Workshop workshop;
    Building building;
    /**
     * These are written in doInBackground from params and read again in onPostExecute. For the
     * stock actions, amount is overwritten there with the amount the server reports.
     */
    String action, ressource, amount, what, doAction;
    Calendar calendar = Calendar.getInstance();
    /**
     * The timestamp is taken when the worker is constructed, not when it executes, so a worker
     * created early sends an older time. The same string is sent as sdate and is also the input
     * for the key.
     */
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    /**
     * Computed from dateString by Necromancy.getSHA512SecureKey and sent as key by every listed
     * action, so key and sdate always come from the same moment.
     */
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    /**
     * building.php is appended directly to this base address with no separator added.
     */
    String currentServer = Necromancy.getGameDir();

    /**
     * The context is used only in onPostExecute, for resource strings and for the Toast of the
     * lay-back action.
     */
    public BuildingsWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        String post_data = "";
        // params[0] selects the branch below; the meaning of the remaining indices differs for
        // each action.
        action = params[0];
        URL url = null;
        try {
            url = new URL(currentServer + "building.php");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            // Each execute opens one connection. setDoOutput allows the form body to be written
            // before the response is read.
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            // For get, params[1] to params[4] are the minimum and maximum latitude and longitude
            // of the area to load, sent as given without parsing.
            if (action.equals("get")) {
                String min_lat = params[1];
                String max_lat = params[2];
                String min_lng = params[3];
                String max_lng = params[4];
                // URLEncoder turns spaces into + and escapes & and =, so no value can break the
                // key=value&key=value layout of the form.
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8")
                        + "&" + URLEncoder.encode("min_lat", "UTF-8") + "=" + URLEncoder.encode(min_lat, "UTF-8")
                        + "&" + URLEncoder.encode("max_lat", "UTF-8") + "=" + URLEncoder.encode(max_lat, "UTF-8")
                        + "&" + URLEncoder.encode("min_lng", "UTF-8") + "=" + URLEncoder.encode(min_lng, "UTF-8")
                        + "&" + URLEncoder.encode("max_lng", "UTF-8") + "=" + URLEncoder.encode(max_lng, "UTF-8")
                        + "&" + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8")
                        + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");

            } else if (action.equals("takestockressource") || action.equals("laybackstockressource")) {
                // Both stock actions share one form: user id, resource name and amount. The
                // building id comes from the warehouse given to setWarehouse, so that call must
                // come before execute. ressource and amount are kept in fields for onPostExecute.
                String user_id = params[1];
                ressource = params[2];
                amount = params[3];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8")
                        + "&" + URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user_id, "UTF-8")
                        + "&" + URLEncoder.encode("unique_building_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(warehouse.getId()), "UTF-8")
                        + "&" + URLEncoder.encode("ressource", "UTF-8") + "=" + URLEncoder.encode(ressource, "UTF-8")
                        + "&" + URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode(amount, "UTF-8")
                        + "&" + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8")
                        + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (action.equals("workshop")) {
                // For workshop, the params are the sub-action, the resource name and the amount.
                // The building id is read from the Workshop given to setWorkshop.
                doAction = params[1];
                ressource = params[2];
                amount = params[3];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8")
                        + "&" + URLEncoder.encode("doaction", "UTF-8") + "=" + URLEncoder.encode(doAction, "UTF-8")
                        + "&" + URLEncoder.encode("ressource", "UTF-8") + "=" + URLEncoder.encode(ressource, "UTF-8")
                        + "&" + URLEncoder.encode("amount", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(amount), "UTF-8")
                        + "&" + URLEncoder.encode("unique_building_id", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(workshop.getId()), "UTF-8")
                        + "&" + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8")
                        + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (action.equals("insert")) {
                // insert and delete send the same fields: user id, building type id, latitude and
                // longitude.
                String user_id = params[1];
                String building_id = params[2];
                String latitude = params[3];
                String longitude = params[4];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8")
                        + "&" + URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user_id, "UTF-8")
                        + "&" + URLEncoder.encode("building_id", "UTF-8") + "=" + URLEncoder.encode(building_id, "UTF-8")
                        + "&" + URLEncoder.encode("latitude", "UTF-8") + "=" + URLEncoder.encode(latitude, "UTF-8")
                        + "&" + URLEncoder.encode("longitude", "UTF-8") + "=" + URLEncoder.encode(longitude, "UTF-8")
                        + "&" + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8")
                        + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (action.equals("delete")) {
                String user_id = params[1];
                String building_id = params[2];
                String latitude = params[3];
                String longitude = params[4];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8")
                        + "&" + URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(user_id, "UTF-8")
                        + "&" + URLEncoder.encode("building_id", "UTF-8") + "=" + URLEncoder.encode(building_id, "UTF-8")
                        + "&" + URLEncoder.encode("latitude", "UTF-8") + "=" + URLEncoder.encode(latitude, "UTF-8")
                        + "&" + URLEncoder.encode("longitude", "UTF-8") + "=" + URLEncoder.encode(longitude, "UTF-8")
                        + "&" + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8")
                        + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            } else if (action.equals("upgrade")) {
                // For upgrade, the params are the building's unique id and what to upgrade. what
                // is kept for onPostExecute, which handles the values building and wall.
                String unique_id = params[1];
                what = params[2];
                post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(action, "UTF-8")
                        + "&" + URLEncoder.encode("unique_id", "UTF-8") + "=" + URLEncoder.encode(unique_id, "UTF-8")
                        + "&" + URLEncoder.encode("what", "UTF-8") + "=" + URLEncoder.encode(what, "UTF-8")
                        + "&" + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8")
                        + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            }
            // An action that matches no branch posts an empty body. Closing the writer completes
            // the request body before getInputStream reads the reply.
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            InputStream inputStream = httpURLConnection.getInputStream();
            // The reply is decoded as ISO-8859-1, and its lines are joined with no separator, so a
            // multi-line reply arrives as one string.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "ISO-8859-1"));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            inputStream.close();
            httpURLConnection.disconnect();
            return result;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an exception. onPostExecute ignores a null result completely, so no
        // message appears and no reload flag changes.
        return null;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onPostExecute(String result) {
        String output;
        if (result != null) {
            // For get, the reply is one JSON object. Each value after the first is itself a JSON
            // string that describes one building.
            if (action.equalsIgnoreCase("get")) {
                try {
                    JSONObject jObject = new JSONObject(result);
                    ConcurrentHashMap<Integer, Item> items;
                    // Stays empty when Building.getBuildings() returns null, so the first load
                    // constructs every building.
                    ConcurrentHashMap<Integer, Building> buildings = new ConcurrentHashMap<Integer, Building>();
                    ArrayList<Integer> keep = new ArrayList<Integer>();

                    if (Building.getBuildings() != null) {
                        // Working on a copy lets the shared map be replaced in one step at the
                        // end. The copy holds the same Building objects, so updates to known
                        // buildings change those objects in place.
                        buildings = new ConcurrentHashMap<Integer, Building>(Building.getBuildings());
                    }

                    boolean ignoreLine = true;
                    // loop through the JSON entries, skipping the first one
                    Iterator<String> iter = jObject.keys();
                    while (iter.hasNext()) {
                        String key = iter.next();
                        if (ignoreLine == true) {
                            ignoreLine = false;
                        } else {
                            // Each building gets a fresh item map, so vaults never share entries.
                            items = new ConcurrentHashMap<Integer, Item>();
                            // get single building
                            JSONObject build = new JSONObject(jObject.getString(key));

                            // Every id in the reply is recorded, so buildings missing from it can
                            // be dropped afterwards.
                            keep.add(build.getInt("id"));

                            String vaultString = build.getString("vault1");
                            String[] vaultResult = vaultString.split(";");
                            // This default is vault number 1 with no items, and it is kept when
                            // vault1 is an empty string.
                            Vault vault = new Vault(1, new ConcurrentHashMap<Integer, Item>());
                            if (!vaultString.equalsIgnoreCase("")) {
                                String[] part;
                                int item_id, item_amount;
                                // vault entries are "item_id:amount" separated by ";"
                                for (String itemString : vaultResult) {
                                    // Example: "5:3;7:10" yields item 5 with amount 3 and item 7
                                    // with amount 10. A repeated item id keeps the later entry,
                                    // because put overwrites it.
                                    part = itemString.split(":");
                                    item_id = Integer.parseInt(part[0]);
                                    item_amount = Integer.parseInt(part[1]);
                                    Item item = Item.create(item_id, item_amount);
                                    items.put(item_id, item);
                                }
                                vault = new Vault(1, items);
                            }

                            // update the building if it is already known
                            if (buildings.containsKey(build.getInt("id"))) {
                                Building building = buildings.get(build.getInt("id"));
                                building.setUser_id(build.getInt("user_id"));
                                building.setBuilding_id(build.getInt("building_id"));
                                building.setBuildingLevel(build.getInt("level_building"));
                                building.setWallLevel(build.getInt("level_wall"));
                                building.setHitpoints(build.getInt("hp"));
                                building.setMaxhitpoints(build.getInt("maxhp"));
                                building.setFinishProgress(build.getInt("finished_progress"));
                                building.setMarkerIcon();
                                building.setPosition(new LatLng(build.getDouble("latitude"), build.getDouble("longitude")));
                                // The freshly parsed vault is passed under its number 1, so the
                                // local contents follow the server on each load.
                                building.addVault(vault.getNumber(), vault);

                                building.setIron(build.getInt("iron"));
                                building.setWood(build.getInt("wood"));
                                building.setStone(build.getInt("stone"));
                                building.setSilver(build.getInt("silver"));
                                building.setGold(build.getInt("gold"));
                                // A known building is only updated, never rebuilt, so it keeps the
                                // object identity any other holder already has.
                                continue;
                            }

                            int id = build.getInt("id");
                            int buildingId = build.getInt("building_id");
                            // New buildings are built by building_id: 1 is Tower, 2 Warehouse, 3
                            // Workshop and 4 Altar. Only the Tower constructor receives the vault.
                            // These assignments set the instance field building, not the local
                            // variable of the update branch.
                            if (buildingId == 1) {
                                // just insert
                                building = new Tower(build.getInt("id"), build.getInt("user_id"), build.getInt("level_building"), build.getInt("level_wall"), build.getInt("hp"), build.getInt("maxhp"), vault, build.getInt("finished_progress"), build.getDouble("latitude"), build.getDouble("longitude"));
                                buildings.put(id, building);
                            } else if (buildingId == 2) {
                                // just insert
                                building = new Warehouse(build.getInt("id"), build.getInt("user_id"), build.getInt("level_building"), build.getInt("level_wall"), build.getInt("hp"), build.getInt("maxhp"), build.getInt("finished_progress"), build.getInt("wood"), build.getInt("stone"), build.getInt("iron"), build.getInt("silver"), build.getInt("gold"), build.getDouble("latitude"), build.getDouble("longitude"));
                                buildings.put(id, building);
                            } else if (buildingId == 3) {
                                // just insert
                                String other = build.getString("other");
                                // other holds order counts as key:count pairs separated by ";".
                                // For example, "11:4;shield:2" gives orderSilverCoin 4 and
                                // orderShield 2. Unknown keys are ignored, and absent keys stay 0.
                                String[] orders = other.split(";");
                                int orderSilverCoin = 0, orderGoldCoin = 0, orderSword = 0, orderPlateArmor = 0, orderShield = 0;
                                for (String order : orders) {
                                    String[] orderPart = order.split(":");
                                    switch (orderPart[0]) {
                                        case "11":
                                            orderSilverCoin = Integer.parseInt(orderPart[1]);
                                            break;
                                        case "12":
                                            orderGoldCoin = Integer.parseInt(orderPart[1]);
                                            break;
                                        case "sword":
                                            orderSword = Integer.parseInt(orderPart[1]);
                                            break;
                                        case "platearmor":
                                            orderPlateArmor = Integer.parseInt(orderPart[1]);
                                            break;
                                        case "shield":
                                            orderShield = Integer.parseInt(orderPart[1]);
                                            break;
                                    }
                                }

                                building = new Workshop(build.getInt("id"), build.getInt("user_id"), build.getInt("level_building"), build.getInt("level_wall"), build.getInt("hp"), build.getInt("maxhp"), build.getInt("finished_progress"), build.getInt("wood"), build.getInt("stone"), build.getInt("iron"), build.getInt("silver"), build.getInt("gold"), orderSilverCoin, orderGoldCoin, orderSword, orderPlateArmor, orderShield, build.getDouble("latitude"), build.getDouble("longitude"));
                                buildings.put(id, building);
                            } else if (buildingId == 4) {
                                // just insert
                                building = new Altar(build.getInt("id"), build.getInt("user_id"), build.getInt("level_building"), build.getInt("level_wall"), build.getInt("hp"), build.getInt("maxhp"), build.getInt("finished_progress"), build.getInt("wood"), build.getInt("stone"), build.getInt("iron"), build.getInt("silver"), build.getInt("gold"), build.getDouble("latitude"), build.getDouble("longitude"));
                                buildings.put(id, building);
                            }
                            // Every newly built building is also given the vault here, so the
                            // Tower receives it both through its constructor and through addVault.
                            building.addVault(vault.getNumber(), vault);
                        }
                    }

                    // The iterator of a ConcurrentHashMap allows removal while the loop runs, so
                    // stale entries can be dropped while walking the values without a
                    // ConcurrentModificationException.
                    for (Building building : buildings.values()) {
                        if (!keep.contains(building.getId())) {
                            buildings.remove(building.getId());
                        }
                    }

                    // The result is published as a plain HashMap that holds exactly the ids listed
                    // in this reply.
                    Building.setBuildings(new HashMap<Integer, Building>(buildings));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This is cleared after any non-null reply, including one whose JSON failed to
                // parse.
                Building.setReloadBuildings(false);
            } else if (action.equals("insert")) {
                // Only the text before the first colon is used as the status code. Codes 1, 0 and
                // any unlisted code leave output empty, so no message is shown.
                String code = result.split(":")[0];
                output = "";
                switch (code) {
                    case "3":
                        // not enough ressources
                        output = "Not enought ressources.";
                        break;
                    case "2":
                        output = "You are dead, too.";
                        break;
                    case "4":
                        output = "Building already exist.";
                        break;
                    case "1":
                        // building placed
                        break;
                    case "0":
                        // building couldnt be placed
                        break;
                }
                if (!Objects.equals(output, "")) {
                    Necromancy.output(output, "s");
                }
                // The reload flag is set for every code, including refusals and failures.
                Building.setReloadBuildings(true);
            } else if (action.equals("delete")) {
            } else if (action.equals("takestockressource")) {
                // takestockressource takes stock out of the warehouse. A successful reply looks
                // like "1:amount".
                String ressourceName = "";
                String[] nonJson = result.split(":");
                String code = nonJson[0];
                output = "";
                switch (code) {
                    case "2":
                        output = "You are dead, too.";
                        break;
                    case "1":
                        // The server's amount replaces the requested one. For example, the reply
                        // "1:25" for wood lowers the warehouse's wood by 25, and the message
                        // reports 25.
                        amount = nonJson[1];
                        switch (ressource) {
                            case "wood":
                                // Display names are taken from fixed indices into the Items string
                                // array, with one index per resource.
                                ressourceName = context.getResources().getStringArray(R.array.Items)[1];
                                warehouse.setWood(warehouse.getWood() - Integer.parseInt(amount));
                                break;
                            case "stone":
                                ressourceName = context.getResources().getStringArray(R.array.Items)[2];
                                warehouse.setStone(warehouse.getStone() - Integer.parseInt(amount));
                                break;
                            case "iron":
                                ressourceName = context.getResources().getStringArray(R.array.Items)[9];
                                warehouse.setIron(warehouse.getIron() - Integer.parseInt(amount));
                                break;
                            case "silver":
                                ressourceName = context.getResources().getStringArray(R.array.Items)[4];
                                warehouse.setSilver(warehouse.getSilver() - Integer.parseInt(amount));
                                break;
                            case "gold":
                                ressourceName = context.getResources().getStringArray(R.array.Items)[8];
                                warehouse.setGold(warehouse.getGold() - Integer.parseInt(amount));
                                break;
                        }
                        output = context.getResources().getString(R.string.inventory_added1) + " " + amount + "x " + ressourceName + " " + context.getResources().getString(R.string.inventory_added2);
                        break;
                    case "0":
                        break;
                }
                if (!Objects.equals(output, "")) {
                    Necromancy.output(output, "s");
                }
                // WarehouseFragment.go() runs for every code, after any change to the local stock.
                WarehouseFragment.go();
            } else if (action.equals("laybackstockressource")) {
                String ressourceName = "";
                // This mirrors takestockressource but adds the server's amount to the warehouse,
                // and its message is shown as a Toast instead of through Necromancy.output.
                String[] nonJson = result.split(":");
                String code = nonJson[0];
                output = "";
                switch (code) {
                    case "2":
                        output = "You are dead, too.";
                        break;
                    case "1":
                        amount = nonJson[1];
                        switch (ressource) {
                            case "wood":
                                ressourceName = context.getResources().getStringArray(R.array.Items)[1];
                                warehouse.setWood(warehouse.getWood() + Integer.parseInt(amount));
                                break;
                            case "stone":
                                ressourceName = context.getResources().getStringArray(R.array.Items)[2];
                                warehouse.setStone(warehouse.getStone() + Integer.parseInt(amount));
                                break;
                            case "iron":
                                ressourceName = context.getResources().getStringArray(R.array.Items)[9];
                                warehouse.setIron(warehouse.getIron() + Integer.parseInt(amount));
                                break;
                            case "silver":
                                ressourceName = context.getResources().getStringArray(R.array.Items)[4];
                                warehouse.setSilver(warehouse.getSilver() + Integer.parseInt(amount));
                                break;
                            case "gold":
                                ressourceName = context.getResources().getStringArray(R.array.Items)[8];
                                warehouse.setGold(warehouse.getGold() + Integer.parseInt(amount));
                                break;
                        }
                        output = context.getResources().getString(R.string.stock_added1) + " " + amount + "x " + ressourceName + " " + context.getResources().getString(R.string.stock_added2);
                        break;
                    case "0":
                        break;
                }
                if (!Objects.equals(output, "")) {
                    Toast.makeText(context, output, Toast.LENGTH_SHORT).show();
                }
                WarehouseFragment.go();
            } else if (action.equalsIgnoreCase("workshop")) {
                // Only the order sub-action is handled; other doAction values change nothing. The
                // whole reply is the code here and is not split on ":". Code 1 confirms, 0 gives
                // the dead message, and 2 or anything else shows no message.
                if (doAction.equalsIgnoreCase("order")) {
                    output = "";
                    switch (result) {
                        case "1":
                            output = "Set order to " + amount + ".";
                            break;
                        case "2":
                            break;
                        case "0":
                            output = "You are dead, too.";
                            break;
                    }
                    // only an order the server has set changes the local one
                    if (result.equals("1"))
                    switch (ressource) {
                        // The resource names here are silvercoin and goldcoin, unlike the keys 11
                        // and 12 used when the get reply's other field is parsed.
                        case "silvercoin":
                            workshop.setOrderSilverCoin(Integer.parseInt(amount));
                            break;
                        case "goldcoin":
                            workshop.setOrderGoldCoin(Integer.parseInt(amount));
                            break;
                        case "sword":
                            workshop.setOrderSword(Integer.parseInt(amount));
                            break;
                        case "platearmor":
                            workshop.setOrderPlateArmor(Integer.parseInt(amount));
                            break;
                        case "shield":
                            workshop.setOrderShield(Integer.parseInt(amount));
                            break;
                    }
                    // This local variable shadows the field. A new fragment showing the same
                    // Workshop object is started for every reply code, so an order that did not
                    // change is redisplayed as well.
                    WorkshopFragment workshopFragment = new WorkshopFragment();
                    workshopFragment.setWorkshop(workshop);
                    Necromancy.startFragment(workshopFragment);
                    if (!Objects.equals(output, "")) {
                        Necromancy.output(output, "s");
                    }
                }
            } else if (action.equals("upgrade")) {
                // As with insert, only the text before the first colon is the status code.
                String code = result.split(":")[0];

                output = "";
                switch (code) {
                    case "2":
                        // not enough ressources
                        output = context.getResources().getString(R.string.not_enough_resources);
                        break;
                    case "1":
                        // If both warehouse and workshop were set, both are raised. For building,
                        // the new level is one above getCapacityLevel(); for wall, it is one above
                        // getWallLevel().
                        if (what.equalsIgnoreCase("building")) {
                            if (warehouse != null) {
                                warehouse.setBuildingLevel(warehouse.getCapacityLevel() + 1);
                            }
                            if (workshop != null) {
                                workshop.setBuildingLevel(workshop.getCapacityLevel() + 1);
                            }
                        }
                        if (what.equalsIgnoreCase("wall")) {
                            if (warehouse != null) {
                                warehouse.setWallLevel(warehouse.getWallLevel() + 1);
                            }
                            if (workshop != null) {
                                workshop.setWallLevel(workshop.getWallLevel() + 1);
                            }
                        }
                        output = context.getResources().getString(R.string.upgrade_complete);
                        break;
                    case "0":
                        output = context.getResources().getString(R.string.upgrade_failed);
                        break;
                }
                if (!Objects.equals(output, "")) {
                    Necromancy.output(output, "s");
                }
                // The fragment that asked reloads the levels it shows.
                if (warehouseFragment != null && warehouse != null) {
                    warehouseFragment.reloadLevels();
                }
                if (workshopFragment != null && workshop != null) {
                    workshopFragment.reloadLevels();
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        // No progress is ever published, so this method only passes the call through.
        super.onProgressUpdate(values);
    }

    /**
     * Needed only by upgrade, so the workshop screen can reload its levels; it takes effect only
     * when a workshop is also set.
     */
    public void setWorkshopFragment(WorkshopFragment workshopFragment) {
        this.workshopFragment = workshopFragment;
    }

    /**
     * Needed only by upgrade, so the warehouse screen can reload its levels; it takes effect only
     * when a warehouse is also set.
     */
    public void setWarehouseFragment(WarehouseFragment warehouseFragment) {
        this.warehouseFragment = warehouseFragment;
    }

    /**
     * Must be set before execute for both stock actions, because their request reads the
     * warehouse's id. upgrade and the stock replies also change this object.
     */
    public void setWarehouse(Warehouse warehouse) {
        this.warehouse = warehouse;
    }

    /**
     * Must be set before execute for the workshop action, because its request reads the workshop's
     * id. The order reply and upgrade change this object.
     */
    public void setWorkshop(Workshop workshop) {
        this.workshop = workshop;
    }
}
