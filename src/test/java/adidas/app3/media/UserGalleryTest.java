/*
 * Checks the user gallery of node 105 end to end. One test goes through the screens: the grid, a
 * full-screen image, and the send screen with a camera photo and a stored pick. The other test
 * calls ApiCommunicator directly and downloads what was stored. Each send follows one order: open
 * the send screen from main, supply an image as the result of the activity it started, type a
 * description, press send and read the toast. grid() waits for an exact row count, so the later
 * check sees two rows only once both uploads are listed.
 */
package adidas.app3.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.UserImage;
import adidas.app3.model.UserImageTable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A17: the user gallery (node 105) full screen, and photos taken or chosen, described and sent to it. */
@RunWith(RobolectricTestRunner.class)
public class UserGalleryTest {

	@Test
	public void photosAreSentAndShowInTheGallery() throws Exception {
		MainActivity main = MediaHost.home();
		ListView grid = grid(MediaHost.open(main, R.string.event_user_gallery, "105").getView(), 1);
		// Each grid row holds two images. The second image of row 0 opens full screen and shows
		// its description.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.gallery_section_image_item_second).performClick();
		assertTrue(AppHost.visibleTexts(MediaHost.next(main)).contains("On the boat"));

		// a photo taken, sent offline first
		Activity send = addPhoto(main);
		send.findViewById(R.id.sending_button_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(send).getNextStartedActivityForResult();
		// The test writes a 30 x 20 JPEG to the camera's EXTRA_OUTPUT path itself, then returns
		// RESULT_OK with no data intent.
		MediaHost.jpeg(new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 30, 20);
		shadowOf(send).receiveResult(camera.intent, Activity.RESULT_OK, null);
		ConnectivityManager network = (ConnectivityManager) send.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept so it can be put back after the offline attempt.
		NetworkInfo online = network.getActiveNetworkInfo();
		// With no active network the send stops at the no-connection toast. The photo stays on the
		// same screen, which then sends it once online.
		shadowOf(network).setActiveNetworkInfo(null);
		assertEquals(MediaHost.tr(R.string.translation_no_internet_connection), sent(send, "Boarding"));
		shadowOf(network).setActiveNetworkInfo(online);
		assertEquals(MediaHost.tr(R.string.translation_image_upload_ok_info), sent(send, "Boarding"));
		assertTrue(send.isFinishing());

		// a photo chosen
		send = addPhoto(main);
		send.findViewById(R.id.sending_button_storage).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(send).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		// The file is written under the app's files dir and handed back as a media-store Uri in
		// the result's data.
		Uri chosen = MediaHost.picked(MediaHost.jpeg(new File(send.getFilesDir(), "DCIM/pier.jpg"), 40, 30));
		shadowOf(send).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
		assertEquals(MediaHost.tr(R.string.translation_image_upload_ok_info), sent(send, "Sunset at the pier"));

		main.onBackPressed();
		AppHost.idle(0);
		// After going back, the gallery is reopened. The two sent photos fill row 1, first and
		// second in the order they were sent.
		grid = grid(MediaHost.open(main, R.string.event_user_gallery, "105").getView(), 2);
		View row = grid.getAdapter().getView(1, null, grid);
		assertEquals("Boarding", MediaHost.text(row, R.id.gallery_section_image_item_first_name));
		assertEquals("Sunset at the pier", MediaHost.text(row, R.id.gallery_section_image_item_second_name));
	}

	/**
	 * NATIVE graphics encode and decode real pixels, so the sizes and colours read back below are
	 * those of the stored files.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void uploadFormCarriesTheDescriptionAndTheUprightImage() throws Exception {
		MediaHost.home();
		// Each API call below needs the stored login user's token.
		String token = LoginUserTable.getInstance().getLoginUser().getToken();
		File plain = MediaHost.jpeg(new File(MediaHost.app().getFilesDir(), "plain.jpg"), 40, 30);
		File turned = taken("turned.jpg", ExifInterface.ORIENTATION_ROTATE_90);
		File upsideDown = taken("upside.jpg", ExifInterface.ORIENTATION_ROTATE_180);
		ApiCommunicator api = ApiCommunicator.getInstance(MediaHost.app());
		// Three uploads to node 105 in English. The first description holds a non-ASCII character,
		// which is checked on the way back.
		api.addPhoto("105", token, "en", "as taken at the café", plain);
		api.addPhoto("105", token, "en", "turned", turned);
		api.addPhoto("105", token, "en", "upside down", upsideDown);

		// The table is refilled from the server. The uploads follow the two images already there,
		// so they sit at indices 2, 3 and 4.
		api.updateUserGalleryItem(UserImageTable.getInstance(), "en", token, "105");
		List<UserImage> images = UserImageTable.getInstance().getAll();
		assertEquals("as taken at the café", images.get(2).getValueString(UserImage.NAME));
		// The digits in the stored name vary, so the pattern matches them loosely.
		assertTrue(images.get(2).getValueString(UserImage.IMAGE).matches(".*/media/upload_1_adidas_\\d+\\.jpg"));
		// An image with no orientation tag is sent byte for byte as written.
		assertArrayEquals(Files.readAllBytes(plain.toPath()), download(images.get(2).getValueString(UserImage.IMAGE)));
		byte[] upright = download(images.get(3).getValueString(UserImage.IMAGE));
		Bitmap sent = BitmapFactory.decodeByteArray(upright, 0, upright.length);
		// The 90-degree turn is applied before sending, so the 40 x 30 file comes back 30 x 40.
		assertEquals(30 + "x" + 40, sent.getWidth() + "x" + sent.getHeight());
		// turned back: the green right half now on the left
		byte[] turnedBack = download(images.get(4).getValueString(UserImage.IMAGE));
		// Pixel (5, 15) lies in the left quarter of the 40 x 30 image, which was red before the
		// 180-degree turn.
		MediaHost.assertColour(Color.GREEN, BitmapFactory.decodeByteArray(turnedBack, 0, turnedBack.length).getPixel(5, 15));
	}

	/** A 40 x 30 photo (left half red, right half green) whose EXIF orientation says how the camera was held. */
	private static File taken(String name, int orientation) throws Exception {
		File photo = MediaHost.jpeg(new File(MediaHost.app().getFilesDir(), name), 40, 30);
		// saveAttributes writes the tag into the file; the pixels stay as MediaHost.jpeg drew
		// them.
		ExifInterface exif = new ExifInterface(photo.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
		exif.saveAttributes();
		return photo;
	}

	/** The grid of the shown user gallery, once it has its rows. */
	private static ListView grid(View gallery, int rows) throws Exception {
		ListView grid = (ListView) gallery.findViewById(R.id.user_gallery_list_view);
		// The adapter may be set after the view appears, so it is checked for null before its
		// count is read.
		AppHost.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == rows);
		return grid;
	}

	private static Activity addPhoto(MainActivity main) throws Exception {
		main.findViewById(R.id.user_gallery_add_photo).performClick();
		return MediaHost.next(main);
	}

	/** Sends the photo with the description; the message shown. */
	private static String sent(Activity send, String description) throws Exception {
		((EditText) send.findViewById(R.id.sending_edit_text)).setText(description);
		// The previous toast is cleared so the wait below ends only on the toast from this send.
		ShadowToast.reset();
		send.findViewById(R.id.sending_button_send).performClick();
		AppHost.await(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}
}
