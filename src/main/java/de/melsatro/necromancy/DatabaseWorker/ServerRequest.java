package de.melsatro.necromancy.DatabaseWorker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The POST request of the workers: the name/value pairs, then key and sdate, go UTF-8 encoded to a
 * PHP file on the game server; the answer is read as ISO-8859-1 and its lines joined.
 */
class ServerRequest {

    /**
     * Posts the name/value pairs with key and sdate (date) to url and returns the answer, or null
     * when the server cannot be reached.
     */
    static String post(String url, String key, String date, String... namesAndValues) {
        try {
            String post_data = "";
            for (int i = 0; i < namesAndValues.length; i += 2) {
                post_data += URLEncoder.encode(namesAndValues[i], "UTF-8") + "=" + URLEncoder.encode(namesAndValues[i + 1], "UTF-8") + "&";
            }
            post_data += URLEncoder.encode("key", "UTF-8") + "=" + URLEncoder.encode(key, "UTF-8")
                    + "&" + URLEncoder.encode("sdate", "UTF-8") + "=" + URLEncoder.encode(date, "UTF-8");
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setDoInput(true);
            BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(httpURLConnection.getOutputStream(), "UTF-8"));
            bufferedWriter.write(post_data);
            bufferedWriter.close();
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), "ISO-8859-1"));
            String result = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                result += line;
            }
            bufferedReader.close();
            httpURLConnection.disconnect();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
