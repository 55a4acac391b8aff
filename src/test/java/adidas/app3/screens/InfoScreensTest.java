/*
 * Drives the info-type screens through MainActivity: each test taps a home tile with the inherited
 * tapTile, waits for the matching MenuFragment, then reads its views, the Robolectric shadows of
 * its WebView, or the activity it started. Tests that alter rows with change or deleteAll do so
 * before the tile is tapped, so the screen built afterwards reads the altered data. body reads the
 * HTML the info screen passed to loadDataWithBaseURL rather than a rendered page. slide finds a
 * ViewPager child by where it was laid out, because the pager's children are not ordered by
 * adapter position.
 */
package adidas.app3.screens;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.GalleryActivity;
import adidas.app3.fragments.MenuFragment;
import adidas.app3.model.ImprintTable;
import adidas.app3.model.LinkTabTable;
import adidas.app3.model.SliderSectionTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.widget.image.LoadingImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A10, A19, A20, A23-A26: the info page, tweets, contacts, link tab, QR code, imprint and slider. */
@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest extends Screens {

	@Test
	public void pageTitleImageAndBody() throws Exception {
		View screen = tapTile("113", MenuFragment.PAGE);
		shows("About");
		assertTrue(body(screen).contains("The summit brings people of the harbour together"));
		// Robolectric records a started activity instead of launching it, so the gallery intent is
		// read back from the shadow; only the file name's ending is compared, not the full image
		// URL.
		screen.findViewById(R.id.simple_info_image).performClick();
		Intent full = shadowOf(main).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), full.getComponent().getClassName());
		assertTrue(full.getStringExtra("single_url").endsWith("page_about.png"));
	}

	@Test
	public void imprintHeaderImageAndBody() throws Exception {
		View screen = tapTile("112", MenuFragment.IMPRINT);
		assertEquals("Imprint", text(screen, R.id.simple_item_header));
		// isShown is true only when the view and all of its ancestors are VISIBLE, so this also
		// fails if the header's container is hidden.
		assertTrue(screen.findViewById(R.id.simple_info_image).isShown());
		assertTrue(body(screen).contains("Harbour Summit Ltd., Quay Street 1"));
	}

	/** No imprint stored yet: the screen opens without a header. */
	@Test
	public void imprintBeforeItsData() throws Exception {
		ImprintTable.getInstance().deleteAll();
		View screen = tapTile("112", MenuFragment.IMPRINT);
		// With the imprint table empty, the screen must still open and hide the header instead of
		// failing on the missing row.
		assertFalse(screen.findViewById(R.id.simple_item_header).isShown());
	}

	@Test
	public void qrCodeOfTheSection() throws Exception {
		View screen = tapTile("111", MenuFragment.QR_SECTION);
		// The QR image is read back with ZXing: pixels are copied row by row into an ARGB array
		// (stride equals the width), turned into luminance, binarized and decoded, so the
		// assertion checks the encoded text rather than bitmap bytes.
		Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_iv)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		assertEquals("HARBOUR-SUMMIT-2025-TICKET-0042", new QRCodeReader().decode(read).getText());
	}

	@Test
	public void linkTabBrowsesBackAndForward() throws Exception {
		View screen = tapTile("110", MenuFragment.LINK_TAB);
		WebView web = screen.findViewById(R.id.link_tab_wv);
		assertEquals("https://www.example.com/", shadowOf(web).getLastLoadedUrl());
		// A link is followed: the engine keeps the history and tells the page has loaded.
		shadowOf(web).pushEntryToHistory("https://www.example.com/");
		shadowOf(web).pushEntryToHistory("https://www.example.com/program");
		shadowOf(web).getWebViewClient().onPageFinished(web, "https://www.example.com/program");
		ImageView back = screen.findViewById(R.id.link_tab_webview_back);
		// getCreatedFromResId names the resource the drawable came from; after onPageFinished with
		// history behind, the back arrow must be the white left arrow.
		assertEquals(R.drawable.white_arrow_left, shadowOf(back.getDrawable()).getCreatedFromResId());
		back.performClick();
		// Back and forward move through the two pushed history entries, so each click changes
		// getUrl to the neighbouring entry.
		assertEquals("https://www.example.com/", web.getUrl());
		screen.findViewById(R.id.link_tab_webview_forward).performClick();
		assertEquals("https://www.example.com/program", web.getUrl());

		// Going home first makes the next tap build a new link tab screen, which reads the changed
		// row.
		goHome();
		change(AdidasDBUtil.getRowById(LinkTabTable.getInstance(), "110"), "file", "https://www.example.com/guide.pdf");
		web = tapTile("110", MenuFragment.LINK_TAB).findViewById(R.id.link_tab_wv);
		// A row whose file column holds a URL is wrapped in a document viewer URL with the file
		// URL percent-encoded as its url parameter, ':' becoming %3A and '/' becoming %2F.
		assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=https%3A%2F%2Fwww.example.com%2Fguide.pdf", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void contactsOfTheSection() throws Exception {
		tapTile("107", MenuFragment.CONTACT_SECTION);
		shows("Contacts", "Jonas Berg", "Guest services", "+49 40 1000001", "jonas.berg@example.com", "Eva Sand", "Press");
	}

	@Test
	public void tweetsOnlineAndTheMessageOffline() throws Exception {
		View screen = tapTile("114", MenuFragment.TWITTER_FEED);
		shows("Tweets", "@annaguest", "Great first day, thanks everyone! #harboursummit");
		// row lays the list out 4000 pixels tall so the third row exists as a child before it is
		// read.
		View anna = row(screen.findViewById(R.id.twitter_feed_fragment_lv), 2);
		// Only a prefix of the formatted date is compared, so the rest of the date text is not
		// checked.
		assertTrue(text(anna, R.id.twitter_feed_section_item_date_tv).startsWith("2025/06/1"));
		// The avatar is loaded in the background, so the test polls until a drawable is set.
		AppHost.await(() -> ((LoadingImage) anna.findViewById(R.id.twitter_feed_section_item_image_iv)).getImage().getDrawable() != null);

		goHome();
		online(false);
		tapTile("114", MenuFragment.EVENT_HOME);
		assertEquals("Tweets need an internet connection", ShadowToast.getTextOfLatestToast());
		// tapTile waits for EVENT_HOME here, because offline the tweet tile shows a toast and
		// keeps the home screen instead of opening the feed.
		assertNull(shown(MenuFragment.TWITTER_FEED));
	}

	@Test
	public void sliderCaptionsAndThumbnails() throws Exception {
		View pager = tapTile("106", MenuFragment.SLIDER_SECTION).findViewById(R.id.slider_section_pager);
		shows("See all", "The harbour", "Cranes at sunrise");
		slide(pager, 0).findViewById(R.id.slider_section_item_image).performClick();
		// A click on the slide's image hides its caption header.
		assertFalse(slide(pager, 0).findViewById(R.id.slider_section_item_image_header).isShown());

		main.findViewById(R.id.header_see_all_tv).performClick();
		View grid = awaitScreen(MenuFragment.SLIDER_SQUER_GALLERY).getView().findViewById(R.id.list_view);
		// The gallery puts two images per row, so with three slides row 1 holds only the third
		// image and its second cell stays hidden.
		View last = row(grid, 1);
		assertEquals("The guests", text(last, R.id.gallery_section_image_item_first_name));
		assertFalse(last.findViewById(R.id.gallery_section_image_item_second).isShown());
		last.findViewById(R.id.gallery_section_image_item_first).performClick();
		// Tapping a gallery cell returns to the slider with that image's slide at position 2.
		pager = awaitScreen(MenuFragment.SLIDER_SECTION).getView().findViewById(R.id.slider_section_pager);
		assertEquals("The guests", text(slide(pager, 2), R.id.slider_section_item_image_header));
	}

	/** Offline, with the slider's section row missing: "see all" stays on the slides. */
	@Test
	public void sliderSeeAllWithoutItsSection() throws Exception {
		SliderSectionTable.getInstance().deleteAll();
		// Offline, no refresh can bring the deleted section rows back before "see all" is tapped.
		online(false);
		tapTile("106", MenuFragment.SLIDER_SECTION);
		main.findViewById(R.id.header_see_all_tv).performClick();
		// Gives a pending screen change time to happen, so the assertion proves the slider stayed
		// rather than that nothing had run yet.
		AppHost.idle(200);
		assertTrue(shown(MenuFragment.SLIDER_SECTION) != null);
	}

	/** The next slide is laid out below the current one, not beside it. */
	@Test
	public void sliderVerticalWhenTheSectionSaysSo() throws Exception {
		change(AdidasDBUtil.getRowById(SliderSectionTable.getInstance(), "106"), "vertical", "1");
		View next = slide(tapTile("106", MenuFragment.SLIDER_SECTION).findViewById(R.id.slider_section_pager), 1);
		// The next page is laid out one width to the right, so a negative translationX pulls it
		// back into column while a positive translationY moves it below.
		assertTrue(next.getTranslationY() > 0 && next.getTranslationX() < 0);
	}

	private static String body(View screen) {
		return shadowOf((WebView) screen.findViewById(R.id.simple_info_wv)).getLastLoadDataWithBaseURL().data;
	}

	/** The slide at position: the current one at the pager's scroll, the others a page wide apart. */
	private static View slide(View view, int position) {
		ViewPager pager = (ViewPager) view;
		// Children have no left positions until the pager is measured and laid out.
		layout(pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Example: width 1080, current item 1 and scrollX 1080; position 2 is the child whose
			// left is 1080 + (2 - 1) * 1080 = 2160, and position 0 the one at 0.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() + (position - pager.getCurrentItem()) * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		// Reached when no child sits at that offset, for example a position the pager has not kept
		// as a child.
		throw new AssertionError("no slide " + position);
	}
}
