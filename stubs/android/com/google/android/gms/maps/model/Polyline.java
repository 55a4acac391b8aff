// Stand-in for Google Play services maps: a polyline kept by a GoogleMap until remove() or clear().
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final GoogleMap map;
    private final List<LatLng> points;
    private final float width;
    private final int color;

    /**
     * Made by GoogleMap.addPolyline.
     */
    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public void remove() {
        map.removePolyline(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }
}
