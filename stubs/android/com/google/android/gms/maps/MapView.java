// Stand-in for Google Play services maps: a MapView (a FrameLayout) that keeps what is added to its map; it draws no tiles. A tap (or performClick, at the centre) goes to the map's click listener; onDestroy stops the my-location layer.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final GoogleMap map = new GoogleMap(getContext());
    private float tapX = -1;
    private float tapY = -1;

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * This is never null here, whereas Google's getMap can return null when the map is not ready,
     * for instance when Play services are unavailable.
     */
    public GoogleMap getMap() {
        return map;
    }

    /**
     * Nothing to restore: no camera state is saved.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Nothing to restart: there are no tiles to load.
     */
    public void onResume() {
    }

    /**
     * Nothing to pause: there are no tiles to load.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.setMyLocationEnabled(false);
        map.clear();
        map.setOnMapClickListener(null);
        map.setOnMyLocationChangeListener(null);
    }

    /**
     * Nothing to free: there is no tile cache.
     */
    public void onLowMemory() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every lift of a finger counts as a tap, even after a drag; unlike Google's MapView, no
        // pan or zoom gesture is handled.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            tapX = event.getX();
            tapY = event.getY();
            performClick();
        }
        return true;
    }

    /**
     * A click without a touch point taps the centre of the view.
     */
    @Override
    public boolean performClick() {
        super.performClick();
        float x = tapX >= 0 ? tapX : getWidth() / 2f;
        float y = tapY >= 0 ? tapY : getHeight() / 2f;
        tapX = -1;
        tapY = -1;
        map.onTap(x, y, getWidth(), getHeight());
        return true;
    }
}
