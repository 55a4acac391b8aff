/*
 * Journeys through MainActivity after login, using LoginJobsTest's loggedIn, awaitScreen and
 * awaitDialog together with this class's atHome and tap. Every click or back press is followed by
 * awaitScreen, which waits until the given fragment class is shown. Tiles are found through the
 * Node in their tag. Tests that need other data write a copied backend data set, restart the
 * backend on it and clear backend.data in finally.
 */
package adidas.app3.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.activity.VideoActivity;
import adidas.app3.fragments.ContainerSectionFragment;
import adidas.app3.fragments.EnterPassCodeFragment;
import adidas.app3.fragments.EventHomeFragment;
import adidas.app3.fragments.FragmentsManager;
import adidas.app3.fragments.ImprintFragment;
import adidas.app3.fragments.LinkTabFragment;
import adidas.app3.fragments.MenuFragment;
import adidas.app3.fragments.PageFragment;
import adidas.app3.fragments.QrSectionFragment;
import adidas.app3.fragments.SliderSectionFragment;
import adidas.app3.fragments.SliderSectionSquerGalleryFragment;
import adidas.app3.fragments.WelcomeLetterFragment;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.Node;
import adidas.app3.screens.Screens;
import backend.EventBackend;

import static adidas.app3.jobs.LoginJobsTest.awaitDialog;
import static adidas.app3.jobs.LoginJobsTest.awaitScreen;
import static adidas.app3.jobs.LoginJobsTest.loggedIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A5-A7, A27, A28: the welcome letter and the first full download, the event home and its tiles, a
 * container, log out, back and home navigation.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	@Before
	public void setUp() throws Exception {
		AppHost.newProcess();
	}

	/** Logs in and enters the event from the welcome letter: on the event home. */
	static Activity atHome() throws Exception {
		// loggedIn leaves the activity on the welcome letter, whose home button starts the first
		// full download.
		Activity activity = loggedIn();
		activity.findViewById(R.id.welcome_letter_home_page).performClick();
		awaitScreen(activity, EventHomeFragment.class);
		// The extra idle lets the home's tiles be filled and laid out before tests count or tap
		// them.
		AppHost.idle(300);
		return activity;
	}

	/** Taps the shown tile whose name reads name. */
	static void tap(Activity activity, String name) {
		// Matches only a shown view tagged with a Node of that name, so tiles of screens further
		// down are never tapped.
		View tile = Screens.find(activity.findViewById(R.id.fragment_container),
				v -> v.getTag() instanceof Node && name.equals(((Node) v.getTag()).getName()) && v.isShown());
		if (tile == null) {
			throw new AssertionError("no tile " + name);
		}
		tile.performClick();
	}

	private static int count(Activity activity, int containerId) {
		return ((ViewGroup) activity.findViewById(containerId)).getChildCount();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String key(android.support.v4.app.Fragment screen) {
		// The id of the node the screen was opened for, passed in its arguments under
		// extra_string_key.
		return screen.getArguments().getString("extra_string_key");
	}

	@Test
	public void welcomeLetterPlaysItsVideoAndTheFirstEntryDownloadsTheEvent() throws Exception {
		Activity activity = loggedIn();
		assertEquals("Log out", text(activity, R.id.header_back_bt_tv));
		activity.findViewById(R.id.welcome_letter_player_bt).performClick();
		// The video player's intent is only recorded, not started; its extra carries the welcome
		// video's URL.
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("https://www.example.com/media/welcome.mp4", video.getStringExtra("video_url"));

		activity.findViewById(R.id.welcome_letter_home_page).performClick();
		// The first entry to the event shows a progress dialog while the whole event downloads.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		awaitScreen(activity, EventHomeFragment.class);
		ProgressBar bar = (ProgressBar) progress.findViewById(R.id.progress_dialog_pb);
		// A maximum and a progress both above 0 show that the download reported through the dialog
		// before it closed.
		assertTrue(bar.getMax() > 0 && bar.getProgress() > 0);
		assertFalse(progress.isShowing());
		assertTrue(LoginUserTable.getInstance().isDataDownloaded());

		activity.onBackPressed();
		awaitScreen(activity, WelcomeLetterFragment.class);
		activity.findViewById(R.id.welcome_letter_home_page).performClick();
		awaitScreen(activity, EventHomeFragment.class);
		// The second entry shows no new dialog because the data is already downloaded, so the
		// latest dialog is still the first one.
		assertSame(progress, ShadowDialog.getLatestDialog());
	}

	@Test
	public void homeShowsTheBannerAndTilesThatOpenTheirScreens() throws Exception {
		Activity activity = atHome();
		assertEquals("Harbour Summit 2025", text(activity, R.id.tile_banner_tv));
		// The 14 tiles are split between the left and right columns.
		assertEquals(14, count(activity, R.id.tile_left_layout) + count(activity, R.id.tile_right_layout));
		assertEquals(1, count(activity, R.id.tile_bottom_container));
		assertEquals(1, count(activity, R.id.tile_qr_bottom_container));
		// On the home the header's back label leads back to the welcome letter, where it read Log
		// out before.
		assertEquals("Welcome letter", text(activity, R.id.header_back_bt_tv));

		tap(activity, "About");
		assertEquals("113", key(awaitScreen(activity, PageFragment.class)));
		activity.onBackPressed();
		awaitScreen(activity, EventHomeFragment.class);
		tap(activity, "Imprint");
		awaitScreen(activity, ImprintFragment.class);
		activity.onBackPressed();
		awaitScreen(activity, EventHomeFragment.class);
		tap(activity, "My ticket");
		awaitScreen(activity, QrSectionFragment.class);
		activity.onBackPressed();
		awaitScreen(activity, EventHomeFragment.class);
		tap(activity, "Website");
		assertEquals("110", key(awaitScreen(activity, LinkTabFragment.class)));
	}

	@Test
	public void containerTileShowsItsSubTilesThatOpenTheirScreens() throws Exception {
		Activity activity = atHome();
		tap(activity, "More");
		awaitScreen(activity, ContainerSectionFragment.class);
		AppHost.idle(300);
		assertEquals("More", text(activity, R.id.tile_layout_header));
		assertEquals(2, count(activity, R.id.tile_left_layout) + count(activity, R.id.tile_right_layout));

		tap(activity, "Travel");
		assertEquals("117", key(awaitScreen(activity, PageFragment.class)));
		activity.onBackPressed();
		awaitScreen(activity, ContainerSectionFragment.class);
		tap(activity, "Tickets");
		assertEquals("118", key(awaitScreen(activity, LinkTabFragment.class)));
	}

	@Test
	public void logOutFromTheWelcomeLetterAfterConfirming() throws Exception {
		Activity activity = loggedIn();
		activity.findViewById(R.id.header_back_bt).performClick();
		// Cancelling the confirmation keeps the user logged in; only OK, below, logs out.
		awaitDialog(R.id.alert_dialog_cancel_tv).findViewById(R.id.alert_dialog_cancel_tv).performClick();
		AppHost.idle(100);
		assertTrue(LoginUserTable.getInstance().isLogIn());

		activity.findViewById(R.id.header_back_bt).performClick();
		awaitDialog(R.id.alert_dialog_cancel_tv).findViewById(R.id.alert_dialog_ok_tv).performClick();
		awaitScreen(activity, EnterPassCodeFragment.class);
		assertFalse(LoginUserTable.getInstance().isLogIn());
		assertFalse(activity.findViewById(R.id.header_back_bt).isShown());
	}

	@Test
	public void backFollowsTheBackStackTheLogoGoesHomeAndTheWelcomeLetterExitsOnDoubleBack() throws Exception {
		Activity activity = atHome();
		tap(activity, "More");
		awaitScreen(activity, ContainerSectionFragment.class);
		tap(activity, "Travel");
		awaitScreen(activity, PageFragment.class);
		activity.findViewById(R.id.header_back_bt).performClick();
		awaitScreen(activity, ContainerSectionFragment.class);
		activity.onBackPressed();
		awaitScreen(activity, EventHomeFragment.class);

		tap(activity, "More");
		awaitScreen(activity, ContainerSectionFragment.class);
		tap(activity, "Travel");
		awaitScreen(activity, PageFragment.class);
		activity.findViewById(R.id.header_logo).performClick();
		awaitScreen(activity, EventHomeFragment.class);
		// The logo pops the whole back stack as well as showing the home.
		assertTrue(((MainActivity) activity).getManager().isBackStackEmpty());

		activity.onBackPressed();
		awaitScreen(activity, WelcomeLetterFragment.class);
		activity.findViewById(R.id.header_logo).performClick();
		AppHost.idle(100);
		assertEquals(MenuFragment.WELCOME_LETTER, ((MainActivity) activity).getManager().getCurrentMenuFragment());
		activity.onBackPressed();
		// At the welcome letter the first back press only shows a toast; the second one finishes
		// the activity.
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void eachTileClassNamesItsScreen() throws Exception {
		// Pairs of tile class and MenuFragment constant, walked two at a time below.
		Object[] expected = {"Camera", MenuFragment.CAMERA, "Imprint", MenuFragment.IMPRINT,
				"ContainerSection", MenuFragment.CONTAINER_SECTION, "EventSection", MenuFragment.EVENT_SECTION,
				"Page", MenuFragment.PAGE, "PlaceSection", MenuFragment.PLACE_SECTION,
				"GallerySection", MenuFragment.GALLERY_SECTION, "TwitterFeed", MenuFragment.TWITTER_FEED,
				"ContactSection", MenuFragment.CONTACT_SECTION, "Feedback", MenuFragment.FEEDBACK,
				"LinkTab", MenuFragment.LINK_TAB, "UserGallery", MenuFragment.USER_GALLERY,
				"QrSection", MenuFragment.QR_SECTION, "PointSection", MenuFragment.POINT_SECTION,
				"Rate", MenuFragment.RATE_SECTION, "SliderSection", MenuFragment.SLIDER_SECTION};
		FragmentsManager manager = ((MainActivity) AppHost.launch()).getManager();
		for (int i = 0; i < expected.length; i += 2) {
			assertEquals(expected[i + 1], manager.getMenuFragmentById((String) expected[i]));
		}
		// WelcomeSection maps to no tile screen.
		assertNull(manager.getMenuFragmentById("WelcomeSection"));
	}

	/**
	 * A backend whose feedback and rate open in 2099 and whose website link targets "_top": like
	 * "_blank", any target but "_self" and "_download" opens the link in the browser.
	 */
	@Test
	public void futureFeedbackAndRateShowTheirDateAndAnOutsideLinkOpensTheBrowser() throws Exception {
		Path data = AppHost.copyOfBackendData();
		Path nodes = data.resolve("models/Node.json");
		// Moves the opening date far into the future and turns the website link into a link with
		// no scheme and target _top.
		Files.write(nodes, new String(Files.readAllBytes(nodes), StandardCharsets.UTF_8)
				.replace("2025-01-01 09:00:00", "2099-05-01 10:00:00")
				.replace("\"https://www.example.com/\", \"link_target\": \"_self\"", "\"www.example.com/\", \"link_target\": \"_top\"")
				.getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.data", data.toString());
		try {
			EventBackend.start(8765);
			Activity activity = atHome();
			tap(activity, "Feedback");
			assertEquals("Feedback is open from 2099-05-01 10:00:00", ShadowToast.getTextOfLatestToast());
			tap(activity, "Rate");
			assertEquals("Rating is open from 2099-05-01 10:00:00", ShadowToast.getTextOfLatestToast());
			tap(activity, "Website");
			Intent browser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			// The browser intent carries the link with the http scheme put in front.
			assertEquals("http://www.example.com/", browser.getDataString());
			AppHost.idle(200);
			// Opening the browser leaves the home as the current screen.
			assertEquals(MenuFragment.EVENT_HOME, ((MainActivity) activity).getManager().getCurrentMenuFragment());
		} finally {
			System.clearProperty("backend.data");
		}
	}

	/**
	 * The slider and its thumbnail grid replace each other outside the back stack, so back leaves
	 * them for the screen before; the logo on the grid leaves no back hook behind.
	 */
	@Test
	public void screensSwappedWithoutTheBackStackDoNotComeBack() throws Exception {
		Activity activity = atHome();
		tap(activity, "Highlights");
		awaitScreen(activity, SliderSectionFragment.class);
		activity.findViewById(R.id.header_see_all_tv).performClick();
		awaitScreen(activity, SliderSectionSquerGalleryFragment.class);
		activity.findViewById(R.id.gallery_section_image_item_second).performClick();
		awaitScreen(activity, SliderSectionFragment.class);
		// Tapping the second thumbnail opens the slider at index 1.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.slider_section_pager)).getCurrentItem());
		// Back from this slider goes to the home, not to the grid it was opened from.
		activity.onBackPressed();
		awaitScreen(activity, EventHomeFragment.class);

		tap(activity, "Highlights");
		awaitScreen(activity, SliderSectionFragment.class);
		activity.findViewById(R.id.header_see_all_tv).performClick();
		awaitScreen(activity, SliderSectionSquerGalleryFragment.class);
		// Back from the grid opened from the slider goes back to the slider.
		activity.onBackPressed();
		awaitScreen(activity, SliderSectionFragment.class);
		activity.findViewById(R.id.header_see_all_tv).performClick();
		awaitScreen(activity, SliderSectionSquerGalleryFragment.class);
		activity.findViewById(R.id.header_logo).performClick();
		awaitScreen(activity, EventHomeFragment.class);
		// After the logo, back goes on from the home to the welcome letter, so nothing of the
		// slider or the grid is left behind.
		activity.onBackPressed();
		awaitScreen(activity, WelcomeLetterFragment.class);
	}
}
