/*
 * Drives the login flow through the real UI under Robolectric: launch, wait for the passcode
 * screen, type a code one character per field, tap log in, then pick a language in the chooser
 * dialog and wait for the screen that follows. awaitScreen and awaitDialog poll through
 * AppHost.await until the condition holds, so callers must use them before reading views that
 * appear asynchronously. The static helpers are package-visible for reuse by other tests. Results
 * are read back from MainActivity.getLoginAttempts, LoginUserTable and the shadowed dialogs and
 * toasts.
 */
package adidas.app3.jobs;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import adidas.app3.AppHost;
import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.fragments.EnterPassCodeFragment;
import adidas.app3.fragments.EventHomeFragment;
import adidas.app3.fragments.PasscodeRecover;
import adidas.app3.fragments.WelcomeLetterFragment;
import adidas.app3.gcm.GCMUtil;
import adidas.app3.model.LoginUserTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * A1-A4: start, log in with the passcode (attempt counting), recover the passcode, choose the
 * language. The static helpers drive the app as a user does and serve HomeJobsTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	@Before
	public void setUp() throws Exception {
		// Every test below expects a launch to open on the passcode screen, so each one starts
		// from a new process instead of inheriting the previous test's stored login.
		AppHost.newProcess();
	}


	/**
	 * Whatever fragment currently fills R.id.fragment_container, or null while it is empty; the
	 * cast fails for an activity that is not a FragmentActivity.
	 */
	static Fragment shown(Activity activity) {
		return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
	}

	/** Runs the app until the screen of the given class is shown. */
	static <T extends Fragment> T awaitScreen(final Activity activity, final Class<T> type) throws Exception {
		AppHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Fragment f = shown(activity);
				// The right type alone is not enough, because a fragment can be added before it is
				// resumed or has inflated its view, and lookups on the activity would then miss
				// its views. isInstance(null) is false, so an empty container keeps the poll
				// going.
				return type.isInstance(f) && f.isResumed() && f.getView() != null;
			}
		});
		// Re-read after the wait rather than captured inside the callable; the cast holds because
		// the await only returns once the check passed.
		return type.cast(shown(activity));
	}

	/** The latest dialog, once it is shown and holds the view viewId. */
	static Dialog awaitDialog(final int viewId) throws Exception {
		AppHost.await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Dialog d = ShadowDialog.getLatestDialog();
				// getLatestDialog can still return an earlier dialog, so it must also be showing
				// and contain viewId; this tells the alert, the chooser and the progress dialog
				// apart.
				return d != null && d.isShowing() && d.findViewById(viewId) != null;
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static String text(Dialog dialog, int id) {
		// Fails with a ClassCastException if id is not a TextView, or a NullPointerException if
		// the dialog lacks it.
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/** Types the code into the passcode fields, one character a field, and taps "Log in". */
	static void logIn(Activity activity, String code) {
		ViewGroup fields = (ViewGroup) activity.findViewById(R.id.passcode_container);
		// Fields past the code's length are set to "" so digits from an earlier attempt do not
		// remain; characters past the field count are dropped. With four fields, "2468" gives "2",
		// "4", "6", "8".
		for (int i = 0; i < fields.getChildCount(); i++) {
			((EditText) fields.getChildAt(i)).setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
		}
		// Returns straight after the click; callers await the dialog or screen it leads to.
		activity.findViewById(R.id.enter_password_login_tv).performClick();
	}

	/** Taps the chooser row that reads label, then "done". */
	static void choose(String label) throws Exception {
		Dialog chooser = awaitDialog(R.id.language_chooser_container);
		ViewGroup rows = (ViewGroup) chooser.findViewById(R.id.language_chooser_container);
		// Clicks every row whose text matches, without stopping at the first; with no match only
		// "done" is tapped.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (label.equals(((TextView) rows.getChildAt(i).findViewById(R.id.language_chooser_item_tv)).getText().toString())) {
				rows.getChildAt(i).performClick();
			}
		}
		chooser.findViewById(R.id.language_chooser_done).performClick();
	}

	/** Launches the app and logs in in English: on the welcome letter. */
	static Activity loggedIn() throws Exception {
		// "2468" is the code these tests treat as right, and "1357" as wrong.
		Activity activity = AppHost.launch();
		awaitScreen(activity, EnterPassCodeFragment.class);
		logIn(activity, "2468");
		choose("English");
		awaitScreen(activity, WelcomeLetterFragment.class);
		return activity;
	}

	@Test
	public void startShowsTheScreenOfTheStoredLoginState() throws Exception {
		Activity activity = loggedIn();
		// A login also leaves a non-empty push registration id.
		assertNotEquals("", new GCMUtil(activity).getRegistrationId(activity));

		// Relaunching resumes from the stored state: first the welcome letter without a passcode,
		// then event home once the user has gone past the letter.
		activity = AppHost.launch();
		awaitScreen(activity, WelcomeLetterFragment.class);
		activity.findViewById(R.id.welcome_letter_home_page).performClick();
		awaitScreen(activity, EventHomeFragment.class);

		awaitScreen(AppHost.launch(), EventHomeFragment.class);
	}

	@Test
	public void rightPinLogsInAndTheChosenLanguageGivesItsWelcomeLetter() throws Exception {
		Activity activity = AppHost.launch();
		awaitScreen(activity, EnterPassCodeFragment.class);
		logIn(activity, "2468");
		// The chooser offers exactly two languages.
		assertEquals(2, ((ViewGroup) awaitDialog(R.id.language_chooser_container).findViewById(R.id.language_chooser_container)).getChildCount());
		choose("Deutsch");
		// Read straight after the choice: a progress dialog is up, and it must be closed by the
		// time the welcome letter shows.
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof ProgressDialog && download.isShowing());

		awaitScreen(activity, WelcomeLetterFragment.class);
		assertFalse(download.isShowing());
		// The language is stored as "de", and the header back button becomes the German logout
		// label.
		assertEquals("de", LoginUserTable.getInstance().getLoginUser().getLanguage());
		assertTrue(AppHost.visibleTexts(activity).contains("Willkommen"));
		assertEquals("Abmelden", ((TextView) activity.findViewById(R.id.header_back_bt_tv)).getText().toString());
	}

	@Test
	public void wrongPinsShowTheirCountUntilTheLoginIsRefused() throws Exception {
		Activity activity = AppHost.launch();
		awaitScreen(activity, EnterPassCodeFragment.class);
		activity.findViewById(R.id.enter_password_i_dont_have_passcode).performClick();
		assertFalse(activity.findViewById(R.id.enter_password_i_dont_have_passcode).isShown());
		assertTrue(activity.findViewById(R.id.enter_password_i_dont_have_passcode_info).isShown());

		// Each alert is dismissed with OK before the next try; otherwise awaitDialog would return
		// the still-showing earlier alert at once.
		for (int attempt = 1; attempt <= 5; attempt++) {
			logIn(activity, "1357");
			Dialog alert = awaitDialog(R.id.alert_dialog_tv);
			assertEquals("Invalid passcode\nAttempt " + attempt + " of 5", text(alert, R.id.alert_dialog_tv));
			alert.findViewById(R.id.alert_dialog_ok_tv).performClick();
		}
		// After the fifth wrong code even the right one is refused.
		logIn(activity, "2468");
		assertTrue(text(awaitDialog(R.id.alert_dialog_tv), R.id.alert_dialog_tv).startsWith("You have reached the maximum number of login attempts."));
		// Gives the refusal time to settle before the stored login flag is checked.
		AppHost.idle(500);
		assertFalse(LoginUserTable.getInstance().isLogIn());
	}

	@Test
	public void aLoginWithinTheAllowedAttemptsClearsTheCount() throws Exception {
		Activity activity = AppHost.launch();
		awaitScreen(activity, EnterPassCodeFragment.class);
		for (int attempt = 1; attempt <= 4; attempt++) {
			logIn(activity, "1357");
			awaitDialog(R.id.alert_dialog_tv).findViewById(R.id.alert_dialog_ok_tv).performClick();
		}
		// Four failures are counted; the right code on the fifth try logs in and resets the count
		// to 0.
		assertEquals(4, ((MainActivity) activity).getLoginAttempts());
		logIn(activity, "2468");
		// The language chooser appearing marks the login as accepted.
		awaitDialog(R.id.language_chooser_container);
		assertTrue(LoginUserTable.getInstance().isLogIn());
		assertEquals(0, ((MainActivity) activity).getLoginAttempts());
	}

	@Test
	public void passcodeRecoveryAnswersPerEmailThenBackAndDoubleBackExit() throws Exception {
		Activity activity = AppHost.launch();
		awaitScreen(activity, EnterPassCodeFragment.class);
		activity.findViewById(R.id.enter_password_recover_pass).performClick();
		awaitScreen(activity, PasscodeRecover.class);
		// With no event chosen, Send shows no toast within 300 ms, so the toast count below starts
		// at 0.
		activity.findViewById(R.id.passcode_revocer_send).performClick();
		AppHost.idle(300);
		assertEquals(0, ShadowToast.shownToastCount());

		activity.findViewById(R.id.passcode_revocer_choose_event).performClick();
		choose("Harbour Summit 2025");
		assertEquals("Harbour Summit 2025", ((TextView) activity.findViewById(R.id.passcode_revocer_choose_event)).getText().toString());
		// Pairs of email input and expected toast text: the loop reads the input at i and the
		// answer at i + 1, stepping by 2.
		String[] cases = {"", "error", "anna@example.com", "password recovered",
				"ben@example.com", "email not assigned", "carl@example.com", "email not found"};
		for (int i = 0; i < cases.length; i += 2) {
			((EditText) activity.findViewById(R.id.passcode_revocer_email)).setText(cases[i]);
			activity.findViewById(R.id.passcode_revocer_send).performClick();
			// The toast count grows by one per send; for i = 4 the third toast is awaited. Waiting
			// on the count avoids reading the previous toast's text.
			final int count = i / 2 + 1;
			AppHost.await(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return ShadowToast.shownToastCount() == count;
				}
			});
			assertEquals(cases[i + 1], ShadowToast.getTextOfLatestToast());
		}

		// Back from recovery returns to the passcode screen, whose header back button is hidden;
		// the first back there only warns with a toast, and the second finishes the activity.
		activity.onBackPressed();
		awaitScreen(activity, EnterPassCodeFragment.class);
		assertFalse(activity.findViewById(R.id.header_back_bt).isShown());
		activity.onBackPressed();
		assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}
}
