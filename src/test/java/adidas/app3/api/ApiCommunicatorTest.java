/*
 * Tests ApiCommunicator against EventBackend on localhost, each test on a fresh process from
 * setUp. Calls that the app runs in the background go through its asyntask classes, with listeners
 * made by listener(): a dynamic proxy that records each callback as a string in calls. await()
 * idles until a call is recorded and removes the first one, so each check compares one callback at
 * a time. Direct api calls run on the test thread. login() provides the token most calls need, and
 * kept() reads back what the backend stored from a post.
 */
package adidas.app3.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.api.asyntask.BaseDataAsyn;
import adidas.app3.api.asyntask.DataActualizerAsyn;
import adidas.app3.api.asyntask.PassCodeAsynTask;
import adidas.app3.api.asyntask.RecoverPasscodeAsyn;
import adidas.app3.api.asyntask.SendFeedbackAsyncTask;
import adidas.app3.api.http.ApiException;
import adidas.app3.api.http.Http;
import adidas.app3.db.DbInitializer;
import adidas.app3.interfaces.ActivityViewActualizer;
import adidas.app3.interfaces.BaseDataAsynListener;
import adidas.app3.interfaces.OnStatusListener;
import adidas.app3.model.ArImage;
import adidas.app3.model.ArImageTable;
import adidas.app3.model.EventItemTable;
import adidas.app3.model.GalleryItemDetail;
import adidas.app3.model.GalleryItemDetailTable;
import adidas.app3.model.LoginUser;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.Main;
import adidas.app3.model.MainTable;
import adidas.app3.model.NodeTable;
import adidas.app3.model.TranslationHelper;
import adidas.app3.model.TwitterFeedItem;
import adidas.app3.model.TwitterFeedTable;
import adidas.app3.model.UserImage;
import adidas.app3.model.UserImageTable;
import adidas.app3.model.WelcomeSection;
import adidas.app3.model.WelcomeSectionTable;
import adidas.app3.model.selectable.Event;
import adidas.app3.model.selectable.Lang;
import adidas.app3.model.selectable.LangTable;
import backend.EventBackend;
import pl.quanenex.android.db.model.DatabaseRow;
import pl.quanenex.android.db.model.DatabaseTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * A2-A5, A15, A17, A19, A21, A22: every call of ApiCommunicator against the event backend
 * stand-in, through the asyntask classes where the app runs them in the background.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiCommunicatorTest {

	/**
	 * Must match the port newProcess starts EventBackend on.
	 */
	private static final String BASE = "http://localhost:8765/";
	private static final String MEDIA = BASE + "media/";

	private Application app;
	private ApiCommunicator api;
	/** The screen the asyntasks show their dialogs over. */
	private Activity screen;
	/**
	 * Shared by all the proxies of one test, in the order the callbacks arrive; await takes from
	 * the front.
	 */
	private final List<String> calls = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		app = AppHost.newProcess();
		api = ApiCommunicator.getInstance(app);
		// A bare Activity is enough as the window the asyntasks show their dialogs over.
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void loginRefusesAWrongPinAndStoresTheUserAndLanguagesForTheRightOne() throws Exception {
		new PassCodeAsynTask(screen, listener(ActivityViewActualizer.class)).execute("1111");
		// A refused passcode reports the backend's message through onFailedLogin and leaves nobody
		// logged in.
		assertEquals("onFailedLogin[Invalid passcode]", await());
		assertFalse(LoginUserTable.getInstance().isLogIn());

		new PassCodeAsynTask(screen, listener(ActivityViewActualizer.class)).execute("2468");
		assertEquals("onSuccessLogin", await());
		LoginUser user = LoginUserTable.getInstance().getLoginUser();
		assertEquals("en", user.getLanguage());
		assertFalse(user.getToken().isEmpty());
		// The login stores both languages that the backend lists.
		assertEquals(2, LangTable.getInstance().getCount());
		// the chosen language is the current one, not the English fallback
		Lang german = (Lang) LangTable.getInstance().findOne("key = ?", new String[] {"de"}, null);
		german.setCurrentSelected(true);
		assertEquals("de", ((Lang) LangTable.getInstance().getCurrentSelected()).getLangShortKey());
	}

	@Test
	public void recoveryListsTheEventsAndAnswersForAKnownAndAnUnknownEmail() throws Exception {
		List<Event> events = api.getSimpleEvents();
		assertEquals("7", events.get(0).getValueString(Event.ID));

		new RecoverPasscodeAsyn(screen, listener(OnStatusListener.class), "anna@example.com", "7").execute();
		assertEquals("onSuccessSend[password recovered]", await());
		new RecoverPasscodeAsyn(screen, listener(OnStatusListener.class), "nobody@example.com", "7").execute();
		assertEquals("onErrorSend[email not found]", await());
	}

	@Test
	public void baseDataInTheChosenLanguage() throws Exception {
		LoginUser user = login();
		Lang german = (Lang) LangTable.getInstance().findOne("key = ?", new String[] {"de"}, null);
		new BaseDataAsyn(screen, user, listener(BaseDataAsynListener.class), german).execute();
		assertEquals("onBaseDataAsynFinish[true]", await());

		assertEquals("de", LoginUserTable.getInstance().getLoginUser().getLanguage());
		// After base data the URL helper gives the media base for the Event splash, which shows
		// that BaseDataAsyn fetched the media URLs.
		assertEquals(MEDIA, ApiUrlHelper.getInstance().checkIfNeetToInsertUrlLink("Event", "splash").getUrl());
		// The German translation replaces the string resource's own text.
		assertEquals("Wird geladen", TranslationHelper.getInstance(app).getString(R.string.translation_downloading));
		WelcomeSection letter = (WelcomeSection) WelcomeSectionTable.getInstance().findAll()[0];
		assertEquals("Willkommen", letter.getValueString(WelcomeSection.NAME));
		assertEquals(MEDIA + "welcome.png", letter.getValueString(WelcomeSection.IMAGE));
		// the welcome letter screen's own refresh
		api.getWelcomeLetter("de", user.getToken());
		// A refresh replaces the stored row instead of adding one: same content, and still one
		// row.
		assertEquals(letter.toString(), WelcomeSectionTable.getInstance().findAll()[0].toString());
		assertEquals(1, WelcomeSectionTable.getInstance().getCount());
	}

	/** A language the backend has no texts for keeps the texts already stored. */
	@Test
	public void translationsWithoutTextsKeepTheStoredOnes() throws Exception {
		Path data = AppHost.copyOfBackendData();
		Path languages = data.resolve("languages.json");
		// Adds a third language to the copied list, one for which the backend has no texts.
		Files.write(languages, new String(Files.readAllBytes(languages), StandardCharsets.UTF_8)
				.replace("\"de\": \"Deutsch\"", "\"de\": \"Deutsch\", \"fr\": \"Français\"").getBytes(StandardCharsets.UTF_8));
		System.setProperty("backend.data", data.toString());
		try {
			// The restart makes the backend read the changed copy named by backend.data.
			EventBackend.start(8765);
			LoginUser user = login();
			assertTrue(api.getStringTranslation("en", user.getToken()));
			// A language without texts makes getStringTranslation return false; after init the
			// stored English text is still served.
			assertFalse(api.getStringTranslation("fr", user.getToken()));
			TranslationHelper.getInstance(app).init();
			assertEquals("Downloading", TranslationHelper.getInstance(app).getString(R.string.translation_downloading));
		} finally {
			// Cleared in finally, so a later test's restart reads the default data again.
			System.clearProperty("backend.data");
		}
	}

	@Test
	public void fullDownloadFillsEveryTableTheResourcesName() throws Exception {
		LoginUser user = login();
		api.getMediaUrls();
		new DataActualizerAsyn(screen, listener(ActivityViewActualizer.class), user).execute();
		assertEquals("onDataUpdateOnStartFinish", await());
		assertTrue(LoginUserTable.getInstance().isDataDownloaded());

		JSONArray resources = api.getAllApiElements("en", user.getToken());
		DbInitializer tables = DbInitializer.getInstance(app);
		for (int i = 0; i < resources.length(); i++) {
			JSONObject resource = resources.getJSONObject(i);
			// Resources of dataType raw have no table; every other type must map to a table that
			// holds rows after the full download.
			if (!"raw".equals(resource.getString("dataType"))) {
				DatabaseTable table = tables.getDataBaseTableForName(resource.getString("type"));
				assertNotNull(resource.toString(), table);
				assertTrue(resource.toString(), table.getCount() > 0);
			}
		}
		ArImage frame = (ArImage) ArImageTable.getInstance().findAll()[0];
		assertTrue(frame.getValueString("file").startsWith(MEDIA));
	}

	@Test
	public void fetchWithRelatedItemsReplacesTheRowsOfThatParent() throws Exception {
		String token = login().getToken();
		// The arguments name parent 101 and its eventitems relation, so every stored row carries
		// 101 as eventsection_id.
		api.updateItemDataBaseTable(EventItemTable.getInstance(), "EventSection", "en", token, "101", "eventitems", true);
		DatabaseRow[] items = EventItemTable.getInstance().findAll();
		assertTrue(items.length > 0);
		for (DatabaseRow item : items) {
			assertEquals("101", item.getValueString("eventsection_id"));
		}

		api.updateNodeDataBaseTable(NodeTable.getInstance(), "en", token);
		// Top-level nodes hold the text "null" in section_id, which is what this query matches.
		assertTrue(NodeTable.getInstance().find("section_id = ?", new String[] {"null"}, null).length > 0);
		api.updateItemDataBaseTable(NodeTable.getInstance(), "Node", "en", token, "116", "subnodes", "section_id");
		// The second identical fetch shows the rows of parent 116 are replaced, not duplicated:
		// exactly 117 and 118 remain, ordered by id.
		api.updateItemDataBaseTable(NodeTable.getInstance(), "Node", "en", token, "116", "subnodes", "section_id");
		assertEquals(Arrays.asList("117", "118"), ids(NodeTable.getInstance().find("section_id = ?", new String[] {"116"}, "id")));
	}

	@Test
	public void mediaColumnsGetTheMediaUrls() throws Exception {
		String token = login().getToken();
		api.getMediaUrls();
		// This overload takes the full fetch URL instead of a language and token.
		api.updateDataBaseTable(MainTable.getInstance(), BASE + "api/fetch/model/Main", true);
		assertEquals(MEDIA + "main_background.png", MainTable.getInstance().findAll()[0].getValueString(Main.IMAGE));

		api.updateGalleryItem(GalleryItemDetailTable.getInstance(), "GalleryItem", "en", token, "1", "images");
		GalleryItemDetail first = (GalleryItemDetail) GalleryItemDetailTable.getInstance().findOne("id = ?", new String[] {"1"}, null);
		assertEquals(MEDIA + "day_one_1.png", first.getValueString(GalleryItemDetail.FILE));
		// The small image gets the media base plus the small/ path.
		assertEquals(MEDIA + "small/day_one_1.png", first.getValueString(GalleryItemDetail.IMAGE_SMALL));

		api.updatePictureFrame(ArImageTable.getInstance(), "en", token, "115");
		assertEquals(MEDIA + "frame_gold.png", ArImageTable.getInstance().findAll()[0].getValueString(ArImage.FILE));
	}

	@Test
	public void twitterFeedListsTheTweetsOfTheFeed() throws Exception {
		String token = login().getToken();
		api.updateDataBaseTable(TwitterFeedTable.getInstance(), "en", token);
		String feedId = TwitterFeedTable.getInstance().findAll()[0].getValueString("id");

		List<DatabaseRow> tweets = api.downloadTwitterFeedItems("en", feedId, token);
		assertFalse(tweets.isEmpty());
		TwitterFeedItem tweet = (TwitterFeedItem) tweets.get(0);
		assertFalse(tweet.getText().isEmpty());
		assertFalse(tweet.getScreenName().isEmpty());
		assertTrue(tweet.getUserPictureImageUrl().startsWith(MEDIA));
	}

	@Test
	public void feedbackAndRatesReachTheBackend() throws Exception {
		String token = login().getToken();
		new SendFeedbackAsyncTask(screen, "en", "Great harbour tour", token, "108").execute();
		// SendFeedbackAsyncTask reports with a toast instead of a listener, so this polls for it:
		// at most 100 × 50 ms, 5 s.
		for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
			AppHost.idle(50);
		}
		assertEquals(app.getString(R.string.translation_feedback_form_sent), ShadowToast.getTextOfLatestToast());
		assertTrue(kept("en/api/feedback/id/108", token).contains("Great harbour tour"));

		SparseArray<Integer> rates = new SparseArray<Integer>();
		// The backend echoes these keys as strings under data[0].rates, which is how the assertion
		// below reads them back.
		rates.put(1, 9);
		rates.put(2, 7);
		rates.put(3, 10);
		assertTrue(api.postRate(rates, "109", "en", token));
		JSONObject given = new JSONObject(kept("en/api/rate/id/109", token)).getJSONArray("data").getJSONObject(0).getJSONObject("rates");
		assertEquals(Arrays.asList(9, 7, 10), Arrays.asList(given.getInt("1"), given.getInt("2"), given.getInt("3")));
	}

	@Test
	public void anUploadedImageShowsInTheUserGallery() throws Exception {
		String token = login().getToken();
		api.getMediaUrls();
		File photo = new File(app.getCacheDir(), "photo.jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(photo);
		// A 40 × 30 JPEG; the width decoded from the served URL below shows that the uploaded file
		// itself is served.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();

		api.addPhoto("105", token, "en", "Sunset at the pier", photo);
		api.updateUserGalleryItem(UserImageTable.getInstance(), "en", token, "105");
		UserImage uploaded = (UserImage) UserImageTable.getInstance().findOne("name = ?", new String[] {"Sunset at the pier"}, null);
		assertNotNull(uploaded);
		assertTrue(uploaded.getValueString(UserImage.IMAGE).startsWith(MEDIA));
		InputStream image = new URL(uploaded.getValueString(UserImage.IMAGE)).openStream();
		assertEquals(40, BitmapFactory.decodeStream(image).getWidth());
		image.close();
	}

	@Test
	public void withoutANetworkACallFailsWithNoInternet() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network, so the app's connectivity check fails before any request is made.
		shadowOf(manager).setActiveNetworkInfo(null);
		try {
			api.getSimpleEvents();
			fail();
		} catch (ApiException e) {
			// The failure surfaces as an ApiException carrying ERROR_NO_INTERNET, not as an I/O
			// error.
			assertEquals(ApiException.ERROR_NO_INTERNET, e.getErrorCode());
		}
		new PassCodeAsynTask(screen, listener(ActivityViewActualizer.class)).execute("2468");
		// Without a network the login reports onFailedLogin with no arguments, unlike the refused
		// passcode.
		assertEquals("onFailedLogin", await());
	}

	/** Logs in with the event's passcode, as the passcode screen does. */
	private LoginUser login() throws ApiException {
		assertTrue(api.checkPasscode("2468"));
		return LoginUserTable.getInstance().getLoginUser();
	}

	/** What the backend kept from the posts to path (a GET on the same URL). */
	private String kept(String path, String token) throws Exception {
		return Http.getInstance().get(BASE + path + "?token=" + token, "application/x-www-form-urlencoded");
	}

	private static List<String> ids(DatabaseRow[] rows) {
		List<String> ids = new ArrayList<String>();
		for (DatabaseRow row : rows) {
			ids.add(row.getValueString("id"));
		}
		return ids;
	}

	/** A listener that notes each call as "method" or "method[arguments]". */
	private <T> T listener(Class<T> type) {
		// Object's methods are answered here and not recorded: equals by identity, hashCode 0,
		// toString the interface name.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getName();
			}
			// Arrays.toString gives the bracketed form, so onFailedLogin("Invalid passcode") is
			// recorded as "onFailedLogin[Invalid passcode]"; a call with no arguments has null
			// args and is recorded by its name alone.
			calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
			return null;
		}));
	}

	/** Lets the background task run until a listener was called; returns that first call. */
	private String await() throws InterruptedException {
		// At most 600 × 50 ms, 30 s, before the assertion below fails.
		for (int i = 0; i < 600 && calls.isEmpty(); i++) {
			AppHost.idle(50);
		}
		assertFalse("no listener call", calls.isEmpty());
		// Only the first call is removed; later ones stay for the next await.
		return calls.remove(0);
	}
}
