package de.melsatro.necromancy.DatabaseWorker;

import android.content.Context;
import android.os.AsyncTask;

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
        try {
            URL url = new URL(currentServer + "place.php");
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            OutputStream outputStream = httpURLConnection.getOutputStream();
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            String post_data = URLEncoder.encode("action", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8")
                    + "&" + URLEncoder.encode("user_id", "UTF-8") + "=" + URLEncoder.encode(params[1], "UTF-8")
                    + "&" + URLEncoder.encode("place_id", "UTF-8") + "=" + URLEncoder.encode(params[2], "UTF-8")
                    + "&" + URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(secureKey, "UTF-8")
                    + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(dateString, "UTF-8");
            bufferedWriter.write(post_data);
            bufferedWriter.flush();
            bufferedWriter.close();
            InputStream inputStream = httpURLConnection.getInputStream();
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
        return null;
    }

    @Override
    protected void onPreExecute() {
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

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }
}
