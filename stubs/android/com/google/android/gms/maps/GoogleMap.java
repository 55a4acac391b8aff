// Stand-in for Google Play services maps: a GoogleMap that keeps its markers, polylines, camera, listeners and my-location state; it draws no tiles.
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0);
    private boolean myLocationEnabled;
    private Location myLocation;
    private OnMapClickListener onMapClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /**
     * Called by Polyline.remove().
     */
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /**
     * Removes every marker and polyline.
     */
    public void clear() {
        markers.clear();
        polylines.clear();
    }

    /**
     * There is no animation: the camera is at the target at once.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target, update.zoom);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /**
     * The last fix of the my-location layer, or null when the layer is off or has no fix yet.
     */
    public Location getMyLocation() {
        return myLocationEnabled ? myLocation : null;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    /**
     * Stand-in hook for the device's location source: a fix for the my-location layer. It is
     * ignored while the layer is off; otherwise kept for getMyLocation() and passed to the
     * my-location listener.
     */
    public void deliverMyLocation(Location location) {
        if (!myLocationEnabled) {
            return;
        }
        myLocation = location;
        if (onMyLocationChangeListener != null) {
            onMyLocationChangeListener.onMyLocationChange(location);
        }
    }

    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    public List<Polyline> getPolylines() {
        return Collections.unmodifiableList(polylines);
    }

    /**
     * A tap at (x, y) of a width x height view: the point is turned into a LatLng around the
     * camera target (Web Mercator, 256 px tiles) and passed to the click listener.
     */
    void onTap(float x, float y, int width, int height) {
        if (onMapClickListener == null) {
            return;
        }
        double world = CameraUpdateFactory.TILE_SIZE * Math.pow(2, cameraPosition.zoom);
        LatLng target = cameraPosition.target;
        double px = (target.longitude + 180) / 360 * world + (x - width / 2f);
        double py = (0.5 - CameraUpdateFactory.mercatorY(target.latitude) / (2 * Math.PI)) * world + (y - height / 2f);
        double lng = px / world * 360 - 180;
        double lat = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - py / world) * 2 * Math.PI)) - Math.PI / 2);
        onMapClickListener.onMapClick(new LatLng(lat, lng));
    }
}
