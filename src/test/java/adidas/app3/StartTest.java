/*
 * Two start-up checks, each on a fresh process. The first follows the launcher to MainActivity and
 * checks that the fragment container holds the passcode fragment, that the passcode container is
 * shown and that the version name is on screen. The second checks the image loader's memory cache
 * that start-up configures.
 */
package adidas.app3;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adidas.app3.activity.MainActivity;
import adidas.app3.fragments.EnterPassCodeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A1: the launcher (splash) hands over to MainActivity, which shows the passcode screen when nobody
 * is logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLandsOnThePasscodeScreen() throws Exception {
		AppHost.newProcess();
		Activity screen = AppHost.launch();

		assertEquals(MainActivity.class, screen.getClass());
		// The fragment that is currently in R.id.fragment_container decides which screen
		// MainActivity shows.
		Fragment shown = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(shown instanceof EnterPassCodeFragment);
		assertTrue(shown.getView().findViewById(R.id.passcode_container).isShown());
		// BuildConfig.VERSION_NAME has to be among the shown texts, so the passcode screen
		// displays the build's version.
		assertTrue(AppHost.visibleTexts(screen).contains(BuildConfig.VERSION_NAME));
	}

	/** The image memory cache that the app sets up at start holds a loaded 4 MB image. */
	@Test
	public void imageMemoryCacheKeepsALoadedImage() throws Exception {
		AppHost.newProcess();
		MemoryCache cache = ImageLoader.getInstance().getMemoryCache();
		// 1024 × 1024 pixels at 4 bytes each under ARGB_8888 is 4 MiB, so the cache's size limit
		// must leave room for that for get to return it.
		cache.put("photo", Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888));
		assertNotNull(cache.get("photo"));
	}
}
