/*
 * Runs the app start once and reports where it lands: a fresh process, the launcher followed to
 * the activity it starts, that activity's class name and shown texts printed, and its window drawn
 * to target/start-screen.png. NATIVE graphics mode is what makes the drawn PNG hold real pixels.
 */
package adidas.app3;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start (README): the event backend stand-in on this machine, then the launcher activity
 * under Robolectric; prints the texts of the screen it lands on and saves it as target/start-screen.png.
 * Run it with: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppHost.newProcess();
		Activity screen = AppHost.launch();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		for (String text : AppHost.visibleTexts(screen)) {
			System.out.println("  " + text);
		}
		// Relative to the working directory, the project root under Maven.
		File png = new File("target/start-screen.png");
		AppHost.savePng(screen, png);
		System.out.println("Saved " + png.getAbsolutePath());
	}
}
