package com.briradex.offernearme.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * OnM: Requests a URL and parses its body as a JSON object
 *
 */
public class JsonParser {

    /**
     * Returns null when the server cannot be reached or the body is not JSON; every caller tests
     * for null.
     */
    public JSONObject getJSONFromUrl(String url) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
            // Gives up after 3 seconds if no connection is made; the read timeout keeps its
            // default.
            urlConnection.setConnectTimeout(3000);
            try {
                // An HTTP error status throws IOException here, so an error reply also ends in
                // null.
                InputStream in = new BufferedInputStream(urlConnection.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line breaks are put back; JSON ignores them either way.
                    sb.append(line).append('\n');
                }
                // A body that is a JSON array or plain text throws JSONException and gives null.
                return new JSONObject(sb.toString());
            } finally {
                // Runs on success and on both kinds of failure.
                urlConnection.disconnect();
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
