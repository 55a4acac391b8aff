// Stand-in for the Facebook SDK 4.x places search (Graph "search?type=place"): asks the event backend stand-in, GET {base}api/places/?lat=..&lng=..&radius=..&limit=.., for the places near a location.
package com.facebook;

import android.location.Location;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlacesSearch {

    private PlacesSearch() {
    }

    /**
     * Blocks on the network, so call it off the main thread.
     *
     * @param baseUrl        the backend's base URL, ending in "/"
     * @param searchText     when not blank, only places whose name contains it (any case) are kept
     * @return the places, each {"id","name","location":{"latitude","longitude","street","city"},"category"}
     * @throws FacebookException when the request fails or the answer is not the expected JSON
     */
    public static JSONArray search(String baseUrl, Location location, int radiusInMeters, int resultsLimit, String searchText) {
        String url = baseUrl + "api/places/?lat=" + location.getLatitude() + "&lng=" + location.getLongitude()
                + "&radius=" + radiusInMeters + "&limit=" + resultsLimit;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new FacebookException("places search failed: HTTP " + code);
            }
            JSONArray places = new JSONObject(read(connection.getInputStream())).getJSONArray("data");
            // A Graph place search sends the text to the server as its q parameter; here it is
            // never sent, and names are filtered locally within the places the backend returned.
            if (searchText == null || searchText.trim().isEmpty()) {
                return places;
            }
            String wanted = searchText.trim().toLowerCase(Locale.ROOT);
            JSONArray matching = new JSONArray();
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                if (place.optString("name").toLowerCase(Locale.ROOT).contains(wanted)) {
                    matching.put(place);
                }
            }
            return matching;
        } catch (IOException | JSONException e) {
            throw new FacebookException("places search failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
