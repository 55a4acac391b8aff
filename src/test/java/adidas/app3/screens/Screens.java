/*
 * Base class of the screen tests: the @Before method builds the logged-in app with its data,
 * grants location, starts MainActivity and waits for the event home fragment, and the helpers then
 * drive that activity. Screens are found by their MenuFragment tag: shown returns the fragment
 * only while it is visible, awaitScreen polls for it and then idles so background refreshes land,
 * and tapTile clicks the home tile whose view tag is the Node with the given id. online keeps the
 * network info it takes away in a static field so that a later call can give it back.
 */
package adidas.app3.screens;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.ApiDownloadHelper;
import adidas.app3.api.http.Http;
import adidas.app3.db.DbInitializer;
import adidas.app3.fragments.MenuFragment;
import adidas.app3.interfaces.ApiDownloaderProgressListener;
import adidas.app3.model.LoginUser;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.Node;
import adidas.app3.model.TranslationHelper;
import adidas.app3.model.WelcomeSectionTable;
import pl.quanenex.android.db.model.DatabaseRow;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Where the screen tests start (logged in with 2468 in English, the base data and the full download
 * done as BaseDataAsyn and DataActualizerAsyn do them, MainActivity on the event home) and what they
 * do and read there.
 */
public abstract class Screens {

	/**
	 * Saved by online(false) and put back by online(true); online(true) restores only what an
	 * earlier online(false) saved.
	 */
	private static NetworkInfo network;

	protected MainActivity main;

	@Before
	public void home() throws Exception {
		Application app = AppHost.loggedInWithEventData();
		// The user lets the place screens use the location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		main = (MainActivity) AppHost.start(MainActivity.class.getName(), new Intent());
		AppHost.await(() -> shown(MenuFragment.EVENT_HOME) != null);
	}

	/** Taps the node's home tile; the view of the screen then shown. */
	View tapTile(String nodeId, MenuFragment screen) throws Exception {
		// The tile is found depth first by the Node in its tag; if no tile has that id, find
		// returns null and the click throws NullPointerException.
		find(main.getWindow().getDecorView(), v -> v.getTag() instanceof Node && nodeId.equals(((Node) v.getTag()).getId())).performClick();
		return awaitScreen(screen).getView();
	}

	void goHome() throws Exception {
		main.findViewById(R.id.header_logo).performClick();
		awaitScreen(MenuFragment.EVENT_HOME);
	}

	/** Waits for the screen, then lets its background refresh finish. */
	Fragment awaitScreen(MenuFragment screen) throws Exception {
		AppHost.await(() -> shown(screen) != null);
		AppHost.idle(400);
		// shown is read again after idling, so null comes back if the screen was left in the
		// meantime.
		return shown(screen);
	}

	Fragment shown(MenuFragment screen) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(screen.getTag());
		// Fragments still in the manager but hidden count as not shown and give null.
		return f != null && f.isVisible() ? f : null;
	}


	/** Fails unless the activity shows every text. */
	void shows(String... texts) {
		List<String> shown = AppHost.visibleTexts(main);
		// The failure message lists every visible text, so a failure shows what was on screen.
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList(texts)));
	}

	/** The list's row at position, the list laid out tall enough for every row. */
	static View row(View list, int position) {
		layout(list);
		// getChildAt counts from the first visible row; laid out 4000 pixels tall the list starts
		// at 0, so position 2 is child 2.
		return ((ListView) list).getChildAt(position - ((ListView) list).getFirstVisiblePosition());
	}

	static View page(View pager, int position) {
		// The cast assumes the adapter's items are fragments; instantiateItem gives the fragment
		// at that position.
		return ((Fragment) ((ViewPager) pager).getAdapter().instantiateItem((ViewPager) pager, position)).getView();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The texts of the views, joined by spaces. */
	static String texts(View root, int... ids) {
		// Example: two ids whose views read "Pier" and "3" give "Pier 3".
		return Arrays.stream(ids).mapToObj(id -> text(root, id)).collect(Collectors.joining(" "));
	}

	static void layout(View view) {
		// An exact 1080 x 4000 size, so views that have never been attached to a window get
		// positions and children.
		view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 1080, 4000);
	}

	/** The id of the place the shown place screen was opened on. */
	String placeShown() throws Exception {
		return awaitScreen(MenuFragment.PLACE_ITEM_FRAGMENT).getArguments().getString("extra_string_key");
	}

	static void change(DatabaseRow row, String column, String value) {
		// setValue only changes the row in memory; save writes it to the database.
		row.setValue(column, value);
		row.save();
	}

	/** The backend stand-in's answer to a GET of {B}en/api/path (e.g. the feedback it kept). */
	static String backend(String path) throws Exception {
		String base = RuntimeEnvironment.getApplication().getString(R.string.base_url);
		// The URL is the base URL, "en/api/", the path and the logged-in user's token as the token
		// parameter.
		return Http.getInstance().get(base + "en/api/" + path + "?token=" + LoginUserTable.getInstance().getLoginUser().getToken(), "application/json");
	}

	/** Takes the connection away (false) or gives it back (true). */
	void online(boolean online) {
		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Going offline saves the active info first; going online leaves network as it is and sets
		// it back as active.
		network = online ? network : manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(online ? network : null);
	}

	/** The first view in the tree under view, itself included, that matches. */
	public static View find(View view, Predicate<View> matches) {
		if (matches.test(view)) {
			return view;
		}
		// The loop only runs for ViewGroups, so a plain view with no match returns null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), matches);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
