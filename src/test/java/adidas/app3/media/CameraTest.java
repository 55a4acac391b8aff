/*
 * Tests the camera feature with native graphics so that pixel colours can be read: the camera tile
 * starts an image picker, the test answers with a picked Uri, and CreateCameraImageActivity shows
 * the photo under a crop window where it can be zoomed, dragged and given a frame. Tapping ok
 * saves a JPEG and opens ImageShareActivity with its Uri. pick creates the home activity on first
 * use and reuses it for later picks in the same test. pickPhoto writes a 40 x 30 JPEG and sends it
 * through pick.
 */
package adidas.app3.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.CreateCameraImageActivity;
import adidas.app3.activity.ImageShareActivity;
import adidas.app3.activity.MainActivity;
import adidas.app3.fragments.EventHomeFragment;
import io.togoto.imagezoomcrop.imagecrop.cropoverlay.edge.Edge;
import io.togoto.imagezoomcrop.imagecrop.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A18: the AR camera (node 115): a picked photo under the crop window with a frame, saved and shared. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	/**
	 * Null at the start of each test, since JUnit makes a new instance per test; set on the first
	 * pick and kept for later picks.
	 */
	private MainActivity main;

	@Test
	public void framedPhotoIsSavedAndShared() throws Exception {
		// ImageShareActivity shows a file Uri: Robolectric closes its descriptor by reflection into java.io
		assertTrue("the test JVM needs --add-opens java.base/java.io=ALL-UNNAMED (surefire argLine)",
				FileDescriptor.class.getModule().isOpen("java.io", CameraTest.class.getModule()));
		CreateCameraImageActivity crop = pickPhoto();
		PhotoView photo = (PhotoView) crop.findViewById(R.id.iv_photo);
		// The scale after fitting the photo into the window; the pinch must raise it.
		float fitted = photo.getScale();
		MediaHost.pinch(photo);
		MediaHost.drag(photo, 30);
		assertTrue(photo.getScale() > fitted);
		// Tapping frame 1 shows the front image, tapping it again hides it (a toggle), and tapping
		// frame 0 shows it again.
		RecyclerView frames = frames(crop);
		View front = crop.findViewById(R.id.front_image);
		frames.findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(View.VISIBLE, front.getVisibility());
		frames.findViewHolderForAdapterPosition(1).itemView.performClick();
		assertEquals(View.INVISIBLE, front.getVisibility());
		frames.findViewHolderForAdapterPosition(0).itemView.performClick();
		assertEquals(View.VISIBLE, front.getVisibility());

		crop.findViewById(R.id.ok).performClick();
		// Tapping ok saves the image and starts the share screen, which gets the saved file's Uri
		// as an extra.
		Activity share = MediaHost.next(crop);
		Uri saved = share.getIntent().getParcelableExtra(ImageShareActivity.CHOOSEN_IMAGE_BUNDLE_KEY);
		// The file is named after the app name, followed by 8 digits, an underscore, 6 digits and
		// ".jpg".
		assertTrue(saved.getLastPathSegment().matches(crop.getString(R.string.app_name) + "\\d{8}_\\d{6}\\.jpg"));
		// The saved file is also handed to the media scanner.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getPath()));
		assertTrue(((ImageView) share.findViewById(R.id.image)).getDrawable() != null);
		share.findViewById(R.id.social_share).performClick();
		// Social share starts a chooser whose wrapped send intent is the one checked.
		Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// Action, type and stream are joined into one string, so a single failure reports all
		// three.
		assertEquals(Intent.ACTION_SEND + " image/jpeg " + saved, send.getAction() + " " + send.getType() + " " + send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void cropIsTheImageUnderTheCropWindowUnderTheFrame() throws Exception {
		CreateCameraImageActivity crop = pickPhoto();
		crop.findViewById(R.id.cancel).performClick();
		// Cancel leads back to the home screen with event home showing.
		MediaHost.backToMain();
		AppHost.idle(500);
		assertTrue(MediaHost.shown(main) instanceof EventHomeFragment);

		crop = pickPhoto();
		// Cropped with no drag; its size is the crop window's Edge size, rounded.
		Bitmap centred = crop.getCroppedImage();
		int side = centred.getWidth();
		assertEquals(Math.round(Edge.getWidth()) + "x" + Math.round(Edge.getHeight()), side + "x" + centred.getHeight());
		// the 40 x 30 photo (left red, right green) fills the window's height, centred
		MediaHost.assertColour(Color.RED, centred.getPixel(side / 2 - side / 12, side / 2));
		// Samples a twelfth of the width either side of the centre: with side 120, x = 50 must be
		// red and x = 70 green.
		MediaHost.assertColour(Color.GREEN, centred.getPixel(side / 2 + side / 12, side / 2));
		// dragged right by a tenth of the window, the red half reaches further right
		MediaHost.drag(crop.findViewById(R.id.iv_photo), side / 10f);
		// The drag moves the red-green boundary right by side/10, so side/2 + side/20 (x = 66 for
		// side 120), green before, is now red.
		MediaHost.assertColour(Color.RED, crop.getCroppedImage().getPixel(side / 2 + side / 20, side / 2));

		// a frame (a one-colour image) is stretched over the whole crop
		frames(crop).findViewHolderForAdapterPosition(0).itemView.performClick();
		crop.findViewById(R.id.ok).performClick();
		// Saving can be slow, so up to 10000 ms are allowed for the share screen to start.
		Uri saved = AppHost.awaitStarted(crop, 10000).getParcelableExtra(ImageShareActivity.CHOOSEN_IMAGE_BUNDLE_KEY);
		Bitmap combined = decode(new FileInputStream(saved.getPath()));
		// The saved file keeps the crop's size.
		assertEquals(side + "x" + centred.getHeight(), combined.getWidth() + "x" + combined.getHeight());
		int frame = decode(new URL("http://localhost:8765/media/frame_gold.png").openStream()).getPixel(0, 0);
		// Sampling at a quarter and three quarters shows the frame covers the image away from its
		// edges.
		MediaHost.assertColour(frame, combined.getPixel(side / 4, side / 4));
		MediaHost.assertColour(frame, combined.getPixel(side * 3 / 4, side * 3 / 4));
	}

	/**
	 * A picked file that is gone leaves the app open with an error; one that is no image closes
	 * the crop screen with an error.
	 */
	@Test
	public void unreadablePicksShowAnError() throws Exception {
		// A Uri to a file that does not exist gives an error toast and leaves the home activity
		// open.
		pick(Uri.fromFile(new File(MediaHost.app().getFilesDir(), "DCIM/gone.jpg")));
		assertEquals("Error while opening the image file. Please try again.", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());

		// Text bytes under a .jpg name: the crop screen does open, then finishes itself with the
		// translated error.
		File notes = new File(main.getFilesDir(), "notes.jpg");
		Files.write(notes.toPath(), "not an image".getBytes());
		pick(MediaHost.picked(notes));
		Activity crop = MediaHost.next(main);
		assertTrue(crop.isFinishing());
		assertEquals(MediaHost.tr(R.string.translation_error_occurred), ShadowToast.getTextOfLatestToast());
	}

	/** The camera tile opens the image picker; the picked photo opens under the crop window. */
	private CreateCameraImageActivity pickPhoto() throws Exception {
		// A 40 x 30 JPEG, left half red and right half green as the crop test relies on.
		pick(MediaHost.picked(MediaHost.jpeg(new File(MediaHost.app().getFilesDir(), "DCIM/harbour.jpg"), 40, 30)));
		CreateCameraImageActivity crop = (CreateCameraImageActivity) MediaHost.next(main);
		// Lets the crop screen load and fit the photo before it is used.
		AppHost.idle(500);
		return crop;
	}

	/** The camera tile opens the image picker, which returns the photo. */
	private void pick(Uri photo) throws Exception {
		if (main == null) {
			main = MediaHost.home();
		}
		// Opens the tile labelled event_camera for node "115", which must start the picker.
		MediaHost.open(main, R.string.event_camera, "115");
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		// The picker must be a GET_CONTENT request for any image type.
		assertEquals(Intent.ACTION_GET_CONTENT + " image/*", pick.intent.getAction() + " " + pick.intent.getType());
		// Clears the recorded intents, so the next started activity read later is the one the
		// picked result leads to.
		shadowOf(main).clearNextStartedActivities();
		// Answers the request with RESULT_OK and the photo as data, as a picker would.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
	}

	private static RecyclerView frames(Activity crop) throws Exception {
		RecyclerView frames = (RecyclerView) crop.findViewById(R.id.horizontal_grid_view);
		// Tests click positions 0 and 1, and findViewHolderForAdapterPosition returns null for
		// rows not laid out yet, so both frames must be loaded and row 1 bound.
		AppHost.await(() -> frames.getAdapter().getItemCount() == 2 && frames.findViewHolderForAdapterPosition(1) != null);
		return frames;
	}

	private static Bitmap decode(InputStream in) throws Exception {
		// Closes the stream even when decoding fails; decodeStream returns null for data it cannot
		// decode.
		try (InputStream image = in) {
			return BitmapFactory.decodeStream(image);
		}
	}
}
