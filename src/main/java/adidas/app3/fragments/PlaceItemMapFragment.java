/*
 * Shows one or more pins on an embedded Google map, and opens a full map screen when the map is
 * tapped. pinCords holds the coordinates. populateViews clears the map, redraws a marker for each
 * pin, then zooms to a single pin or fits several. In points mode each coordinate is looked up in
 * pinCordsMap to title its marker and give it its category's pin icon, taken from the image
 * loader's memory or disk cache or fetched in the background, and onLoadingComplete redraws once a
 * fetch ends. Several map methods expect populateViews to have run, since it is what obtains
 * googleMap.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.PlaceItemMapActivity;
import adidas.app3.api.asyntask.DownloadRouteTask;
import adidas.app3.model.PointItem;
import adidas.app3.util.Loger;
import adidas.app3.util.StringUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.quanenex.android.db.model.DatabaseRow;

/**
 * Also serves as the image loader's listener for pin icons; only load completion is acted on.
 */
public class PlaceItemMapFragment extends Fragment implements ImageLoadingListener {

    public static final Loger LOG = new Loger(PlaceItemMapFragment.class);
    private static final LatLng POLAND_CORDS = new LatLng(52.0, 19.0);
    /**
     * Pins are drawn from this list by populateViews, and getMarkerPosition and the map-click
     * launch read its first entry.
     */
    private List<LatLng> pinCords = new ArrayList<>();
    /**
     * Filled only by the points-mode setter, mapping each coordinate to its row. Rows with equal
     * coordinates collapse to the last one, so their markers share its title and icon.
     */
    private Map<LatLng,DatabaseRow> pinCordsMap;
    private MapView mapView;
    private GoogleMap googleMap;
    private Context context;
    /**
     * Stored so populateViews can apply it to the location button and zoom controls each time the
     * map is rebuilt.
     */
    private boolean mapEnable = false;
    private int buttonColor;
    public static final String PLACE_COLOR = "color";
    /**
     * Selects titled markers with category icons in populateViews; it relies on pinCordsMap being
     * filled by the two-argument setter.
     */
    private boolean isPoints = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater's context is kept for intents, the maps initializer and the route download.
        context = inflater.getContext();
        View view = inflater.inflate(R.layout.place_item_map, container, false);
        registerViews(view);
        return view;
    }

    public GoogleMap getGoogleMap(){
        return googleMap;
    }

    /**
     * Returns the first pin; with no pins it throws, so callers need at least one coordinate set.
     */
    public LatLng getMarkerPosition(){
        return pinCords.get(0);
    }

    protected void registerViews(View content) {
        mapView = (MapView) content.findViewById(R.id.map);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The MapView gets onCreate first; the first draw then obtains googleMap.
        mapView.onCreate(savedInstanceState);
        populateViews();
    }

    public void setButtonColor(int color) {
        buttonColor = color;
    }

    /**
     * Needs googleMap, so it must follow populateViews. Any tap on the map, wherever it lands,
     * opens the full map screen.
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
        Intent i = new Intent(context, PlaceItemMapActivity.class);
        // Coordinates are sent only for a single pin. With none or several pins the activity gets
        // just the color and the flag.
        if (pinCords.size() == 1) {
            i.putExtra("place_item_lat", "" + pinCords.get(0).latitude);
            i.putExtra("place_item_lng", "" + pinCords.get(0).longitude);
        }
        i.putExtra("button_color", buttonColor);
        i.putExtra("show_route", false);
        startActivity(i);
    }

    /**
     * Appends a pin and, if the map exists, adds its marker and zooms to level 8 without clearing
     * other markers; a later populateViews zooms a single pin to 10 instead. Non-numeric strings
     * throw NumberFormatException.
     */
    public void setFragmentsCord(final String latitude, final String longitude) {
        LatLng pinCord = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
        pinCords.add(pinCord);
        if (googleMap != null) {
            googleMap.addMarker(new MarkerOptions().position(pinCord));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pinCord, 8));
        }
    }

    public void setFragmentsCords(final List<DatabaseRow> items) {
        // Plain pins: an earlier points-mode call no longer applies.
        pinCords.clear();
        isPoints = false;
        for (DatabaseRow item : items) {
            LatLng pinCord = new LatLng(Double.parseDouble(item.getValueString(PointItem.LAT)), Double.parseDouble(item.getValueString(PointItem.LNG)));
            pinCords.add(pinCord);
        }
        populateViews();
    }

    /**
     * Unlike the one-argument form, this fills pinCordsMap and takes the points flag from the
     * caller.
     */
    public void setFragmentsCords(final List<DatabaseRow> items, boolean isPoints) {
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
     * With no map yet, only the flag is stored. populateViews later applies it to the location
     * button and zoom controls but not to gestures, and always turns the my-location layer on.
     */
    public void setMapEnable(boolean isEnabled) {
    if(googleMap!=null){
        googleMap.getUiSettings().setMyLocationButtonEnabled(isEnabled);
        googleMap.setMyLocationEnabled(isEnabled);
        googleMap.getUiSettings().setZoomControlsEnabled(isEnabled);
        googleMap.getUiSettings().setAllGesturesEnabled(isEnabled);    }
        mapEnable = isEnabled;

    }

    private void populateViews() {
        if (mapView != null) {
            // Each call fetches the map and clears it, so a redraw after an icon arrives does not
            // duplicate markers.
            googleMap = mapView.getMap();
            googleMap.clear();
            googleMap.getUiSettings().setMyLocationButtonEnabled(mapEnable);
            googleMap.setMyLocationEnabled(true);
            googleMap.getUiSettings().setZoomControlsEnabled(mapEnable);
            try {
                // The maps library must be initialized before BitmapDescriptorFactory can build
                // icons. If Play services are missing, the catch logs it and the cleared map gets
                // no markers.
                MapsInitializer.initialize(context);

                for (LatLng position : pinCords) {
                    if(isPoints){
                        PointItem pi = (PointItem) pinCordsMap.get(position);
                        MarkerOptions mo = new MarkerOptions().position(position).title(pi.getValueString("name"));
                        // Icon lookup order: no pin URL gives the default marker; a memory-cache
                        // hit, then a disk-cache hit, gives the scaled cached image; otherwise the
                        // default marker shows now and a background load starts, and its
                        // completion triggers a redraw.
                        if (StringUtils.isBlank(pi.getCategory().getPinUrl())) {
                            googleMap.addMarker(mo);
                            continue;
                        }
                        if(! MemoryCacheUtils.findCachedBitmapsForImageUri(pi.getCategory().getPinUrl(), ImageLoader.getInstance().getMemoryCache()).isEmpty()) {
                            Bitmap b = MemoryCacheUtils.findCachedBitmapsForImageUri(pi.getCategory().getPinUrl(), ImageLoader.getInstance().getMemoryCache()).get(0);
                            // Marking the bitmap as 160 dpi makes adjustImage scale it to the
                            // screen density, for example three times larger on a 480 dpi screen.
                            b.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                            googleMap.addMarker(mo.icon(BitmapDescriptorFactory.fromBitmap(adjustImage(b, getResources().getDisplayMetrics().densityDpi))));
                            continue;
                        }
                        if(DiskCacheUtils.findInCache(pi.getCategory().getPinUrl(),ImageLoader.getInstance().getDiscCache()) != null) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decoded as ARGB_8888, so the icon keeps its alpha channel.
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            Bitmap bitmap = BitmapFactory.decodeFile(DiskCacheUtils.findInCache(pi.getCategory().getPinUrl(), ImageLoader.getInstance().getDiscCache()).getPath(), options);
                            bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
                            googleMap.addMarker(mo.icon(BitmapDescriptorFactory.fromBitmap(adjustImage(bitmap, getResources().getDisplayMetrics().densityDpi))));
                            continue;
                        }
                        googleMap.addMarker(mo);
                        ImageLoader.getInstance().loadImage(pi.getCategory().getPinUrl(),this);
                    }else{
                        googleMap.addMarker(new MarkerOptions().position(position));
                    }
                }
                // One pin is centered at zoom 10 and several are fitted by zoomToSpan; with none,
                // the camera stays where it is.
                if (pinCords.size() == 1) {
                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pinCords.get(0), 10));
                } else if (pinCords.size() > 1) {
                    zoomToSpan(pinCords);
                }
            } catch (GooglePlayServicesNotAvailableException exGP) {
                LOG.e("Wystąpił błąd związany z dostępnością usług Google Play na urzadzeniu: ", exGP);
            }
        }
    }

    private void zoomToSpan(List<LatLng> pins) {
        if(!pins.isEmpty()) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (LatLng pin : pins) {
                builder = builder.include(pin);
            }
            LatLngBounds bounds = builder.build();
            // An explicit 400 by 400 px size with 50 px padding works even before the map view has
            // been laid out. The move is instant, unlike the single-pin animation.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 400, 400, 50));
        }
    }

    public void displayShowRoute() {
        // Downloads a route to the first pin through DownloadRouteTask; it needs at least one pin
        // and a built map.
        DownloadRouteTask downloadRouteTask = new DownloadRouteTask(getGoogleMap(),getMarkerPosition(),context);
        downloadRouteTask.execute();
    }

    public void zoomOnCoordinates(LatLng latLng) {
        // Replaces all markers with one at latLng at zoom 15. pinCords is kept, so the next
        // populateViews brings the pins back. A null latLng is ignored.
        if (latLng != null) {
            MarkerOptions marker = new MarkerOptions().position(latLng);
            googleMap.clear();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    latLng, 15f));
            googleMap.addMarker(marker);
        }
    }

    public void setOnMyLocationChangeListener(GoogleMap.OnMyLocationChangeListener myLocationChangeListener){
        // Needs googleMap, so it must be called after populateViews.
        googleMap.setOnMyLocationChangeListener(myLocationChangeListener);
    }

    @Override
    public void onResume() {
        // Resume, destroy and low-memory events are relayed to the MapView, which needs them from
        // its host; resume reaches the map before the base class.
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
        // A pin image that arrives after the fragment has left redraws nothing.
        if (isAdded()) populateViews();
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }

    /**
     * Scales the image to the target density.
     *
     * @param image   image to scale
     * @param targetDpi the target density
     * @return scaled image
     */
    protected Bitmap adjustImage(final Bitmap image, final int targetDpi) {
        // Scales by targetDpi/dpi and rounds to the nearest pixel: a 32x32 bitmap at 160 dpi
        // targeted at 480 dpi gives (32*480+80)/160 = 96 per side. When the densities already
        // match, the same bitmap is returned unchanged.
        final int dpi = image.getDensity();
        if (dpi != targetDpi) {
            final int width = (image.getWidth() * targetDpi + dpi / 2) / dpi;
            final int height = (image.getHeight() * targetDpi + dpi / 2) / dpi;
            final Bitmap adjustedImage = Bitmap.createScaledBitmap(image, width,
                    height, true);
            adjustedImage.setDensity(targetDpi);
            return adjustedImage;
        }
        return image;
    }

}
