/*
 * Tests the place and point section screens: lists built from PlaceItemTable and PointItemTable,
 * the category filter panel that narrows the list or the map, and PlacePagerActivity, which a
 * tapped row asks for. Robolectric only records started activities, so placeOpenedByTap takes the
 * intent the list fired, starts it through AppHost and keeps the activity in placePager for the
 * test's later checks of its header. The name it returns is looked up in the database by the
 * pager's current item, which proves the pager opened on the tapped place. One test rewrites the
 * backend's JSON data in a copy and starts the backend on it.
 */
package adidas.app3.screens;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.Marker;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Path;
import java.util.stream.Collectors;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.PlacePagerActivity;
import adidas.app3.fragments.MenuFragment;
import adidas.app3.fragments.PlaceItemMapFragment;
import adidas.app3.model.PlaceItem;
import adidas.app3.model.PlaceItemTable;
import adidas.app3.model.PointItemTable;
import adidas.app3.model.TranslationHelper;
import adidas.app3.widget.image.LoadingImage;
import backend.EventBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A11, A14: the places and the points lists with their category filters, the place pager, the points map. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest extends Screens {

	/**
	 * Set by placeOpenedByTap and by the pager test; read afterwards to reach the pager's own
	 * views.
	 */
	private Activity placePager;

	/** A place changed on the backend: the refresh reloads the list, and the filter panel is built anew. */
	@Test
	public void placesFilterAndThePagerOnTheTappedPlace() throws Exception {
		// Renamed only in the local database; the list still shows "Pier 3", so the refresh must
		// have replaced the row with the backend's.
		change(PlaceItemTable.getInstance().getPlaceItemForId("2")[0], "name", "Old pier");
		View screen = tapTile("102", MenuFragment.PLACE_SECTION);
		shows("Venues", "Main Hall", "Pier 3", "Quay Street 20, Harbour City", "Category: VENUE, FOOD");
		LoadingImage image = row(screen.findViewById(R.id.place_section_list_view), 2).findViewById(R.id.place_section_item_image);
		// Row images load in the background, so the test polls until a drawable is set.
		AppHost.await(() -> image.getImage().getDrawable() != null);

		screen.findViewById(R.id.place_section_header_filter).performClick();
		shows("VENUE", "FOOD");
		ViewGroup filter = screen.findViewById(R.id.place_section_filter_container);
		// One filter button per category found in the places, here two.
		assertEquals(2, filter.getChildCount());
		ListView list = screen.findViewById(R.id.place_section_list_view);
		filter.getChildAt(1).performClick();
		// The list count is checked after each filter click: one row after the second button,
		// three after the first, and the third click leaves Pier 3 at row 1.
		assertEquals(1, list.getCount());
		assertEquals("Quay Kitchen", placeOpenedByTap(list, 0));
		filter.getChildAt(0).performClick();
		assertEquals(3, list.getCount());
		filter.getChildAt(1).performClick();
		assertEquals("Pier 3", placeOpenedByTap(list, 1));
		// the pager's header back, with the page's text, closes it
		View back = placePager.findViewById(R.id.header_back_bt);
		// Runs pending main-thread work so the pager's header has been laid out before its size is
		// checked.
		AppHost.idle(0);
		assertTrue(back.getWidth() > 0 && back.getHeight() > 0);
		// The back label comes from TranslationHelper, so the expected text is read from it rather
		// than written out.
		assertEquals(TranslationHelper.getInstance(main).getString(R.string.translation_back), text(placePager.getWindow().getDecorView(), R.id.header_back_bt_tv));
		back.performClick();
		assertTrue(placePager.isFinishing());
	}

	/** Main Hall removed at the backend: the refresh drops it from the list shown, and a tap opens the place tapped. */
	@Test
	public void placeRemovedAtTheBackendLeavesTheList() throws Exception {
		// The backend data is changed in a copy, so the shared data files keep Main Hall for the
		// other tests.
		Path data = AppHost.copyOfBackendData();
		File places = data.resolve("models/PlaceItem.json").toFile();
		ObjectNode json = (ObjectNode) new ObjectMapper().readTree(places);
		((ArrayNode) json.get("rows")).remove(0);
		new ObjectMapper().writeValue(places, json);
		// Points the backend at the copied data; the property is cleared in finally so later tests
		// do not see it.
		System.setProperty("backend.data", data.toString());
		try {
			// Port 8765 is the one the media URLs in LoadingImageTest use.
			EventBackend.start(8765);
			ListView list = tapTile("102", MenuFragment.PLACE_SECTION).findViewById(R.id.place_section_list_view);
			// Two rows, because after the refresh the list holds the backend's rows, which no
			// longer include the removed first place.
			assertEquals(2, list.getCount());
			assertEquals("Pier 3", placeOpenedByTap(list, 0));
		} finally {
			System.clearProperty("backend.data");
		}
	}

	/** The pager opened with the section alone pages the section's places from the first. */
	@Test
	public void placePagerWithoutAPositionShowsTheSectionsPlaces() throws Exception {
		// Only the section id is given, with no position, so the pager must start at its first
		// page of the section's three places.
		placePager = AppHost.start(PlacePagerActivity.class.getName(), new Intent(main, PlacePagerActivity.class).putExtra("extra_string_key", "102"));
		ViewPager pager = placePager.findViewById(R.id.place_item_view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void sectionWithOnePlaceOpensIt() throws Exception {
		// Deleting every place but id 1 leaves a section of one, which opens that place's screen
		// directly instead of the list.
		PlaceItemTable.getInstance().delete("id <> ?", new String[] { "1" });
		tapTile("102", MenuFragment.PLACE_ITEM_FRAGMENT);
		assertEquals("1", placeShown());
		main.onBackPressed();
		// Back from the single place returns to the event home, as no list screen was opened in
		// between.
		awaitScreen(MenuFragment.EVENT_HOME);
	}

	@Test
	public void pointsFilterLinksAndMap() throws Exception {
		// Renamed locally; the list below shows "Taxi rank", so the refresh replaced the row with
		// the backend's.
		change(PointItemTable.getInstance().getPointItemForId("2")[0], "name", "Old taxi");
		View screen = tapTile("103", MenuFragment.POINT_SECTION);
		shows("Points", "Ferry stop", "Taxi rank", "+49 40 1234567", "Website", "Show map");
		View ferry = row(screen.findViewById(R.id.place_section_list_view), 0);
		LoadingImage category = ferry.findViewById(R.id.place_section_item_image);
		AppHost.await(() -> category.getImage().getDrawable() != null);
		ferry.findViewById(R.id.place_section_item_phone).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		// Action and data are joined into one string so a failure shows both; the number keeps its
		// spaces in the tel: URI.
		assertEquals(Intent.ACTION_DIAL + " tel:+49 40 1234567", dial.getAction() + " " + dial.getData());
		ferry.findViewById(R.id.place_section_item_link).performClick();
		assertEquals("https://ferry.example.com/", shadowOf(main).getNextStartedActivity().getDataString());

		screen.findViewById(R.id.place_section_header_filter).performClick();
		shows("TRANSPORT", "SERVICE");
		ViewGroup filter = screen.findViewById(R.id.place_section_filter_container);
		assertEquals(2, filter.getChildCount());
		filter.getChildAt(1).performClick();
		// The header toggles between list and map; idling 100 ms lets the map fragment attach
		// before its label and markers are read.
		screen.findViewById(R.id.place_section_header_list_map).performClick();
		AppHost.idle(100);
		shows("Show list");
		// The map is the point section's first child fragment.
		PlaceItemMapFragment map = (PlaceItemMapFragment) shown(MenuFragment.POINT_SECTION).getChildFragmentManager().getFragments().get(0);
		// markers joins the titles in the order the map returns them, so the checks depend on the
		// points' order too.
		assertEquals("Info desk", markers(map));
		filter.getChildAt(1).performClick();
		assertEquals("Ferry stop, Taxi rank, Info desk", markers(map));
		screen.findViewById(R.id.place_section_header_list_map).performClick();
		// A second toggle brings the list back to VISIBLE.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.place_section_list_view).getVisibility());
	}

	/** Taps the row and starts the place pager it asks for; the name of the place it shows. */
	private String placeOpenedByTap(ListView list, int position) throws Exception {
		// The row's position is also passed as its id.
		list.performItemClick(row(list, position), position, position);
		Intent intent = shadowOf(main).getNextStartedActivity();
		placePager = AppHost.start(intent.getComponent().getClassName(), intent);
		View pager = placePager.findViewById(R.id.place_item_view_pager);
		// The pager pages all places of section 102, not only the filtered ones, so its current
		// item is looked up in the section's full array; a filtered row 0 must map to that place's
		// index there.
		return ((PlaceItem) PlaceItemTable.getInstance().getPlaceItemsForPlaceSectionId("102")[((ViewPager) pager).getCurrentItem()]).getName();
	}

	private static String markers(PlaceItemMapFragment map) {
		return map.getGoogleMap().getMarkers().stream().map(Marker::getTitle).collect(Collectors.joining(", "));
	}
}
