/*
 * Shows one place in detail. onDataLoaded takes the first loaded row as the place and fills the
 * header, address, image, description web view and action buttons, and a small map helper pins the
 * place. doInBackground refreshes the place item, section and category tables.
 * getDataBaseItemsToRefresh picks the row for placeItemId, which comes from setPlaceItemId or the
 * bundle. While the fragment is resumed it listens for device location, asking for permission
 * first when neither location permission is held, and the latest fix feeds the navigate button.
 * Taps on the buttons and image start share, browser, gallery, map, route or check-in screens.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.FacebookCheckInActivity;
import adidas.app3.activity.GalleryActivity;
import adidas.app3.activity.PlaceItemMapActivity;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.PlaceCategoryTable;
import adidas.app3.model.PlaceItem;
import adidas.app3.model.PlaceItemTable;
import adidas.app3.model.PlaceSectionTable;
import adidas.app3.model.selectable.Event;
import adidas.app3.model.selectable.EventTable;
import adidas.app3.model.selectable.SelectableRow;
import adidas.app3.util.MapViewHelper;
import adidas.app3.util.StringUtils;
import adidas.app3.util.ViewUtils;
import adidas.app3.widget.image.LoadingImage;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.FileOutputStream;

import pl.quanenex.android.db.model.DatabaseRow;

/**
 * Acts as its own click listener for the action buttons and image, and as the LocationListener
 * registered in setLocationUpdates; of the listener callbacks only onLocationChanged does any
 * work.
 */
public class PlaceItemFragment extends BaseFragment implements View.OnClickListener, LocationListener {

    /**
     * Key used by getDataBaseItemsToRefresh; it stays as set unless the bundle carries
     * extra_string_key.
     */
    private String placeItemId;
    private MapView mapView;
    private View header;
    private TextView headerTv;
    private WebView wv;
    private TextView websiteTv;
    private TextView showOnMapTv;
    private TextView shareTv;
    private TextView checkIn;
    private TextView createRouteTv;
    private TextView navigateTv;
    private TextView categoryTv;
    private TextView descTv;
    private ScrollView placeItemScrollView;
    private LinearLayout placeMapContainer;
    /**
     * Null until onDataLoaded runs. onViewCreated and the share, website and route handlers read
     * it without a null check, while navigateToPlace checks it first.
     */
    private PlaceItem item;
    /**
     * Created in setDataToViews or, if still null, in onViewCreated; the check-in handler reads
     * its marker position.
     */
    private MapViewHelper mapViewHelper;
    private LoadingImage image;
    private LocationManager locMgr;
    /**
     * Set to fine accuracy in registerViews, so the location manager picks a provider that can
     * give precise fixes.
     */
    private Criteria crit = new Criteria();
    /**
     * Latest device fix from onLocationChanged; it stays null until the first fix, and until then
     * the navigate button does nothing.
     */
    private LatLng currentLocation;
    /**
     * Request code matched in onRequestPermissionsResult to tell this fragment's location request
     * apart from others.
     */
    private static final int RC_LOCATION_PERMISSIONS = 0x23;
    public static final String[] LOCATION_PERMISSIONS = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Set the place item ID.
     *
     * @param placeItemId place item id
     */
    public void setPlaceItemId(final String placeItemId) {
        this.placeItemId = placeItemId;
    }

    @Override
    protected int layoutId() {
        return R.layout.place_item;
    }

    /**
     * Binds the layout's views and gives each action button its translated label and this fragment
     * as click listener. Colors that depend on the item wait for setDataToViews.
     */
    @Override
    protected void registerViews(View content, Bundle bundle) {
        mapView = (MapView) content.findViewById(R.id.map);
        header = content.findViewById(R.id.place_item_header);
        headerTv = (TextView) content.findViewById(R.id.place_item_header_tv);
        wv = (WebView) content.findViewById(R.id.place_item_wv);
        descTv = (TextView) content.findViewById(R.id.place_item_desc_tv);
        websiteTv = (TextView) content.findViewById(R.id.place_item_webside_tv);
        showOnMapTv = (TextView) content.findViewById(R.id.place_item_show_on_map_tv);
        image = (LoadingImage) content.findViewById(R.id.place_item_image);
        createRouteTv = (TextView) content.findViewById(R.id.place_item_create_route);
        shareTv = (TextView) content.findViewById(R.id.place_item_share_tv);
        checkIn = (TextView) content.findViewById(R.id.place_item_check_in_tv);
        categoryTv = (TextView) content.findViewById(R.id.place_item_header_category);
        navigateTv = (TextView) content.findViewById(R.id.place_item_navigate);

        image.setOnClickListener(this);
        shareTv.setOnClickListener(this);
        websiteTv.setText(getStringTranslation(R.string.translation_website));
        websiteTv.setOnClickListener(this);
        showOnMapTv.setText(getStringTranslation(R.string.translation_show_on_map));
        showOnMapTv.setOnClickListener(this);
        createRouteTv.setText(getStringTranslation(R.string.translation_create_route));
        createRouteTv.setOnClickListener(this);
        shareTv.setText(getStringTranslation(R.string.translation_share));
        checkIn.setText(getStringTranslation(R.string.translation_check_in_uppercase));
        navigateTv.setText(getStringTranslation(R.string.translation_map_navigate));
        navigateTv.setOnClickListener(this);

        checkIn.setOnClickListener(this);
        placeItemScrollView = (ScrollView) content.findViewById(R.id.place_item_sv);
        placeMapContainer = (LinearLayout) content.findViewById(R.id.place_map_container);
        // The location manager and criteria are prepared here so onResume can register for updates
        // straight away.
        locMgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        crit.setAccuracy(Criteria.ACCURACY_FINE);
    }

    /**
     * Set object data to views.
     *
     * @param item place item object to show
     */
    private void setDataToViews(final PlaceItem item) {
        // The item's header color tints the header, the route, navigate, website and share
        // buttons, and the map helper's button.
        final int col = item.getHeaderColor();
        header.setBackgroundColor(col);
        headerTv.setText(item.getValueString(PlaceItem.NAME));
        descTv.setText(item.getValueString(PlaceItem.ADDRESS));
        image.loadImageFrom(item.getValueString(PlaceItem.IMAGE));
        // The image URL is kept as the view's tag so a tap can open the same image in the gallery.
        image.setTag(item.getValueString(PlaceItem.IMAGE));
        final String bodyTxt = item.getValueString(PlaceItem.BODY);
        createRouteTv.setBackgroundColor(col);
        navigateTv.setBackgroundColor(col);
        websiteTv.setBackgroundColor(col);
        // A blank link hides the website button; browserIntent also ignores a blank link.
        if (StringUtils.isBlank(item.getLink())) {
            websiteTv.setVisibility(View.GONE);
        }
        shareTv.setBackgroundColor(col);

        // Yields, for example, "Category: Parks" when the translation is "Category" and the
        // category name is "Parks".
        categoryTv.setText(getStringTranslation(R.string.translation_category) + ": " + item.getCategoryName());

        // A new helper is made on every load, replacing one that onViewCreated may already have
        // made.
        mapViewHelper = new MapViewHelper(mapView, context);
        mapViewHelper.setButtonColor(col);

        // The web view is made visible only when the item has a body; otherwise it keeps its
        // layout visibility.
        if (bodyTxt != null) {
            wv.setVisibility(View.VISIBLE);
            ViewUtils.loadDataToWebView(bodyTxt, wv, getResources(), R.dimen.place_item_web_view_font_size);
        }
    }



    /**
     * Forwards onCreate to the MapView, as the Maps view requires, then has the helper fill the
     * map, switch it off, attach its click handler and pin the item. item must already be loaded
     * here, since its coordinates are read without a check.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView.onCreate(savedInstanceState);
        if (mapViewHelper == null) {
            mapViewHelper = new MapViewHelper(mapView, context);
        }
        mapViewHelper.populateViews();
        mapViewHelper.setMapEnable(false);
        mapViewHelper.setOnClick();
        mapViewHelper.setFragmentsCord(item.getLat(), item.getLng());
    }

    /**
     * Refreshes the place item, section and category tables through the base class; an
     * ApiException is passed on to the caller.
     */
    @Override
    protected void doInBackground() throws ApiException {
        updateCommonAdidasBaseModel(PlaceItemTable.getInstance(), true);
        updateCommonAdidasBaseModel(PlaceSectionTable.getInstance(), true);
        updateCommonAdidasBaseModel(PlaceCategoryTable.getInstance(), true);
    }

    /**
     * The MapView is resumed before the base class. Location updates are registered on every
     * resume, matching their removal in onPause.
     */
    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
        setLocationUpdates();
    }

    /**
     * Asks for both permissions only when neither is held; holding either one is enough to
     * register. Updates use no minimum time or distance and a provider chosen by crit. The null
     * looper delivers callbacks on the calling thread's looper.
     */
    private void setLocationUpdates(){
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            requestPermissions(LOCATION_PERMISSIONS, RC_LOCATION_PERMISSIONS);
        } else {
            locMgr.requestLocationUpdates(0, 0f, crit, this, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_LOCATION_PERMISSIONS:
                // One denial is enough to show the toast and skip registration. An empty
                // grantResults (a request cut short, e.g. while another page's request is
                // pending) skips registration without the toast.
                boolean denied = grantResults.length == 0;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        denied = true;
                        Toast.makeText(getContext(), getString(R.string.permission_required), Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (!denied) {
                    // Running the check again now finds a permission granted and registers for
                    // updates.
                    setLocationUpdates();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        // Updates stop before the map pauses, so no fix is taken while the fragment is in the
        // background.
        removeLocationUpdates();
        mapView.onPause();
        super.onPause();
    }

    private void removeLocationUpdates() {
        // Uses the same either-permission test as setLocationUpdates, so removal is only attempted
        // where registration could have happened.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locMgr.removeUpdates(this);
        }
    }

    @Override
    public void onDestroy() {
        // Destroy and low-memory events are relayed to the MapView, which needs them from its
        // host.
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        // placeItemId comes from setPlaceItemId or from the bundle key in onUnpackBundle.
        return PlaceItemTable.getInstance().getPlaceItemForId(placeItemId);
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] data) {
        // Only the first row is used; data must hold at least one PlaceItem, or the index or cast
        // fails.
        item = (PlaceItem) data[0];
        setDataToViews(item);
    }

    @Override
    protected void onUnpackBundle(Bundle bundle) {
        // Without the key, an ID given earlier through setPlaceItemId is kept.
        if (bundle.containsKey("extra_string_key")) {
            this.placeItemId = bundle.getString("extra_string_key");
        }
    }

    /**
     * Prepare and start intent to share place item.
     */
    private void shareIntent() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // If the translated share text holds {name}, the item name replaces it; otherwise the name
        // is appended. For example, "Visit {name}!" becomes "Visit Park!", and "Visit " becomes
        // "Visit Park".
        StringBuilder shareText = new StringBuilder(getStringTranslation(R.string.translation_share_text).contains("{name}") ? getStringTranslation(R.string.translation_share_text).replace("{name}", item.getName()) : getStringTranslation(R.string.translation_share_text) + item.getName());
        shareText.append("\n");
        final SelectableRow selectedEvent = EventTable.getInstance().getCurrentSelected();
        // The selected event's hashtag goes on the second line; with no selected event the text
        // just ends in a newline.
        shareText.append(selectedEvent != null ? ((Event) selectedEvent).getHashTag() : "");
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareText.toString());
        try {
            // Any failure while copying the image, such as a drawable that is not a BitmapDrawable
            // or a null external cache dir, is caught below, and the share falls back to text
            // only.
            Bitmap bitmap = ((BitmapDrawable) image.getImage().getDrawable()).getBitmap();
            File root = context.getExternalCacheDir();
            File cachePath = new File(root.getAbsolutePath(), item.getName() + ".jpg");
            // The file of an earlier share is written over.
            if (!cachePath.exists() && !cachePath.createNewFile()) {
                throw new Exception("Nie udało się stworzyć pliku");
            }
            FileOutputStream ostream = new FileOutputStream(cachePath);
            // Written at JPEG quality 100, the highest setting.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.close();
            // The file URI and image type are added only after the write has succeeded.
            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(cachePath));
            sendIntent.setType("image/jpeg");
        } catch (Exception ex) {
            LOG.e("Nie udało się dodać obrazka do intentu share: ", ex);
            sendIntent.setType("text/plain");
        }
        startActivity(sendIntent);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's ID; every ID handled here is one given this listener in
        // registerViews.
        switch (v.getId()) {
            case R.id.place_item_share_tv:
                shareIntent();
                break;
            case R.id.place_item_check_in_tv:
                facebookCheckIn();
                break;
            case R.id.place_item_image:
                startGalleryActivity((String) image.getTag());
                break;
            case R.id.place_item_show_on_map_tv:
                scrollToMap();
                break;
            case R.id.place_item_webside_tv:
                browserIntent();
                break;
            case R.id.place_item_create_route:
                displayShowRoute();
                break;
            case R.id.place_item_navigate:
                navigateToPlace();
                break;
            default:
                break;
        }
    }

    private void startGalleryActivity(String url) {
        // Opens the gallery in single-image mode for the given URL, on the page's main background
        // color.
        Intent gallery = new Intent(context, GalleryActivity.class);
        gallery.putExtra("single_url", url);
        gallery.putExtra("type_of_gallery", GalleryActivity.SINGLE_IMAGE);
        gallery.putExtra("extra_color_bg", getMainBgColor());
        context.startActivity(gallery);
    }
    /**
     * open browser with the item's link
     */
    private void browserIntent() {
        if (StringUtils.isNotBlank(item.getLink())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(item.getLink().startsWith("http://") || item.getLink().startsWith("https://") ? item.getLink() : "http://" + item.getLink()));
            context.startActivity(intent);
        }
    }

    private void navigateToPlace(){
        // Does nothing until both a location fix and the item exist. Otherwise it opens a Google
        // Maps directions URL from the current position (saddr) to the place (daddr).
        if (currentLocation != null && item != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?saddr="+currentLocation.latitude+","+currentLocation.longitude+"&daddr="+item.getLat() + "," + item.getLng()));
            startActivity(intent);
        }
    }


    private void displayShowRoute() {
        Intent i = new Intent(context, PlaceItemMapActivity.class);
        // Coordinates go as strings, as in PlaceItemMapFragment's own launch of this activity.
        // show_route is true here, while the map fragment's launch sends false.
        i.putExtra("place_item_lat", "" + item.getLat());
        i.putExtra("place_item_lng", "" + item.getLng());
        i.putExtra("button_color", item.getHeaderColor());
        i.putExtra("show_route", true);
        startActivity(i);
    }

    private void scrollToMap() {
        // The container's top within the scrolled content is the scroll target.
        placeItemScrollView.scrollTo(0, placeMapContainer.getTop());
    }

    private void facebookCheckIn() {
        Intent i = new Intent(context, FacebookCheckInActivity.class);
        // These coordinates come from the map helper's marker rather than from item, and are sent
        // as doubles.
        i.putExtra("place_item_lat", mapViewHelper.getMarkerPosition().latitude);
        i.putExtra("place_item_lng", mapViewHelper.getMarkerPosition().longitude);
        startActivity(i);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Keeps only the newest fix; the fix's accuracy and time are dropped.
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
    }

    /**
     * Status and provider changes need no handling; the empty bodies only satisfy
     * LocationListener.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }
}
