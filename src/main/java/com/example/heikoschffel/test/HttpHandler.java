/*
 * Builds a GET request to the configured server address, carrying the API key, a request name, an
 * ID and a text as URL-encoded query parameters. It reads the answer's body line by line and
 * returns it, or returns null. The network I/O runs on the calling thread, and the callers shown
 * here call it from AsyncTask.doInBackground.
 */
package com.example.heikoschffel.test;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one request to the booking system's API with the settings of API_Handler.
 */
public class HttpHandler {
    private static final String TAG = HttpHandler.class.getSimpleName();

    /** Returns the answer's body, or null when the server refuses or cannot be reached. */
    public String makeServiceCall(android.content.Context context, String anfrage, String id, String text) {
        API_Handler api_handler = new API_Handler();
        try {
            // Each value is URL-encoded as UTF-8, so a space or '&' in a message cannot split the
            // query; for example the text "a&b" is sent as text=a%26b. The server address is not
            // encoded and must end at the path, because "?apikey=" is appended to it directly.
            // URLEncoder.encode throws NullPointerException on null, so callers pass "" for unused
            // parameters.
            URL url = new URL(api_handler.getSERVER(context)
                    + "?apikey=" + URLEncoder.encode(api_handler.getAPIKEY(context), "UTF-8")
                    + "&anfrage=" + URLEncoder.encode(anfrage, "UTF-8")
                    + "&id=" + URLEncoder.encode(id, "UTF-8")
                    + "&text=" + URLEncoder.encode(text, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            // Any status other than 200, such as 403 for a wrong key or 404 for an unknown ID,
            // gives null, the same result as an unreachable server.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Server antwortet " + conn.getResponseCode());
                return null;
            }
            StringBuilder antwort = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            String line;
            // readLine strips line ends and each line gets '\n' back, so a non-empty result always
            // ends with a newline.
            while ((line = reader.readLine()) != null) {
                antwort.append(line).append('\n');
            }
            reader.close();
            return antwort.toString();
        } catch (IOException e) {
            Log.e(TAG, "Server nicht erreichbar: " + e.getMessage());
            return null;
        }
    }
}
