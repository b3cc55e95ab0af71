package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

import de.melsatro.necromancy.Fragments.Buildings.Tower.TowerFragment;
import de.melsatro.necromancy.Fragments.GraveyardTombstoneFragment;
import de.melsatro.necromancy.HighScoreLine;
import de.melsatro.necromancy.Map.Player;
import de.melsatro.necromancy.Map.User.UserChar;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts one player action to player.php on the game server and applies the answer. params[0] is
 * the action; the posted fields and the answer per action:
 * "get", minLat, maxLat, minLng, maxLng (min_lat, max_lat, min_lng, max_lng): a JSON array of the
 * players in the box, each {"id", "name", "img_url", "description", "level", "exp", "hp",
 * "max_hp", "mana", "max_mana", "defense", "lat", "lng", "visible", "materialized" (1/0),
 * "conjured_by" (user id or 0)}; every player but the own one goes to Player.setPlayers.
 * "updateposition", userId, lat, lng (user_id, latitude, longitude): "1".
 * "getownstats", userId (user_id): the same object as in "get" plus "attack", "karma",
 * "control", "graveyard_control", "hp_reg", "mana_reg", "unit_amount" and "buff" (entries
 * name:amount:minutes left joined by ';', e.g. "mreg:5:30", or ""), all set on UserChar.
 * "nextlevelexp", level (level): the experience the next level needs, e.g. "900".
 * "setvisible", userId, 1|0 (user_id, visible): "1".
 * "materialize", 1|0 (user_id of UserChar, materialize): the new state, "1" or "0".
 * "useressurectstone", userId (user_id): "1:hp" when the dead user lives again with hp, "0" when
 * the user is alive (the stone is full).
 * "meditation" (user_id of UserChar): the new buff text (as in "getownstats") while the mana
 * regeneration buff "mreg" now lasts, or "0" while an earlier one still lasts.
 * "reanimate", userId, targetId (user_id, target_id): "1:hp" when the dead target lives again,
 * "0" when it is not dead, "2" when the user is dead.
 * "getuserpoints", userId (user_id): the user's points, e.g. "120".
 * "highscore": a JSON array of {"place", "user", "points", "graveyards"}, best first.
 */
public class PlayerWorker extends AsyncTask<String, Void, String> {
    Context context;
    TowerFragment towerFragment;
    Player player;
    GraveyardTombstoneFragment graveyardTombstoneFragment;
    String action, level;
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public PlayerWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        action = params[0];
        String ownId = String.valueOf(UserChar.getId());
        switch (action) {
            case "get":
                return post("action", action, "min_lat", params[1], "max_lat", params[2], "min_lng", params[3], "max_lng", params[4]);
            case "updateposition":
                return post("action", action, "user_id", params[1], "latitude", params[2], "longitude", params[3]);
            case "getownstats":
            case "useressurectstone":
            case "getuserpoints":
                return post("action", action, "user_id", params[1]);
            case "nextlevelexp":
                level = params[1];
                return post("action", action, "level", level);
            case "setvisible":
                return post("action", action, "user_id", params[1], "visible", params[2]);
            case "materialize":
                return post("action", action, "user_id", ownId, "materialize", params[1]);
            case "meditation":
                return post("action", action, "user_id", ownId);
            case "reanimate":
                return post("action", action, "user_id", params[1], "target_id", params[2]);
            case "highscore":
                return post("action", action);
        }
        return null;
    }

    /**
     * Posts the name/value pairs with key and sdate to player.php and returns the answer, or null
     * when the server cannot be reached.
     */
    private String post(String... namesAndValues) {
        return ServerRequest.post(currentServer + "player.php", secureKey, dateString, namesAndValues);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        String[] code = result.split(":");
        try {
            switch (action) {
                case "get": {
                    JSONArray jsonArray = new JSONArray(result);
                    HashMap<Integer, Player> players = new HashMap<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject p = jsonArray.getJSONObject(i);
                        if (p.getInt("id") == UserChar.getId()) {
                            continue;
                        }
                        Player other = Player.createPlayer(p.getInt("id"), p.getString("name"), p.getString("img_url"), p.getString("description"),
                                p.getInt("level"), p.getInt("exp"), p.getInt("hp"), p.getInt("max_hp"), p.getInt("mana"), p.getInt("max_mana"),
                                p.getInt("defense"), p.getDouble("lat"), p.getDouble("lng"), p.getInt("visible"));
                        other.setMaterialized(p.getInt("materialized") == 1);
                        other.setConjuredBy(p.getInt("conjured_by"));
                        // A known player walks on from where it is drawn now.
                        if (Player.getPlayers() != null && Player.getPlayers().containsKey(other.getId())) {
                            other.setCurrentPosition(Player.getPlayers().get(other.getId()).getCurrentPosition());
                        }
                        players.put(other.getId(), other);
                    }
                    Player.setPlayers(players);
                    break;
                }
                case "getownstats": {
                    // The visibility stays as the screens set it; the server only learns it.
                    JSONObject stats = new JSONObject(result);
                    UserChar.setLevel(stats.getInt("level"));
                    UserChar.setExp(stats.getInt("exp"));
                    UserChar.setHitpoints(stats.getInt("hp"));
                    UserChar.setMaxHitpoints(stats.getInt("max_hp"));
                    UserChar.setMana(stats.getInt("mana"));
                    UserChar.setMaxMana(stats.getInt("max_mana"));
                    UserChar.setAttack(stats.getInt("attack"));
                    UserChar.setDefense(stats.getInt("defense"));
                    UserChar.setMaterialized(stats.getInt("materialized") == 1);
                    UserChar.setDescription(stats.getString("description"));
                    UserChar.setImgUrl(stats.getString("img_url"));
                    UserChar.setUnitAmount(stats.getInt("unit_amount"));
                    UserChar.setControl(stats.getInt("control"));
                    UserChar.setGraveyardControl(stats.getInt("graveyard_control"));
                    UserChar.setKarma(stats.getInt("karma"));
                    UserChar.setHitpointRegeneration(stats.getInt("hp_reg"));
                    UserChar.setManaRegeneration(stats.getInt("mana_reg"));
                    UserChar.setBuff(stats.getString("buff"));
                    UserChar.setStatsLoaded(true);
                    break;
                }
                case "nextlevelexp":
                    UserChar.setExpNext(Integer.parseInt(result));
                    UserChar.setLevelAtLastCheck(Integer.parseInt(level));
                    break;
                case "materialize":
                    UserChar.setMaterialized(result.equals("1"));
                    break;
                case "useressurectstone":
                    if (code[0].equals("1")) {
                        UserChar.setHitpoints(Integer.parseInt(code[1]));
                    } else {
                        Necromancy.output(context.getResources().getString(R.string.tower_ressstone_full), "s");
                    }
                    towerFragment.setActionImage();
                    towerFragment.reloadOutput();
                    break;
                case "meditation":
                    if (result.equals("0")) {
                        Necromancy.output(context.getResources().getString(R.string.meditation_come_back_later), "s");
                    } else {
                        UserChar.setBuff(result);
                        Necromancy.output("Your mana flows faster for " + UserChar.getBuffTime("mreg") + " minutes.", "s");
                    }
                    towerFragment.reloadOutput();
                    break;
                case "reanimate":
                    if (code[0].equals("1")) {
                        player.setHitpoints(Integer.parseInt(code[1]));
                        player.setConjuredBy(UserChar.getId());
                        Necromancy.output(player.getUsername() + " rises again.", "s");
                    } else if (code[0].equals("2")) {
                        Necromancy.output(context.getResources().getString(R.string.you_are_dead), "s");
                    } else {
                        Necromancy.output(player.getUsername() + " is not dead.", "s");
                    }
                    break;
                case "getuserpoints":
                    graveyardTombstoneFragment.setTxtUserPoints(result);
                    break;
                case "highscore": {
                    JSONArray jsonArray = new JSONArray(result);
                    ArrayList<HighScoreLine> lines = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject line = jsonArray.getJSONObject(i);
                        lines.add(new HighScoreLine(line.getInt("place"), line.getString("user"), line.getInt("points"), line.getInt("graveyards")));
                    }
                    Necromancy.getNecromancy().setHighScoreList(lines);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setTowerFragment(TowerFragment towerFragment) {
        this.towerFragment = towerFragment;
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setGraveyardTombstoneFragment(GraveyardTombstoneFragment graveyardTombstoneFragment) {
        this.graveyardTombstoneFragment = graveyardTombstoneFragment;
    }
}
