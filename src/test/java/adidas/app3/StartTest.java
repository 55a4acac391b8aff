package adidas.app3;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import adidas.app3.activity.MainActivity;
import adidas.app3.fragments.EnterPassCodeFragment;

import static org.junit.Assert.assertEquals;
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
		Fragment shown = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
		assertTrue(shown instanceof EnterPassCodeFragment);
		assertTrue(shown.getView().findViewById(R.id.passcode_container).isShown());
		assertTrue(AppHost.visibleTexts(screen).contains(BuildConfig.VERSION_NAME));
	}
}
