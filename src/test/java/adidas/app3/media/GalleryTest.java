/*
 * Tests the gallery section and media playback. openGallery copies the backend data, rewrites its
 * VideoItem rows and the welcome letter's video URL, points the backend.data system property at
 * the copy, then opens home and the gallery tile for node "104". The @After method clears the
 * property so later tests use the default data. The media-type test builds VideoItem rows
 * directly, without the app.
 */
package adidas.app3.media;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.GalleryActivity;
import adidas.app3.activity.MainActivity;
import adidas.app3.model.VideoItem;
import adidas.app3.widget.gallerywidget.GalleryViewPager;
import adidas.app3.widget.touchview.TouchImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A15, A16: the media gallery (node 104) and its videos. The backend stand-in runs on a copy of its
 * data whose gallery holds a YouTube row, a video file and an audio row, and whose welcome letter
 * has a video.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	private static final String MEDIA = "http://localhost:8765/media/";

	private MainActivity main;
	private View section;

	private void openGallery() throws Exception {
		Path data = AppHost.copyOfBackendData();
		// Row template with id, section, link, video and audio; each of the three rows fills only
		// one of the last three.
		String row = "{\"id\": \"%s\", \"gallerysection_id\": \"104\", \"link\": \"%s\", \"video\": \"%s\", \"audio\": \"%s\"}";
		Files.write(data.resolve("models/VideoItem.json"), ("{\"rows\": [" + String.format(row, 1, "M7lc1UVf-VE", "", "") + ","
				+ String.format(row, 2, "", MEDIA + "harbour.mp4", "") + "," + String.format(row, 3, "", "", MEDIA + "talk.mp3") + "]}").getBytes());
		Path welcome = data.resolve("models/WelcomeSection.json");
		// Replaces every "video" value in the welcome data; the pattern [^"]* stops at the first
		// quote.
		Files.write(welcome, new String(Files.readAllBytes(welcome)).replaceAll("\"video\": \"[^\"]*\"", "\"video\": \"" + MEDIA + "welcome.mp4\"").getBytes());
		// Must be set before the home screen starts, so that the app's backend reads the copy.
		System.setProperty("backend.data", data.toString());
		main = MediaHost.home();
		section = MediaHost.open(main, R.string.event_gallery_section, "104").getView();
	}

	@After
	public void defaultData() {
		// Runs even after a failing test, so the property never leaks into other tests.
		System.clearProperty("backend.data");
	}

	@Test
	public void albumOpensFullScreenAtTheTappedImage() throws Exception {
		openGallery();
		assertEquals(View.VISIBLE, section.findViewById(R.id.gallery_section_labels).getVisibility());
		ListView albums = (ListView) section.findViewById(R.id.user_gallery_fragment_lv);
		// With a null convertView, getView builds row 0 directly, without the list laying it out.
		View row = albums.getAdapter().getView(0, null, albums);
		assertEquals("Day two", MediaHost.text(row, R.id.gallery_section_image_item_second_name));
		row.findViewById(R.id.gallery_section_image_item_second).performClick();
		AppHost.idle(500);
		ListView thumbs = (ListView) MediaHost.shown(main).getView().findViewById(R.id.user_gallery_fragment_lv);
		// the album's own images replace the stored ones once its fetch is back
		AppHost.await(() -> thumbs.getAdapter().getCount() == 1);
		thumbs.getAdapter().getView(0, null, thumbs).findViewById(R.id.gallery_section_image_item_second).performClick();

		GalleryActivity gallery = (GalleryActivity) MediaHost.next(main);
		AppHost.await(() -> gallery.getCurrentImage() != null && gallery.getCurrentImage().getImageView().getDrawable() != null);
		// The tapped image sits in the row's second slot, so the pager opens at index 1 rather
		// than 0.
		assertEquals(1, ((GalleryViewPager) gallery.findViewById(R.id.gallery_view_pager)).getCurrentItem());
		assertTrue(gallery.getCurrentImage().getUrl().endsWith("/media/day_two_2.png"));
		TouchImageView image = gallery.getCurrentImage().getImageView();
		MediaHost.pinch(image);
		// Once zoomed, the image takes the drags and the pager no longer scrolls.
		assertFalse(image.pagerCanScroll());

		gallery.findViewById(R.id.gallery_share).performClick();
		Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("#harboursummit", share.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".jpg"));
		gallery.findViewById(R.id.gallery_save).performClick();
		// Save first asks for permissions through a started activity; the test grants them and
		// sends back the result the system dialog would.
		Intent asked = shadowOf(gallery).getNextStartedActivityForResult().intent;
		String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
		shadowOf(gallery.getApplication()).grantPermissions(names);
		shadowOf(gallery).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
				.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_GRANTED}));
		assertEquals(MediaHost.tr(R.string.translation_image_save_success), ShadowToast.getTextOfLatestToast());
		// the image in the device's media store
		try (Cursor saved = gallery.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.MediaColumns.DATA}, null, null, null)) {
			// The media store must have a row whose file exists and is not empty.
			assertTrue(saved.moveToFirst() && new File(saved.getString(0)).length() > 0);
		}
	}

	/** A user gallery with no image yet: share and save start nothing. */
	@Test
	public void anEmptyGallerySharesAndSavesNothing() throws Exception {
		// A new process with the gallery started directly as a user gallery, so no image has been
		// loaded.
		AppHost.newProcess();
		Activity gallery = AppHost.start(GalleryActivity.class.getName(), new Intent().putExtra(GalleryActivity.TYPE_OF_GALLERY_BUNDLE, GalleryActivity.USER_GALLERY));
		gallery.findViewById(R.id.gallery_share).performClick();
		gallery.findViewById(R.id.gallery_save).performClick();
		// Neither share nor save starts any activity.
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}

	@Test
	public void videoRowsAndTheWelcomeVideoPlay() throws Exception {
		openGallery();
		// The video label switches the list to the three rewritten rows, in file order.
		section.findViewById(R.id.user_gallery_label_video).performClick();
		ListView videos = (ListView) section.findViewById(R.id.user_gallery_fragment_lv);
		videos.performItemClick(null, 0, 0);
		assertEquals(Uri.parse("http://www.youtube.com/watch?v=M7lc1UVf-VE"), shadowOf(main).getNextStartedActivity().getData());
		videos.performItemClick(null, 2, 2);
		Intent audio = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " " + MEDIA + "talk.mp3 audio/*", audio.getAction() + " " + audio.getData() + " " + audio.getType());
		videos.performItemClick(null, 1, 1);
		assertPlays(MediaHost.next(main), MEDIA + "harbour.mp4");

		// Two back presses, with idling between them, reach the screen holding the welcome
		// letter's player button.
		main.onBackPressed();
		AppHost.idle(0);
		main.onBackPressed();
		AppHost.idle(500);
		main.findViewById(R.id.welcome_letter_player_bt).performClick();
		assertPlays(MediaHost.next(main), MEDIA + "welcome.mp4");
	}

	@Test
	public void mediaTypeOfAVideoRow() {
		// A non-empty link wins over audio; a link of only a space counts as none, so the audio
		// gives MP3; with neither, empty and null alike give VIDEO_TYPE.
		assertEquals(VideoItem.YOU_TUBE, row("M7lc1UVf-VE", "a.mp3").getMediaType());
		assertEquals(VideoItem.MP3, row(" ", "a.mp3").getMediaType());
		assertEquals(VideoItem.VIDEO_TYPE, row("", "").getMediaType());
		assertEquals(VideoItem.VIDEO_TYPE, row(null, null).getMediaType());
	}

	private static VideoItem row(String link, String audio) {
		VideoItem item = new VideoItem();
		item.setValue(VideoItem.LINK, link);
		item.setValue(VideoItem.AUDIO, audio);
		// The video is always set, so only the link and audio decide the type.
		item.setValue(VideoItem.VIDEO, "a.mp4");
		return item;
	}

	private static void assertPlays(Activity screen, String url) {
		ShadowVideoView player = shadowOf((VideoView) screen.findViewById(R.id.video_dialog_view));
		assertEquals(url, player.getVideoURIString());
		// The player must already be started, not just given the URI.
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
	}
}
