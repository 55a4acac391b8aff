/*
 * Checks the feedback screen of node 108 and the rating screen of node 109 against the order of
 * their checks. Feedback tests the connection before the message; rating tests that every row has
 * a rate before the connection. Each test toggles online(), reads the toast or dialog after every
 * send, then asks backend() what was stored.
 */
package adidas.app3.screens;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.fragments.MenuFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A21, A22: feedback and rating, with the checks made before sending: the feedback's connection,
 * then a message that is not blank; the rates of every item, then the connection.
 */
@RunWith(RobolectricTestRunner.class)
public class FormsTest extends Screens {

	/**
	 * The toast texts as the test data gives them, compared whole.
	 */
	private static final String SENT = "Thank you, your form has been sent";
	private static final String ONLY_ONLINE = "Sending needs an internet connection";

	@Test
	public void feedbackChecksAndSend() throws Exception {
		View screen = tapTile("108", MenuFragment.FEEDBACK);
		assertTrue(text(screen, R.id.feedback_desc_tv).startsWith("Tell us what you liked"));
		online(false);
		screen.findViewById(R.id.feedback_send_btn).performClick();
		assertEquals(ONLY_ONLINE, ShadowToast.getTextOfLatestToast());
		online(true);
		((EditText) screen.findViewById(R.id.feedback_input_et)).setText("  \n ");
		screen.findViewById(R.id.feedback_send_btn).performClick();
		assertEquals("Please enter a message", ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.feedback_input_et)).setText("More benches by the water");
		screen.findViewById(R.id.feedback_send_btn).performClick();
		AppHost.await(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
		// The stored form holds the message as a JSON field.
		assertTrue(backend("feedback/id/108").contains("\"message\":\"More benches by the water\""));
	}

	@Test
	public void rateChecksAndSend() throws Exception {
		View screen = tapTile("109", MenuFragment.RATE_SECTION);
		shows("Rate the summit", "Talks", "Venue");
		// Each row has ten stars, and the star tapped at index i gives a rate of i + 1.
		assertEquals(10, stars(screen, 0).getChildCount());
		online(false);
		// Offline with rows 0 and 2 rated, the missing row is reported in a dialog rather than the
		// offline toast, because rates are checked first.
		stars(screen, 0).getChildAt(7).performClick();
		stars(screen, 2).getChildAt(4).performClick();
		screen.findViewById(R.id.rate_send_btn).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("Please rate every category", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.alert_dialog_tv));
		ShadowDialog.getLatestDialog().dismiss();
		stars(screen, 1).getChildAt(9).performClick();
		screen.findViewById(R.id.rate_send_btn).performClick();
		assertEquals(ONLY_ONLINE, ShadowToast.getTextOfLatestToast());
		online(true);
		screen.findViewById(R.id.rate_send_btn).performClick();
		AppHost.await(() -> SENT.equals(ShadowToast.getTextOfLatestToast()));
		String kept = backend("rate/id/109");
		// Stars at index 7, 9 and 4 give 8, 10 and 5, stored under keys 1, 2 and 3 for the rows in
		// order.
		assertTrue(kept, kept.contains("\"1\":8") && kept.contains("\"2\":10") && kept.contains("\"3\":5"));
		shows("Thank you, you have rated the event");
		// After sending, the list and button are hidden. Going home and back shows the thank-you
		// again, so the rated state is kept.
		assertFalse(screen.findViewById(R.id.rate_lv).isShown() || screen.findViewById(R.id.rate_send_btn).isShown());

		goHome();
		tapTile("109", MenuFragment.RATE_SECTION);
		shows("Thank you, you have rated the event");
	}

	private static ViewGroup stars(View screen, int item) {
		return row(screen.findViewById(R.id.rate_lv), item).findViewById(R.id.rate_item_rating);
	}
}
