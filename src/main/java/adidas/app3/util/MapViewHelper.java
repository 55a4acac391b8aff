/*
 * Draws pins on a Google MapView and opens PlaceItemMapActivity when the map is tapped. Callers
 * fill pinCords through setFragmentsCord or setFragmentsCords. populateViews then fetches the
 * GoogleMap, clears it, adds one marker per coordinate and moves the camera. googleMap stays null
 * until populateViews runs with a non-null mapView, so setOnClick, zoomOnCoordinates,
 * setOnMyLocationChangeListener and displayShowRoute need it to have run first. setFragmentsCord
 * and setMapEnable check for null themselves.
 */
package adidas.app3.util;

import adidas.app3.R;
import adidas.app3.activity.PlaceItemMapActivity;
import adidas.app3.api.asyntask.DownloadRouteTask;
import adidas.app3.model.PointItem;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.quanenex.android.db.model.DatabaseRow;

public class MapViewHelper {

    public static final Loger LOG = new Loger(MapViewHelper.class);

    private GoogleMap googleMap;

    /**
     * Pin coordinates in the order they were added. getMarkerPosition reads the first one and
     * throws IndexOutOfBoundsException when the list is empty.
     */
    private List<LatLng> pinCords = new ArrayList<>();
    /**
     * Filled only by the two-argument setFragmentsCords. It maps each coordinate to its row so
     * that points mode can title the markers. Two rows with equal coordinates leave the later row
     * in the map, so both pins get its title.
     */
    private Map<LatLng, DatabaseRow> pinCordsMap;

    private Context context;
    /**
     * Kept so that populateViews applies the same button and zoom-control settings to a newly
     * fetched map.
     */
    private boolean mapEnable = false;
    private boolean isPoints = false;

    private MapView mapView;
    private int buttonColor;

    public MapViewHelper(MapView mapView, Context context) {
        this.mapView = mapView;
        this.context = context;
    }

    public GoogleMap getGoogleMap() {
        return googleMap;
    }

    public LatLng getMarkerPosition() {
        return pinCords.get(0);
    }

    /**
     * Replaces mapView with the view R.id.map found inside content.
     */
    protected void registerViews(View content) {
        mapView = ((MapView) content.findViewById(R.id.map));
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    /**
     * googleMap must already be set by populateViews, or this call throws NullPointerException.
     */
    public void setOnClick() {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                startPlaceItemActivityMap();
            }
        });
    }

    private void startPlaceItemActivityMap() {
        Intent intent = new Intent(context, PlaceItemMapActivity.class);

        // Coordinates are sent as strings, and only when there is exactly one pin. With none or
        // several pins the activity gets only the colour and show_route.
        if (pinCords.size() == 1) {
            intent.putExtra("place_item_lat", "" + pinCords.get(0).latitude);
            intent.putExtra("place_item_lng", "" + pinCords.get(0).longitude);
        }

        // buttonColor is 0 unless setButtonColor was called. show_route is always false from here.
        intent.putExtra("button_color", buttonColor);
        intent.putExtra("show_route", false);

        context.startActivity(intent);
    }

    /**
     * Camera target at zoom 6 when there are no pins or several pins.
     */
    private static final LatLng POLAND_CORDS = new LatLng(52.00, 19.00);

    /**
     * Adds to the existing pins without clearing them. If the map already exists, the marker and a
     * zoom-8 camera move happen at once. Otherwise the pin is drawn on the next populateViews. A
     * blank latitude or longitude is ignored.
     */
    public void setFragmentsCord(String latitude, String longitude) {
        if (!StringUtils.isBlank(latitude) && !StringUtils.isBlank(longitude)) {
            LatLng pinCord = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
            pinCords.add(pinCord);
            if (googleMap != null){
                googleMap.addMarker(new MarkerOptions().position(pinCord));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pinCord, 8.0f));
            }
        }
    }

    public void setFragmentsCords(List<DatabaseRow> items) {
        // Replaces the previous pins with plain ones, so an earlier points-mode call no longer
        // applies.
        pinCords.clear();
        isPoints = false;
        for (DatabaseRow item : items) {
            // A non-numeric LAT or LNG throws NumberFormatException after the list has already
            // been cleared, which leaves only the pins parsed so far.
            LatLng pinCord = new LatLng(Double.parseDouble(item.getValueString(PointItem.LAT)), Double.parseDouble(item.getValueString(PointItem.LNG)));
            pinCords.add(pinCord);
        }
        populateViews();
    }

    /**
     * Builds a fresh row map on each call. With isPoints false it draws the same plain pins as the
     * one-argument version.
     */
    public void setFragmentsCords(List<DatabaseRow> items, boolean isPoints) {
        pinCords.clear();
        pinCordsMap = new HashMap<>();
        this.isPoints = isPoints;
        for (DatabaseRow item : items) {
            LatLng pinCord = new LatLng(Double.parseDouble(item.getValueString(PointItem.LAT)), Double.parseDouble(item.getValueString(PointItem.LNG)));
            pinCords.add(pinCord);
            pinCordsMap.put(pinCord, item);
        }
        populateViews();
    }

    /**
     * Takes effect at once only if the map exists. Here the my-location layer follows the flag,
     * while populateViews always turns it on.
     */
    public void setMapEnable(boolean mapEnable) {
        if (googleMap != null){
            googleMap.getUiSettings().setMyLocationButtonEnabled(mapEnable);
            googleMap.setMyLocationEnabled(mapEnable);

            googleMap.getUiSettings().setZoomControlsEnabled(mapEnable);
            googleMap.getUiSettings().setAllGesturesEnabled(mapEnable);
        }
        this.mapEnable = mapEnable;
    }

    /**
     * Does nothing if mapView is null. clear removes every earlier marker, including those from
     * setFragmentsCord and zoomOnCoordinates, before all of pinCords is drawn again.
     */
    public void populateViews() {
        if (mapView != null) {
            googleMap = mapView.getMap();
            googleMap.clear();
            googleMap.getUiSettings().setMyLocationButtonEnabled(mapEnable);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(mapEnable);
            try {
                MapsInitializer.initialize(context);

                for (LatLng position : pinCords) {

                    if (isPoints) {
                        // In points mode each row is cast to PointItem, and its "name" value
                        // becomes the marker title.
                        PointItem pointItem = (PointItem) pinCordsMap.get(position);
                        MarkerOptions markerOptions = new MarkerOptions()
                                .position(position)
                                .title(pointItem.getValueString("name"));

                        googleMap.addMarker(markerOptions);
                    } else {
                        googleMap.addMarker(new MarkerOptions().position(position));
                    }
                }

                // One pin gives a zoom of 10 on it. The else branch covers every other count, so 0
                // or 3 pins both go to POLAND_CORDS.
                if (pinCords.size() == 1) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pinCords.get(0), 10.0f));
                } else if (pinCords.isEmpty() || pinCords.size() > 1) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(POLAND_CORDS, 6.0f));
                }

            } catch (GooglePlayServicesNotAvailableException e) {
                // If initialize throws, the loop and the camera move are skipped, so the map stays
                // cleared with no markers.
                LOG.e("Wystąpił błąd związany z dostępnością usług Google Play na urzadzeniu: ", e);
            }
        }

    }

    /**
     * Passes the map, the first pin and the context to a DownloadRouteTask and starts it. This
     * needs populateViews to have run and at least one pin.
     */
    public void displayShowRoute() {
        DownloadRouteTask downloadRouteTask = new DownloadRouteTask(getGoogleMap(), getMarkerPosition(), context);
        downloadRouteTask.execute();
    }

    /**
     * Clears all markers and leaves only this one at zoom 15. pinCords is not changed, so the next
     * populateViews restores the earlier pins. A null latLng is ignored.
     */
    public void zoomOnCoordinates(LatLng latLng) {
        if (latLng != null){
            MarkerOptions marker = new MarkerOptions().position(latLng);
            googleMap.clear();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.0f));
            googleMap.addMarker(marker);
        }
    }

    public void setOnMyLocationChangeListener(GoogleMap.OnMyLocationChangeListener onMyLocationChangeListener) {
        googleMap.setOnMyLocationChangeListener(onMyLocationChangeListener);
    }
}
