/*
 * Checks LoadingImage against images served by the local test backend. Loading is asynchronous, so
 * each test polls with AppHost.await until the inner image view changes, and each builds the view
 * on a context from AppHost.newProcess. The first test shows that a failed load leaves the image
 * invisible and a later good load makes it visible again; the second checks the measured height
 * with the uniformToFill attribute before and after an image arrives.
 */
package adidas.app3.widget;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.widget.image.LoadingImage;

import static org.junit.Assert.assertEquals;

/** LoadingImage, the image view of the screens: what it shows, and how tall it lays out. */
@RunWith(RobolectricTestRunner.class)
public class LoadingImageTest {

	private static final String MEDIA = "http://localhost:8765/media/";

	@Test
	public void anImageLoadedAfterAFailedOneShows() throws Exception {
		LoadingImage view = new LoadingImage(AppHost.newProcess());
		view.loadImageFrom(MEDIA + "missing.jpg");
		// A failed load leaves the inner image INVISIBLE; waiting for that makes sure the failure
		// is handled before the second load starts.
		AppHost.await(() -> view.getImage().getVisibility() == View.INVISIBLE);
		view.loadImageFrom(MEDIA + "harbour.png");
		AppHost.await(() -> view.getImage().getDrawable() instanceof BitmapDrawable);
		assertEquals(View.VISIBLE, view.getImage().getVisibility());
	}

	/** Uniform to fill: the height the layout asks for until an image loads, then the width times the image's ratio. */
	@Test
	public void uniformToFillTakesTheImagesRatio() throws Exception {
		LoadingImage view = new LoadingImage(AppHost.newProcess(), Robolectric.buildAttributeSet().addAttribute(R.attr.uniformToFill, "true").build());
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		// Before any image has loaded, the exact 500 height asked for is kept.
		assertEquals(500, view.getMeasuredHeight());
		view.loadImageFrom(MEDIA + "harbour.png");
		AppHost.await(() -> view.getImage().getDrawable() instanceof BitmapDrawable);
		view.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		// the backend renders the image 320 x 240
		assertEquals(150, view.getMeasuredHeight());
	}
}
