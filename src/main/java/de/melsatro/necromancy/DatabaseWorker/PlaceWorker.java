package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

import de.melsatro.necromancy.Map.Items.Item;
import de.melsatro.necromancy.Necromancy;
import de.melsatro.necromancy.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Posts "hospitalsteal" or "veterinarysteal" to the server's place.php: params[1] user_id and
 * params[2] place_id. The answer is "1:item_id:amount" when the player stole that much, which the
 * server has put into the inventory, or "0" when the player stole at this place within the last
 * hour.
 */
public class PlaceWorker extends AsyncTask<String, Void, String> {
    Context context;
    Calendar calendar = Calendar.getInstance();
    String dateString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
    String secureKey = Necromancy.getSHA512SecureKey(dateString);
    String currentServer = Necromancy.getGameDir();

    public PlaceWorker(Context ctx) {
        context = ctx;
    }

    @Override
    protected String doInBackground(String... params) {
        return ServerRequest.post(currentServer + "place.php", secureKey, dateString, "action", params[0], "user_id", params[1], "place_id", params[2]);
    }

    @Override
    protected void onPostExecute(String result) {
        if (result == null) {
            return;
        }
        String[] code = result.split(":");
        if (code[0].equals("1")) {
            Necromancy.output(context.getResources().getString(R.string.inventory_added1) + " " + code[2] + "x " + Item.getName(Integer.parseInt(code[1])) + " " + context.getResources().getString(R.string.inventory_added2), "s");
        } else {
            Necromancy.output("Someone saw you here not long ago. Come back later.", "s");
        }
    }

}
