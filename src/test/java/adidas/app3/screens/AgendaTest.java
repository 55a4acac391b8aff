/*
 * Goes through node 101's agenda screens: day pages with arrow buttons, event rows with place and
 * more-info buttons, the category pages of detailed timing, and the detail screen. After a button
 * opens the place page, back returns to a rebuilt section screen. The pager is therefore looked up
 * again through awaitScreen before more taps. datePages checks the table and the adapter directly,
 * without tapping.
 */
package adidas.app3.screens;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import adidas.app3.R;
import adidas.app3.adapter.EventSectionAdapter;
import adidas.app3.fragments.MenuFragment;
import adidas.app3.model.EventItem;
import adidas.app3.model.EventItemTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A8, A9: the agenda (a page a day) and its detailed timing (a page a category), their details and places. */
@RunWith(RobolectricTestRunner.class)
public class AgendaTest extends Screens {

	private static final int LIST = R.id.event_section_item_list_view;
	private static final int PAGER = R.id.event_section_view_pager;

	@Test
	public void agendaDaysItemsDetailAndPlace() throws Exception {
		View pager = tapTile("101", MenuFragment.EVENT_SECTION).findViewById(PAGER);
		shows("Agenda", "12", "06/2025", "13");
		// The first page hides its left arrow and page 1 hides its right arrow, so the pager has
		// two day pages.
		assertEquals(View.GONE, page(pager, 0).findViewById(R.id.event_section_item_left_arrow).getVisibility());
		page(pager, 0).findViewById(R.id.event_section_item_right_arrow).performClick();
		assertEquals(View.GONE, page(pager, 1).findViewById(R.id.event_section_item_right_arrow).getVisibility());
		page(pager, 1).findViewById(R.id.event_section_item_left_arrow).performClick();
		assertEquals(0, ((ViewPager) pager).getCurrentItem());
		// Row 1 of the first day is the tour; texts joins the three views' texts with spaces.
		View tour = row(page(pager, 0).findViewById(LIST), 1);
		assertEquals("14:00 - 16:00 Harbour tour Pier 3", texts(tour, R.id.event_section_single_item_date_tv,
				R.id.event_section_single_item_title_tv, R.id.event_section_single_item_place_tv));
		tour.findViewById(R.id.event_section_single_item_see_location_tv).performClick();
		assertEquals("2", placeShown());

		main.onBackPressed();
		// After back, the section screen is shown again and its pager is found afresh rather than
		// reused.
		pager = awaitScreen(MenuFragment.EVENT_SECTION).getView().findViewById(PAGER);
		page(pager, 0).findViewById(R.id.event_section_item_right_arrow).performClick();
		assertEquals(1, ((ViewPager) pager).getCurrentItem());
		row(page(pager, 0).findViewById(LIST), 0).findViewById(R.id.event_section_single_item_more_info_tv).performClick();
		assertDetail(MenuFragment.EVENT_ITEM_SIMPLE, "2025-06-12 09:30:00 Opening keynote Main Hall", "The host opens the summit.");
	}

	@Test
	public void detailedTimingCategoriesSubEventAndPlace() throws Exception {
		View pager = tapTile("101", MenuFragment.EVENT_SECTION).findViewById(PAGER);
		// Row 0 of page 1 carries a detailed timing button, which opens the sub-event screen with
		// one page per category.
		row(page(pager, 1).findViewById(LIST), 0).findViewById(R.id.event_section_single_item_detailed_timing_tv).performClick();
		pager = awaitScreen(MenuFragment.SUB_EVENT).getView().findViewById(PAGER);
		shows("Workshops", "Design", "Technology");
		page(pager, 0).findViewById(R.id.event_section_item_right_arrow).performClick();
		assertEquals(1, ((ViewPager) pager).getCurrentItem());
		View drone = row(page(pager, 1).findViewById(LIST), 1);
		// Only this row's time and place are read.
		assertEquals("11:30 - 12:15 Pier 3", texts(drone, R.id.event_section_single_item_date_tv, R.id.event_section_single_item_place_tv));
		drone.findViewById(R.id.event_section_single_item_see_location_tv).performClick();
		assertEquals("2", placeShown());

		main.onBackPressed();
		pager = awaitScreen(MenuFragment.SUB_EVENT).getView().findViewById(PAGER);
		row(page(pager, 0).findViewById(LIST), 0).findViewById(R.id.event_section_single_item_more_info_tv).performClick();
		assertDetail(MenuFragment.SUB_EVENT_SIMPLE, "10:00 - 11:00 Sketching ideas Main Hall", "From a blank page to a first layout.");
	}

	/** A page a day with items, earliest first; the arrows it shows (first 22, middle 24, last 23). */
	@Test
	public void datePages() {
		EventItem late = new EventItem();
		late.setValue(EventItem.ID, "90");
		late.setValue(EventItem.EVENTSECTION_ID, "101");
		// An item placed late on the day before the others is added to section 101. The pages stay
		// in date order with its day first, three pages in all.
		change(late, "date", "2025-06-11 23:30:00");
		assertEquals(Arrays.asList("2025-06-11", "2025-06-12", "2025-06-13"), EventItemTable.getInstance().getDatePagesForAdapter("101"));
		// The adapter is built directly on main's fragment manager for section 101. For each page
		// index, createBundleToInsert gives a bundle whose bundle_position is compared.
		EventSectionAdapter adapter = new EventSectionAdapter(main.getSupportFragmentManager(), "101", 0, null);
		for (int i = 0; i < 3; i++) {
			assertEquals(new int[] { 22, 24, 23 }[i], adapter.createBundleToInsert(i).getInt("bundle_position"));
		}
	}

	/** The detail shows the date, name, place and body; its place button opens place 1. */
	private void assertDetail(MenuFragment screen, String header, String body) throws Exception {
		View detail = awaitScreen(screen).getView();
		assertEquals(header, texts(detail, R.id.sub_event_simple_date, R.id.sub_event_simple_title, R.id.sub_event_simple_place));
		// The body is loaded into the WebView as data with a base URL, and the shadow keeps the
		// last such call.
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.sub_event_simple_wv)).getLastLoadDataWithBaseURL().data.contains(body));
		detail.findViewById(R.id.sub_event_simple_place_btn_container).performClick();
		assertEquals("1", placeShown());
	}
}
