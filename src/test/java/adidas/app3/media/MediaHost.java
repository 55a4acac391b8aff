/*
 * Drives the app from tests the way a user would. home() lets AppHost prepare a logged-in app with
 * event data, then builds MainActivity and sets it up. open() switches its fragment as a home tile
 * does, and next() starts whatever activity a screen asked for. The controller that home() stores
 * is the same one backToMain() pauses and resumes, so home() must run first. The other helpers
 * make test images, put them in the media store as a picked file, replay touch gestures through
 * dispatchTouchEvent, and compare JPEG colours loosely.
 */
package adidas.app3.media;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.model.TranslationHelper;

import static org.junit.Assert.assertTrue;

/** The media jobs' start (passcode 2468, English, data downloaded as the app does it, EVENT_HOME) and a user's hands. */
final class MediaHost {

	/**
	 * Set by home() and reused by backToMain(). It is null until home() has run, and each home()
	 * call replaces it.
	 */
	private static ActivityController<MainActivity> main;

	private MediaHost() {
	}

	static MainActivity home() throws Exception {
		Application app = AppHost.loggedInWithEventData();
		// setup() takes the activity through create, start, resume and visible, so its views exist
		// when home() returns.
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		return main.get();
	}

	static void backToMain() {
		// Pausing and then resuming runs the activity's onPause and onResume on the same instance,
		// without recreating it.
		main.pause().resume();
	}

	/** A home tile tapped (EventHomeFragment.onClick). */
	static Fragment open(MainActivity main, int classId, String nodeId) throws Exception {
		Bundle bundle = new Bundle();
		// The tile's node id and background colour go in the bundle. The screen itself is picked
		// by the string that classId resolves to.
		bundle.putString("extra_string_key", nodeId);
		bundle.putInt("extra_color_bg", Color.BLUE);
		main.onFragmentChange(main.getString(classId), bundle);
		// Lets the fragment change and its loading settle before the container is read.
		AppHost.idle(1500);
		return shown(main);
	}

	static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Starts what the activity started last. */
	static Activity next(Activity from) throws Exception {
		Intent next = AppHost.awaitStarted(from, 10000);
		// The intent must name a component, because its class name is what AppHost.start is given;
		// for an implicit intent getComponent() returns null here.
		return AppHost.start(next.getComponent().getClassName(), next);
	}


	/** A w x h JPEG, left half red, right half green. */
	static File jpeg(File file, int w, int h) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// For w = 30, columns 0 to 14 are red and 15 to 29 green. With an odd w such as
				// 31, column 15 (the middle) goes green.
				bitmap.setPixel(x, y, x < w / 2 ? Color.RED : Color.GREEN);
			}
		}
		// Parent directories such as DCIM under the files dir may not exist yet, and
		// FileOutputStream fails without them.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// Quality 95 keeps colours close to the drawn ones; assertColour still allows for the
			// small shift.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/** An image picked in a gallery app: its content Uri in the host's media store, which holds a copy of the file. */
	static Uri picked(File image) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, image.getName());
		values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
		// The insert yields a new row's content Uri, and the bytes are then written through that
		// Uri, so the Uri returned points at the stored copy.
		Uri uri = app().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		try (OutputStream out = app().getContentResolver().openOutputStream(uri)) {
			Files.copy(image.toPath(), out);
		}
		return uri;
	}

	/** Two fingers spread apart over the view's centre. */
	static void pinch(View view) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		// Pointer index 1 placed in the action's index bits marks the second finger for
		// POINTER_DOWN and POINTER_UP.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(view, 0, MotionEvent.ACTION_DOWN, x, y);
		touch(view, 0, MotionEvent.ACTION_POINTER_DOWN | second, x - 20, y, x + 20, y);
		for (int i = 1; i <= 10; i++) {
			// Each step adds 8 px on each side, so the gap grows from 40 px to 40 + 2 × 8 × 10 =
			// 200 px, which is where POINTER_UP lifts the fingers at x ± 100.
			touch(view, 20 * i, MotionEvent.ACTION_MOVE, x - 20 - 8 * i, y, x + 20 + 8 * i, y);
		}
		touch(view, 220, MotionEvent.ACTION_POINTER_UP | second, x - 100, y, x + 100, y);
		touch(view, 240, MotionEvent.ACTION_UP, x - 100, y);
	}

	/** One finger dragged across the view by dx. */
	static void drag(View view, float dx) {
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		touch(view, 0, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 4; i++) {
			// Four steps of dx/4, 20 ms apart. For dx = 100 the finger is at x + 25, 50, 75 and
			// 100, then lifts at x + dx.
			touch(view, 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y);
		}
		touch(view, 100, MotionEvent.ACTION_UP, x + dx, y);
	}

	private static void touch(View view, long ms, int action, float... xy) {
		// xy holds one x, y pair per pointer, and a pointer's id is its index, so ids stay the
		// same from one event to the next.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// ms offsets each event from now so a gesture's events stay in order; down time and event
		// time are given the same value.
		long t = SystemClock.uptimeMillis() + ms;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String tr(int res) {
		return TranslationHelper.getInstance(app()).getString(res);
	}

	/** Fails unless the two colours are close (a JPEG shifts them a little). */
	static void assertColour(int expected, int actual) {
		// Manhattan distance over red, green and blue. For example, green against (20, 230, 15)
		// gives 20 + 25 + 15 = 60, which is under 90, so it passes.
		int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual));
		assertTrue(Integer.toHexString(expected) + " != " + Integer.toHexString(actual), distance < 90);
	}
}
