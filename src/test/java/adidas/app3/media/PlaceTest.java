/*
 * Drives the place page for the first row of node 102's place list through the real activities.
 * placePager() opens the home screen, runs an optional step on the stored data, taps the row and
 * starts the pager, so every test begins from a freshly built app. From the page the tests reach
 * the gallery, browser, share, map and route screens, and the check-in screen. Hand-offs are read
 * as started intents from the activity's shadow, or started for real through MediaHost.next when
 * the next screen is examined too. One test calls the route decoder directly by reflection.
 */
package adidas.app3.media;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;

import com.facebook.FacebookCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.FacebookCheckInActivity;
import adidas.app3.activity.GalleryActivity;
import adidas.app3.activity.MainActivity;
import adidas.app3.activity.PlaceItemMapActivity;
import adidas.app3.activity.PlacePagerActivity;
import adidas.app3.api.asyntask.DownloadRouteTask;
import adidas.app3.model.PlaceItem;
import adidas.app3.model.PlaceItemTable;
import adidas.app3.widget.image.LoadingImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A12, A13: the place page ("Main Hall" of node 102), its hand-offs, the in-app route, the check-in. */
@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

	/**
	 * The stored coordinates of the place. The pin, the route's end, the navigate destination and
	 * the check-in latitude are all compared with it.
	 */
	private static final LatLng PLACE = new LatLng(53.544, 9.984);

	@Test
	public void placePageShowsThePlaceAndHandsOff() throws Exception {
		PlacePagerActivity pager = placePager();
		View page = page(pager);
		assertEquals("Main Hall", MediaHost.text(page, R.id.place_item_header_tv));
		assertEquals("Quay Street 1, Harbour City", MediaHost.text(page, R.id.place_item_desc_tv));
		assertEquals(MediaHost.tr(R.string.translation_category) + ": VENUE", MediaHost.text(page, R.id.place_item_header_category));
		assertEquals(View.VISIBLE, page.findViewById(R.id.place_item_wv).getVisibility());
		assertEquals(PLACE, ((MapView) page.findViewById(R.id.map)).getMap().getMarkers().get(0).getPosition());
		page.findViewById(R.id.place_item_image).performClick();
		// The tap's started intent is launched for real so that the gallery's current image can be
		// read.
		assertTrue(((GalleryActivity) MediaHost.next(pager)).getCurrentImage().getUrl().endsWith("/media/place_main_hall.png"));
		page.findViewById(R.id.place_item_webside_tv).performClick();
		// getNextStartedActivity consumes the intent it returns, so each hand-off below is read
		// from a new one.
		assertEquals("https://www.example.com/main-hall", shadowOf(pager).getNextStartedActivity().getDataString());
		LoadingImage photo = (LoadingImage) page.findViewById(R.id.place_item_image);
		// Sharing sends the photo as a stream, so the wait holds until the page's image has loaded
		// as a BitmapDrawable.
		AppHost.await(() -> photo.getImage().getDrawable() instanceof BitmapDrawable);
		page.findViewById(R.id.place_item_share_tv).performClick();
		Intent share = shadowOf(pager).getNextStartedActivity();
		assertEquals(MediaHost.tr(R.string.translation_share_text).replace("{name}", "Main Hall") + "\n#harboursummit",
				share.getStringExtra(Intent.EXTRA_TEXT));
		// The stream's last path segment is the place name with .jpg added.
		assertEquals("Main Hall.jpg", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		// shared again, with the image again
		page.findViewById(R.id.place_item_share_tv).performClick();
		assertEquals("Main Hall.jpg", ((Uri) shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
		// "show on map" scrolls the map's part to the top (or as far as the page goes), however
		// often it is tapped
		ScrollView scroll = (ScrollView) page.findViewById(R.id.place_item_sv);
		// A ScrollView scrolls at most its child's height minus its own. For example, with a 1500
		// px child, an 800 px view and the container at 900, the expected scroll is min(900, 700)
		// = 700.
		int mapTop = Math.min(page.findViewById(R.id.place_map_container).getTop(), scroll.getChildAt(0).getHeight() - scroll.getHeight());
		page.findViewById(R.id.place_item_show_on_map_tv).performClick();
		assertEquals(mapTop, scroll.getScrollY());
		page.findViewById(R.id.place_item_show_on_map_tv).performClick();
		assertEquals(mapTop, scroll.getScrollY());
	}

	/** A place stored without coordinates: its map has no pin, and a tap opens the full map without one. */
	@Test
	public void mapOfAPlaceWithoutCoordinates() throws Exception {
		// The step runs after the list is shown but before the row is tapped, so the pager loads
		// the place with an empty latitude.
		PlacePagerActivity pager = placePager(() -> {
			// The lookup returns an array, and the first entry for id "1" is the one edited.
			PlaceItem hall = (PlaceItem) PlaceItemTable.getInstance().getPlaceItemForId("1")[0];
			hall.setValue(PlaceItem.LAT, "");
			hall.save();
		});
		page(pager).findViewById(R.id.map).performClick();
		Intent map = shadowOf(pager).getNextStartedActivity();
		assertEquals(PlaceItemMapActivity.class.getName(), map.getComponent().getClassName());
		// With no latitude the map intent carries no coordinate extra, so the full map opens
		// without a pin.
		assertFalse(map.hasExtra(PlaceItemMapActivity.PLACE_ITEM_LAT_BUNDLE_KEY));
	}

	@Test
	public void navigateAndRouteStartFromTheLocationFix() throws Exception {
		PlacePagerActivity pager = placePager();
		View page = page(pager);
		// the user allows the location permissions the page asked for
		Intent asked = shadowOf(pager).getNextStartedActivityForResult().intent;
		String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		shadowOf(pager.getApplication()).grantPermissions(names);
		// The result carries one GRANTED per name. The array has two entries, so the page is
		// expected to ask for exactly two permissions.
		shadowOf(pager).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED}));
		page.findViewById(R.id.place_item_create_route).performClick();
		// The route button opens the map screen, and it is started for real so its map can be
		// watched.
		Activity mapScreen = MediaHost.next(pager);
		GoogleMap map = ((MapView) mapScreen.findViewById(R.id.map)).getMap();
		// no fix yet
		mapScreen.findViewById(R.id.place_item_create_route).performClick();
		AppHost.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(MediaHost.tr(R.string.translation_unable_to_calculate_route), ShadowToast.getTextOfLatestToast());
		// the device's first fix draws the route, and navigation starts from it
		shadowOf((LocationManager) pager.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix());
		AppHost.await(() -> !map.getPolylines().isEmpty());
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		// The route runs from the simulated fix to PLACE.
		assertEquals(new LatLng(53.55, 10.0), route.get(0));
		assertEquals(PLACE, route.get(route.size() - 1));
		page.findViewById(R.id.place_item_navigate).performClick();
		// The source is the fix as given, while the destination is PLACE written with four
		// decimals (53.544 becomes 53.5440), so both formats are pinned.
		assertEquals("http://maps.google.com/maps?saddr=53.55,10.0&daddr=53.5440,9.9840", shadowOf(pager).getNextStartedActivity().getDataString());
	}

	@Test
	public void routePolylineDecoding() throws Exception {
		// decodePoly is private and reached by reflection. The task is built with two nulls and
		// the app because only the decoder runs.
		Method decode = DownloadRouteTask.class.getDeclaredMethod("decodePoly", String.class);
		decode.setAccessible(true);
		// the example of Google's encoded polyline format
		assertEquals(Arrays.asList(new LatLng(38.5, -120.2), new LatLng(40.7, -120.95), new LatLng(43.252, -126.453)),
				decode.invoke(new DownloadRouteTask(null, null, MediaHost.app()), "_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
	}

	@Test
	public void checkInPostsThePickedPlace() throws Exception {
		PlacePagerActivity pager = placePager();
		page(pager).findViewById(R.id.place_item_check_in_tv).performClick();
		// peek reads the intent without consuming it. The latitude handed over is the place's, to
		// within 1e-9.
		assertEquals(PLACE.latitude, shadowOf(pager).peekNextStartedActivity().getDoubleExtra("place_item_lat", 0), 1e-9);
		FacebookCheckInActivity checkIn = (FacebookCheckInActivity) MediaHost.next(pager);
		// a login cancelled in Facebook's screen (the stand-in's login succeeds)
		Field login = FacebookCheckInActivity.class.getDeclaredField("facebookCallback");
		login.setAccessible(true);
		((FacebookCallback<?>) login.get(checkIn)).onCancel();
		assertEquals(checkIn.getString(R.string.check_in_cancelled), ShadowToast.getTextOfLatestToast());
		// The ListView is the first child of the picker fragment's view. Waiting for three rows
		// lets the nearby places load first.
		ListView places = (ListView) ((ViewGroup) checkIn.getFragmentManager().findFragmentById(R.id.picker_fragment).getView()).getChildAt(0);
		AppHost.await(() -> places.getAdapter().getCount() == 3);
		// Row 0 is Main Hall, which the confirm dialog names.
		places.performItemClick(null, 0, 0);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(MediaHost.tr(R.string.translation_check_in) + " Main Hall?", MediaHost.text(confirm.getWindow().getDecorView(), R.id.alert_dialog_tv));
		confirm.findViewById(R.id.alert_dialog_ok_tv).performClick();
		// idle(0) runs pending work so that the post finishes before its toast and the finishing
		// state are read.
		AppHost.idle(0);
		assertEquals(MediaHost.tr(R.string.translation_successfully_checked_in), ShadowToast.getTextOfLatestToast());
		assertTrue(checkIn.isFinishing());
		// The post's result is read back from the log under this tag, and its id starts with "1_".
		assertTrue(ShadowLog.getLogsForTag("FacebookCheckInActivity checkInPlace").get(0).msg.contains("postId=1_"));
	}

	/** The first row ("Main Hall") of the place list (node 102) tapped. */
	private static PlacePagerActivity placePager() throws Exception {
		return placePager(() -> {
		});
	}

	/** The same, with the step done on the list shown before the tap. */
	private static PlacePagerActivity placePager(Runnable beforeTap) throws Exception {
		// Node 102's place list is opened from home. The row tap starts the pager, and the final
		// idle lets its pages load.
		MainActivity main = MediaHost.home();
		View list = MediaHost.open(main, R.string.event_place_section, "102").getView();
		beforeTap.run();
		((ListView) list.findViewById(R.id.place_section_list_view)).performItemClick(null, 0, 0);
		PlacePagerActivity pager = (PlacePagerActivity) MediaHost.next(main);
		AppHost.idle(1500);
		return pager;
	}

	private static View page(PlacePagerActivity pager) {
		ViewPager pages = (ViewPager) pager.findViewById(R.id.place_item_view_pager);
		// The child at the current item's index is taken as the shown page, which holds while the
		// pager's children are in page order.
		return pages.getChildAt(pages.getCurrentItem());
	}

	private static Location fix() {
		// A GPS fix at 53.55, 10.0, stamped with the current time. The route's start and the
		// navigate source are compared with these values.
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(53.55);
		location.setLongitude(10.0);
		location.setTime(System.currentTimeMillis());
		return location;
	}
}
