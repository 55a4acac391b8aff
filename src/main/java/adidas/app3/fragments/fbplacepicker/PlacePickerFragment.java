/*
 * The setters only store search settings; loadData either starts a PlacesLoadTask at once or,
 * before the view and adapter exist, marks it pending so that onViewCreated starts it. The task's
 * result replaces the contents of places, the list the adapter shows, and clears the selection,
 * while an error goes to the error listener. Only the most recent task counts: a new load or
 * onDestroy cancels the one before it. Everything except the search itself runs on the main
 * thread.
 */
package adidas.app3.fragments.fbplacepicker;

import adidas.app3.R;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.PlacesSearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the places near a location (within the radius, at most the results limit, names containing
 * the search text) found by the Facebook places search. A tap selects a place: getSelection() is
 * then its JSON object ("id", "name", "category", "location") and the selection listener is told.
 */
public class PlacePickerFragment extends PickerFragment {

    private Location location;
    private int radiusInMeters;
    private int resultsLimit;
    private String searchText;
    /**
     * The same list object is given to each PlaceAdapter, so clearing and refilling it here,
     * followed by notifyDataSetChanged, updates the rows on screen.
     */
    private final List<JSONObject> places = new ArrayList<JSONObject>();
    private JSONObject selection;
    private ArrayAdapter<JSONObject> adapter;
    private PlacesLoadTask loadTask;
    /**
     * loadData came before the fragment was attached; the search starts with the view.
     */
    private boolean loadPending = false;
    /**
     * Set after the first successful result, and never cleared.
     */
    private boolean loaded = false;

    public PlacePickerFragment() {
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public void setRadiusInMeters(int radiusInMeters) {
        this.radiusInMeters = radiusInMeters;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setResultsLimit(int resultsLimit) {
        this.resultsLimit = resultsLimit;
    }

    /**
     * The place tapped last, or null.
     */
    public JSONObject getSelection() {
        return selection;
    }

    /**
     * Searches with the current settings, off the main thread. Without forceReload, places already
     * loaded are kept.
     */
    public void loadData(boolean forceReload) {
        // For example, after one successful load, loadData(false) does nothing, while
        // loadData(true) searches again with the current settings.
        if (loaded && !forceReload) {
            return;
        }
        // The adapter is null before onViewCreated and after onDestroyView, so in both cases the
        // search waits for the next view.
        if (getActivity() == null || adapter == null) {
            loadPending = true;
        } else {
            startLoading();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made for every new view, but it wraps the same places, so results
        // loaded earlier show again at once.
        adapter = new PlaceAdapter(getActivity(), places);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The selection is the JSON object itself, so getSelection returns the same
                // reference the list shows.
                selection = (JSONObject) parent.getItemAtPosition(position);
                notifySelectionChanged();
            }
        });
        // Starts a search that loadData asked for before the view existed.
        if (loadPending) {
            loadPending = false;
            startLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        adapter = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null) {
            // A task that is cancelled before it finishes does not get its onPostExecute, so a
            // result can no longer reach a destroyed fragment.
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void startLoading() {
        if (loadTask != null) {
            // The superseded task's result is dropped because it is cancelled, so only the latest
            // settings fill the list.
            loadTask.cancel(true);
        }
        // The settings are copied into the task, so setters called while a search runs affect only
        // the next one; getString needs the fragment attached, which the check in loadData
        // ensures.
        loadTask = new PlacesLoadTask(getString(R.string.base_url), location, radiusInMeters, resultsLimit, searchText);
        loadTask.execute();
    }

    private void onPlacesLoaded(JSONArray result) {
        places.clear();
        for (int i = 0; i < result.length(); i++) {
            // optJSONObject returns null for elements that are not objects, and those elements are
            // skipped.
            JSONObject place = result.optJSONObject(i);
            if (place != null) {
                places.add(place);
            }
        }
        // The old selection may not be in the new list.
        selection = null;
        loaded = true;
        // With no view, only the list is filled; the next onViewCreated shows it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs the blocking places search in the background; the result or the error comes back on
     * the main thread.
     */
    private class PlacesLoadTask extends AsyncTask<Void, Void, JSONArray> {
        private final String baseUrl;
        private final Location searchLocation;
        private final int radius;
        private final int limit;
        private final String text;
        /**
         * Written in the background and read in onPostExecute, which the AsyncTask runs after
         * doInBackground returns.
         */
        private FacebookException error;

        PlacesLoadTask(String baseUrl, Location searchLocation, int radius, int limit, String text) {
            this.baseUrl = baseUrl;
            this.searchLocation = searchLocation;
            this.radius = radius;
            this.limit = limit;
            this.text = text;
        }

        @Override
        protected JSONArray doInBackground(Void... params) {
            try {
                return PlacesSearch.search(baseUrl, searchLocation, radius, limit, text);
            } catch (FacebookException e) {
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONArray result) {
            // Clears the field only when no newer task has replaced this one.
            if (loadTask == this) {
                loadTask = null;
            }
            if (error != null) {
                notifyError(error);
            } else {
                onPlacesLoaded(result);
            }
        }
    }

    /**
     * Two-line rows: the place's name, then its category, street and city.
     */
    private static class PlaceAdapter extends ArrayAdapter<JSONObject> {

        PlaceAdapter(Context context, List<JSONObject> places) {
            // super.getView fills text1 with the item's toString; getView then overwrites both
            // lines.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, places);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = super.getView(position, convertView, parent);
            JSONObject place = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(place.optString("name"));
            StringBuilder details = new StringBuilder();
            append(details, place.optString("category"));
            JSONObject placeLocation = place.optJSONObject("location");
            if (placeLocation != null) {
                append(details, placeLocation.optString("street"));
                append(details, placeLocation.optString("city"));
            }
            ((TextView) row.findViewById(android.R.id.text2)).setText(details.toString());
            return row;
        }

        private static void append(StringBuilder details, String value) {
            // Blank parts are skipped without a separator; for example category "Bar", street ""
            // and city "Berlin" give "Bar, Berlin".
            if (value.trim().length() == 0) {
                return;
            }
            if (details.length() > 0) {
                details.append(", ");
            }
            details.append(value);
        }
    }
}
