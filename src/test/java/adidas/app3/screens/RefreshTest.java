/*
 * Runs one scenario per screen that loads from the backend, all through check: a row the screen
 * shows is renamed in the local database, the screen opened offline must show the stale name, and
 * opened online it must come to show the backend's name and no longer the stale one. Each check
 * returns home and leaves the connection on, so the calls in the test method run one after another
 * on the same activity. The table, row id and expected name differ per screen, since some screens
 * show their section row and others the items in it.
 */
package adidas.app3.screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adidas.app3.AppHost;
import adidas.app3.fragments.MenuFragment;
import adidas.app3.model.ContactSectionTable;
import adidas.app3.model.EventSectionTable;
import adidas.app3.model.FeedbackTable;
import adidas.app3.model.PageTable;
import adidas.app3.model.PlaceItemTable;
import adidas.app3.model.PointItemTable;
import adidas.app3.model.RateTable;
import adidas.app3.model.SliderItemTable;
import adidas.app3.model.base.AdidasDBUtil;
import pl.quanenex.android.db.model.DatabaseTable;

import static org.junit.Assert.assertFalse;

/**
 * A screen that loads from the backend shows the rows of the database at once (offline it keeps
 * them), and its background refresh replaces them with the backend's.
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshTest extends Screens {

	@Test
	public void databaseRowsAtOnceThenTheBackendOnes() throws Exception {
		check("101", MenuFragment.EVENT_SECTION, EventSectionTable.getInstance(), "101", "Agenda");
		check("113", MenuFragment.PAGE, PageTable.getInstance(), "113", "About");
		check("102", MenuFragment.PLACE_SECTION, PlaceItemTable.getInstance(), "1", "Main Hall");
		check("103", MenuFragment.POINT_SECTION, PointItemTable.getInstance(), "1", "Ferry stop");
		check("107", MenuFragment.CONTACT_SECTION, ContactSectionTable.getInstance(), "107", "Contacts");
		check("108", MenuFragment.FEEDBACK, FeedbackTable.getInstance(), "108", "Feedback");
		check("109", MenuFragment.RATE_SECTION, RateTable.getInstance(), "109", "Rate the summit");
		check("106", MenuFragment.SLIDER_SECTION, SliderItemTable.getInstance(), "1", "The harbour");
	}

	/** Renames the row in the database, then opens the screen offline and online. */
	private void check(String node, MenuFragment screen, DatabaseTable table, String id, String name) throws Exception {
		change(AdidasDBUtil.getRowById(table, id), "name", "Stale name");
		online(false);
		tapTile(node, screen);
		// Offline no refresh runs, so the renamed database row is what the screen shows.
		shows("Stale name");
		goHome();
		online(true);
		tapTile(node, screen);
		// The refresh is asynchronous, so the test polls for the backend's name before checking
		// that the stale one is gone.
		AppHost.await(() -> AppHost.visibleTexts(main).contains(name));
		// The screen's name is the failure message, telling which of the screens kept the stale
		// row.
		assertFalse(screen.name(), AppHost.visibleTexts(main).contains("Stale name"));
		goHome();
	}
}
