/*
 * Runs the app under Robolectric as a device would. newProcess resets the app's static singletons
 * and runs Application.onCreate again; loggedInWithEventData builds on it, logging in and
 * downloading through ApiCommunicator on the test thread; launch, start and awaitStarted start
 * activities and follow their hand-overs. Every wait (await, awaitStarted, idle) sleeps so
 * background threads can progress, then drains the main looper, which runs posted work only when
 * told. visibleTexts and savePng read what a screen shows. A test calls newProcess before
 * launching, since launch uses whatever application state is current.
 */
package adidas.app3;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import adidas.app3.activity.MainActivity;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.ApiDownloadHelper;
import adidas.app3.api.ApiUrlHelper;
import adidas.app3.api.http.Http;
import adidas.app3.db.DbInitializer;
import adidas.app3.interfaces.ApiDownloaderProgressListener;
import adidas.app3.model.LoginUser;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.TranslationHelper;
import adidas.app3.model.WelcomeSectionTable;
import backend.EventBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host under Robolectric: launches the launcher activity that the manifest declares, lets
 * each screen hand over to the next as the system would, and reads what a screen shows.
 */
public final class AppHost {

	private AppHost() {
	}

	/**
	 * Makes this test a new run of the app, as a new process would be: the event backend stand-in
	 * restarted with its fresh data, the app's singletons dropped (Robolectric keeps statics from
	 * test to test) and the Application's onCreate run again for this test's context. The last
	 * run's background tasks end first, as they would with its process.
	 */
	public static Application newProcess() throws Exception {
		// The latch is counted down by a task queued behind the earlier work on AsyncTask's serial
		// executor, so the await returns once that work has run; its result is ignored, so after
		// 30 s the reset goes on anyway.
		CountDownLatch lastRun = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(lastRun::countDown);
		lastRun.await(30, TimeUnit.SECONDS);
		// Runs on the main thread what those last tasks posted, so none of their callbacks lands
		// in this run.
		shadowOf(Looper.getMainLooper()).idle();
		// Port from the backend.port system property, 8765 if it is unset, which is the port
		// ApiCommunicatorTest's BASE names.
		EventBackend.start(Integer.getInteger("backend.port", 8765));
		// Each field is a static that a getInstance method fills when it finds it null, so the
		// next getInstance builds it with this test's context; a misspelt name makes
		// getDeclaredField throw NoSuchFieldException.
		clear(AdidasApplication.class, "baseAplicationContext");
		clear(DbInitializer.class, "instance");
		clear(ApiCommunicator.class, "INSTANCE");
		clear(ApiUrlHelper.class, "INSTANCE");
		clear(ApiDownloadHelper.class, "INSTANCE");
		clear(Http.class, "instance");
		clear(TranslationHelper.class, "instance");
		// A static flag of MainActivity that clear does not cover, set back by hand so the last
		// test's value does not carry over.
		MainActivity.RETURN_TO_HOME_FRAGMENT = false;
		Application app = RuntimeEnvironment.getApplication();
		// onCreate runs on the application Robolectric already made, after the singletons are
		// gone, so it fills them afresh.
		app.onCreate();
		return app;
	}

	/**
	 * A new run of the app already logged in with 2468 in English, with the base data and the whole
	 * event downloaded as BaseDataAsyn and DataActualizerAsyn do it: MainActivity then opens on the
	 * event home.
	 */
	public static Application loggedInWithEventData() throws Exception {
		Application app = newProcess();
		ApiCommunicator api = ApiCommunicator.getInstance(app);
		// On success checkPasscode leaves the user in LoginUserTable, which is what the next line
		// reads.
		if (!api.checkPasscode("2468")) {
			throw new AssertionError("login refused");
		}
		LoginUser user = LoginUserTable.getInstance().getLoginUser();
		// Saved before any download, because every call below takes the language from getLanguage.
		user.setValue(LoginUser.LANG, "en");
		user.save();
		// Media URLs come before the tables; the tests that expect media columns to start with the
		// media base call it first as well.
		api.getMediaUrls();
		api.getStringTranslation(user.getLanguage(), user.getToken());
		// init reads the translations that getStringTranslation has just stored, so the two calls
		// must keep this order.
		TranslationHelper.getInstance(app).init();
		api.updateDataBaseTable(WelcomeSectionTable.getInstance(), user.getLanguage(), user.getToken(), true);
		// The progress callbacks are left empty, since no progress dialog is shown on this path.
		ApiDownloadHelper.getInstance(app, api, DbInitializer.getInstance(app), new ApiDownloaderProgressListener() {
			public void onProgressUpdate(int position) {
			}

			public void onMaxElements(int maxElements) {
			}
		}).downloadAllDataForDataBase(user.getToken(), user.getLanguage());
		// Marks the data as downloaded, so MainActivity opens on the event home and does not
		// download again.
		LoginUserTable.getInstance().setDownloadedData(true);
		return app;
	}

	/** Runs the main looper and background threads until the condition holds (10 s at most). */
	public static void await(Callable<Boolean> condition) throws Exception {
		// Wall-clock deadline; the condition is checked before each idle, so a condition that
		// already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			idle(50);
		}
	}

	/**
	 * A copy of the backend stand-in's data set under target/, for a test that changes it; the backend
	 * reads it once the system property backend.data names it and EventBackend.start runs.
	 */
	public static Path copyOfBackendData() throws IOException {
		Path from = Paths.get("stubs/backend/data");
		// A new uniquely named directory under target/ on each call, so tests never share a copy;
		// target is created when missing.
		Path data = Files.createTempDirectory(Files.createDirectories(Paths.get("target")), "backend-data");
		// Files.walk yields the root first, then its contents, so each directory exists before the
		// files in it are copied. The root maps onto data itself, which REPLACE_EXISTING allows
		// because that directory is still empty.
		for (Path file : Files.walk(from).toArray(Path[]::new)) {
			Files.copy(file, data.resolve(from.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
		}
		return data;
	}

	/**
	 * Passing null as the receiver to set works only because every field cleared here is static.
	 */
	private static void clear(Class<?> type, String field) throws Exception {
		Field f = type.getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Starts the manifest's launcher activity and follows it until it starts the next one. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package restricts the query to this app's launcher activities.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
		// The first match is started with the same intent; an empty list throws
		// IndexOutOfBoundsException here.
		Activity splash = start(launchers.get(0).activityInfo.name, main);
		// Robolectric only records the intent the splash starts, so the next activity is built
		// here explicitly, within 10 s.
		Intent next = awaitStarted(splash, 10000);
		return start(next.getComponent().getClassName(), next);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(String className, Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(className);
		// setup() takes the activity through create, start, post-create, resume and visible before
		// returning it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Runs the main looper (and waits for background tasks) until the activity starts another one. */
	public static Intent awaitStarted(Activity activity, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		Intent next;
		// getNextStartedActivity removes the intent it returns, so each started activity is
		// reported once.
		while ((next = shadowOf(activity).getNextStartedActivity()) == null) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no activity started by " + activity);
			}
			idle(100);
		}
		return next;
	}

	/** Lets background threads run for a while, then runs what they posted to the main looper. */
	public static void idle(long ms) throws InterruptedException {
		// The sleep gives background threads real time to work; idle then runs what they posted to
		// the paused main looper.
		Thread.sleep(ms);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of every shown TextView of the activity's window, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// isShown also checks the ancestors, so a hidden view is skipped together with all its
		// children.
		if (!view.isShown()) {
			return;
		}
		// TextViews with empty text add nothing to the list.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file. */
	public static void savePng(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// Before layout the window may measure 0 by 0; Math.max gives a 1 by 1 bitmap instead of
		// letting createBitmap throw on a zero size.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
