// Stand-in for Google Play services maps: a marker kept by a GoogleMap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class Marker {

    private final LatLng position;
    private final String title;
    private final BitmapDescriptor icon;

    /**
     * Made by GoogleMap.addMarker.
     */
    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The icon's bitmap, or null for the default pin.
     */
    public Bitmap getIconBitmap() {
        // Google's Marker has no way to read its icon back.
        return icon != null ? icon.bitmap : null;
    }
}
