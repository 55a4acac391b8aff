// Stand-in for Google Play services maps: builds camera moves; newLatLngBounds works out the zoom that fits the bounds (Web Mercator, 256 px tiles).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;
    static final double TILE_SIZE = 256;

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, clampZoom(zoom));
    }

    /**
     * Centres on the bounds and takes the largest zoom at which they fit into width x height
     * pixels less the padding on each side.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double innerWidth = Math.max(1, width - 2 * padding);
        double innerHeight = Math.max(1, height - 2 * padding);
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double mercSpan = mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude);
        // A box crossing the antimeridian gives lngSpan <= 0, so width sets no limit here, whereas
        // Google Maps fits such bounds across the 180th meridian.
        double zoomX = lngSpan > 0 ? log2(innerWidth / TILE_SIZE * 360.0 / lngSpan) : MAX_ZOOM;
        double zoomY = mercSpan > 0 ? log2(innerHeight / TILE_SIZE * 2 * Math.PI / mercSpan) : MAX_ZOOM;
        return new CameraUpdate(bounds.getCenter(), clampZoom((float) Math.min(zoomX, zoomY)));
    }

    static double mercatorY(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
