/*
 * Runs the app's screen flow in one activity. On creation it reads the login table to pick the
 * passcode, welcome or home screen, and every later screen change goes through the
 * FragmentsManager. Login results come back through listener callbacks: a success resets the
 * stored attempt counter and leads, through a language choice and a BaseDataAsyn download, to the
 * welcome screen, while each failure increments the counter and shows it. Back presses and header
 * clicks go first to an optional ActivityActionListener, which is dropped once it consumes a back
 * press. Picked gallery images are copied to a temp file and handed to CreateCameraImageActivity.
 */
package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.api.asyntask.BaseDataAsyn;
import adidas.app3.api.asyntask.PassCodeAsynTask;
import adidas.app3.fragments.FragmentsManager;
import adidas.app3.fragments.MenuFragment;
import adidas.app3.interfaces.ActivityActionListener;
import adidas.app3.interfaces.ActivityViewActualizer;
import adidas.app3.interfaces.BaseDataAsynListener;
import adidas.app3.interfaces.LogOutConfirmListener;
import adidas.app3.interfaces.SelectableRowListener;
import adidas.app3.model.LoginUser;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.TranslationHelper;
import adidas.app3.model.selectable.Lang;
import adidas.app3.model.selectable.LangTable;
import adidas.app3.model.selectable.SelectableRow;
import adidas.app3.util.DoubleBackFinisher;
import adidas.app3.widget.dialog.AlertDialog;
import adidas.app3.widget.dialog.DialogChooser;
import adidas.app3.widget.dialog.LogOutDialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import io.togoto.imagezoomcrop.L;
import io.togoto.imagezoomcrop.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends FragmentActivity implements ActivityViewActualizer,
SelectableRowListener, View.OnClickListener, LogOutConfirmListener, BaseDataAsynListener  {


	/**
	 * Keys of the extras that errored() puts into the result intent.
	 */
	public static final String ERROR_MSG = "error_msg";
	public static final String ERROR = "error";
	public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
	private Uri mSaveUri = null;
	/**
	 * Static, so one value is shared by every instance; onResume reads it and, when set, performs
	 * a single back press before clearing it.
	 */
	public static boolean RETURN_TO_HOME_FRAGMENT = false;
	private TranslationHelper helper;
	/**
	 * Reassigned by createTempFile on each activity result: temp_photo.jpg on external storage
	 * when it is mounted, otherwise in the app's files directory, so each pick overwrites the
	 * previous copy.
	 */
	private File mFileTemp = null;
	private DoubleBackFinisher finisher;
	private LoginUser loginUser;
	private FragmentsManager manager;
	private PassCodeAsynTask loginAsyn;
	/**
	 * Set by fragments through setActivityActionListener; it gets the first chance at back presses
	 * and clicks and is cleared after consuming a back press or on goHome.
	 */
	private ActivityActionListener activityActionListener;
	protected TextView headerBackButtonTv;
	protected View headerButton;
	private View headerLogo;
	public static final int REQUEST_CODE_PICK_GALLERY = 1;
	/**
	 * Stored by pickImage and read in onActivityResult, so the crop activity gets the camera id
	 * the pick was started for.
	 */
	private String cameraIdOnResult;


	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, so the
	 * caller closes them.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

	public FragmentsManager getManager() {
		return manager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		helper = TranslationHelper.getInstance(this);
		
		// subclasses that build their own layout return false from useSuper()
		if (useSuper()) {
			// The layout must exist before setViews looks up the header views, and manager must
			// exist before setRightFragmentOnBegin swaps in the first screen.
			setContentView(R.layout.main_activity);
			finisher = new DoubleBackFinisher(this, R.string.on_back_text);
			manager = new FragmentsManager(this);
			loginAsyn = new PassCodeAsynTask(this, this);
			setViews();
			setRightFragmentOnBegin();

		}
	}

	/**
	 * The camera id is stored before launching, so it is available when the result comes back. If
	 * no app can handle the intent, only a toast is shown.
	 */
	public void pickImage(String cameraId) {
		Intent photoPickerIntent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
		cameraIdOnResult = cameraId;

		try {
			startActivityForResult(photoPickerIntent, REQUEST_CODE_PICK_GALLERY);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "No image source available", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Language and token are null when no login user has been loaded yet, so the crop activity
	 * then receives null extras.
	 */
	public void startCropingActivity(Uri uri, String cameraId) {
		Intent intent = new Intent(this, CreateCameraImageActivity.class);
		intent.putExtra("choosen_image", uri);
		intent.putExtra("camera_bundle_key", cameraId);
		intent.putExtra("lang_key", getLanguage());
		intent.putExtra("token_key", getToken());
		startActivity(intent);
	}

	private void createTempFile() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// super runs only below API 11, so on later versions nothing is written to outState and
		// the framework saves no view or fragment state for this activity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			super.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The back press runs before the flag is reset, so each time the flag is set it produces
		// exactly one back navigation.
		if(RETURN_TO_HOME_FRAGMENT) {
			onBackPressed();
			RETURN_TO_HOME_FRAGMENT = false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session is started in onStart and ended in onStop, so it covers the time
		// the activity is visible.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	public TranslationHelper getTrantlationHelper() {
		return helper;
	}

	/**
	 * Picks the first screen. Logged in with data downloaded shows EVENT_HOME, logged in without
	 * data shows WELCOME_LETTER, and not logged in shows ENTER_PASSCODE. loginUser is loaded only
	 * in the logged-in branch, so it stays null on the passcode path.
	 */
	public void setRightFragmentOnBegin() {
		LoginUserTable table = LoginUserTable.getInstance(); 
		if(table.isLogIn()) {
			loginUser = table.getLoginUser();
			if(table.isDataDownloaded()) {
				manager.swapFragment(MenuFragment.EVENT_HOME, true);
			} else {
				manager.swapFragment(MenuFragment.WELCOME_LETTER, false);
			}
		} else {
			manager.swapFragment(MenuFragment.ENTER_PASSCODE, false);
		}

	}

	/**
	 * A subclass that returns false skips the layout, manager, finisher and passcode task set up
	 * in onCreate, and must create its own views.
	 */
	protected boolean useSuper() {
		return true;
	}

	private void setViews() {
		headerButton = findViewById(R.id.header_back_bt);
		headerBackButtonTv = (TextView) findViewById(R.id.header_back_bt_tv);
		headerButton.setOnClickListener(this);
		headerButton.setVisibility(View.GONE);
		headerLogo = findViewById(R.id.header_logo);
		headerLogo.setOnClickListener(this);
		TextView seeAll = (TextView) findViewById(R.id.header_see_all_tv);
		seeAll.setText(helper.getString(R.string.translation_see_all));
		seeAll.setOnClickListener(this);
	}

	/**
	 * Needs headerBackButtonTv to be set already, either by setViews or by a subclass.
	 */
	public void setHeaderButton(String text) {
		if(headerButton != null && headerButton.getVisibility() ==  View.GONE) {
			headerButton.setVisibility(View.VISIBLE);
		}
		headerBackButtonTv.setText(text);
	}

	public void hideHeaderButton() {
		headerButton.setVisibility(View.GONE);
	}

	/**
	 * Changes only the icon and the translated label; the click still goes through
	 * headerBackButtonAction.
	 */
	public void showCloseButton(boolean show) {
		ImageView icon = (ImageView) headerButton.findViewById(R.id.header_back_icon);
		if(show) {
			icon.setImageResource(R.drawable.close);
			headerBackButtonTv.setText(helper.getString(R.string.translation_close));
		} else {
			icon.setImageResource(R.drawable.back_arrow);
			headerBackButtonTv.setText(helper.getString(R.string.translation_back));
		}
	}
	
	public void showSeeAllButton(boolean show) {
		View container = findViewById(R.id.header_see_all);
		if(show) {
			container.setVisibility(View.VISIBLE);
		} else {
			container.setVisibility(View.GONE);
		}
	}

	public LoginUser getLoginUser() {
		return loginUser;
	}


	/**
	 * Stays null until setRightFragmentOnBegin or onSuccessLogin loads a user.
	 */
	public String getToken() {
		return loginUser != null ? loginUser.getToken() : null;
	}


	public String getLanguage() {
		return loginUser != null ? loginUser.getLanguage() : null;
	}




	@Override
	public void onBackPressed() {


		// A listener that returns true consumes the press and is then cleared, so it can consume
		// at most one press. Otherwise the current screen decides what happens: the finisher
		// handles the passcode and welcome screens, recovery returns to passcode, and home returns
		// to welcome.
		if(activityActionListener != null && activityActionListener.onBackPress()) {
			activityActionListener = null;
		} else {
			MenuFragment menuFragment =	manager.getCurrentMenuFragment();

			switch (menuFragment) {
			case ENTER_PASSCODE:
				finisher.clickBackButton();
				break;
			case RECOVER_PASSWORD:
				hideHeaderButton();
				manager.swapFragment(MenuFragment.ENTER_PASSCODE, false);
				break;
			case WELCOME_LETTER:
				finisher.clickBackButton();
				break;
			case EVENT_HOME:
				manager.swapFragment(MenuFragment.WELCOME_LETTER, false);
				break;
			// Any other screen is replaced by the fragment returned by
			// popUpTwoFragmentFromBackStack; with an empty back stack the press does nothing.
			default:
				if(!manager.isBackStackEmpty()) {
					manager.swapFragment(manager.popUpTwoFragmentFromBackStack());
				}
			break;
			}
		}
	}

	public void setActivityActionListener(ActivityActionListener listener) {
		activityActionListener = listener;
	}

	/**
	 * The counter is kept under "attempts" in private preferences, so it survives restarts. commit
	 * writes synchronously, so getLoginAttempts, called right after by onFailedLogin, already sees
	 * the new value.
	 */
	private void addAttempt() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				getString(R.string.shared_prefs), MODE_PRIVATE);

		int attempts = sharedPreferences.getInt("attempts", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("attempts", attempts + 1);
		editor.commit();
	}

	public int getLoginAttempts() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				getString(R.string.shared_prefs), MODE_PRIVATE);

		int attempts = sharedPreferences.getInt("attempts", 0);
		return attempts;
	}

	private void clearAttempts() {
		SharedPreferences sharedPreferences = getSharedPreferences(
				getString(R.string.shared_prefs), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt("attempts",  0);
		editor.commit();
	}

	/**
	 * With exactly one language row, the first row of an unfiltered find is used directly.
	 * Otherwise a chooser dialog lists the table and reports the pick through
	 * onSelectSelectableRow.
	 */
	@Override
	public void onSuccessLogin() {
		clearAttempts();
		loginUser = LoginUserTable.getInstance().getLoginUser();
		if(LangTable.getInstance().getCount() == 1) {
			onSelectSelectableRow((SelectableRow) LangTable
					.getInstance().find(null, null, null)[0]);
		} else {
			new DialogChooser(this, this,
					LangTable.getInstance()).show();
		}
	}

	@Override
	public void onFailedLogin() {
		addAttempt();
		// The counter is incremented before it is read, so after a second failure the message
		// reads the invalid-pin text, a newline, then the attempt label, 2, the "of" label and the
		// allowed-attempts string.
		AlertDialog.show(this, getString(R.string.invalid_pin) + "\n" + 
				getString(R.string.attempt) + " " + getLoginAttempts() + " " + getString(R.string.of) + " " + getString(R.string.allowed_login_attempts));
	}

	@Override
	public void onFailedLogin(String message) {
		addAttempt();
		AlertDialog
		.show(this, message + "\n" + getString(R.string.attempt) + " " + getLoginAttempts() + " " + getString(R.string.of) + " " + getString(R.string.allowed_login_attempts));
	}

	@Override
	public void onSelectSelectableRow(SelectableRow row) {
		// Rows that are not Lang are ignored. A Lang starts the base-data download for the current
		// user, which reports back through onBaseDataAsynFinish.
		if (row instanceof Lang) {
			BaseDataAsyn asyn = new BaseDataAsyn(this, loginUser, this, (Lang)row);
			asyn.execute();
		}
	}

	@Override
	public void onDataUpdateOnStartFinish() {
		manager.swapFragment(MenuFragment.EVENT_HOME, true);
	}

	@Override
	public void onRecoverPassword() {
		manager.swapFragment(MenuFragment.RECOVER_PASSWORD, false);
	}

	@Override
	public void onFragmentChange(MenuFragment fragment) {
		manager.swapFragment(fragment);
	}

	@Override
	public void onFragmentChange(MenuFragment item, Bundle extraBundle) {
		manager.swapFragment(item, extraBundle);
	}

	@Override
	public void onFragmentChange(MenuFragment item, Bundle extraBundle,
			boolean addToBackStack) {
		manager.swapFragment(item, extraBundle, addToBackStack);
	}

	@Override
	public void onNoInternetConnection() {
		// Same result as the system back button, so the current screen decides where navigation
		// goes.
		onBackPressed();
	}

	@Override
	public void onFragmentChange(String item, Bundle extraBundle) {
		manager.swapFragment(item, extraBundle);
	}

	@Override
	public void goBackToPreviousFragment() {
		onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The listener sees every click first, and a true return skips the default handling; the
		// see-all text falls to the default case and does nothing here.
		if(activityActionListener == null || !activityActionListener.activityOnClick(v, id)) {
			switch (id) {
			case R.id.header_logo:
				goHome();
				break;
			case R.id.header_back_bt:
				headerBackButtonAction();
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * On the welcome screen the button asks for logout through a dialog that calls
	 * onLogOutConfirm; everywhere else it acts as back.
	 */
	protected void headerBackButtonAction() {
		MenuFragment menuFragment =	manager.getCurrentMenuFragment();
		if(menuFragment == MenuFragment.WELCOME_LETTER) {
			new LogOutDialog(this, this).show();
		} else {
			onBackPressed();
		}
	}

	private void goHome() {
		showCloseButton(false);
		// The welcome, passcode and recovery screens keep their place. Any other screen clears the
		// back stack before showing home, so earlier entries are dropped.
		if(!manager.getCurrentMenuFragment().equals(MenuFragment.WELCOME_LETTER) && 
				!manager.getCurrentMenuFragment().equals(MenuFragment.ENTER_PASSCODE) && !manager.getCurrentMenuFragment().equals(MenuFragment.RECOVER_PASSWORD)) {
			manager.clearBackStack();
			manager.swapFragment(MenuFragment.EVENT_HOME, true);
		}

		// The listener is notified even when no screen change happened, then dropped.
		if(activityActionListener != null) {
			activityActionListener.onReturnToMainScreen();
			activityActionListener = null;
		}
	} 



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs for every result, including other request codes and cancelled picks.
		createTempFile();

		// A cancelled pick is silent, and any other code that is not OK shows the error toast.
		if (requestCode == REQUEST_CODE_PICK_GALLERY && resultCode != RESULT_CANCELED) {
			if (resultCode == RESULT_OK) {
				try {
					// copy the picked image into a temp file before cropping
					InputStream inputStream = getContentResolver().openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					mSaveUri = Utils.getImageUri(mFileTemp.getPath());

					startCropingActivity(mSaveUri, cameraIdOnResult);

				} catch (Exception e) {
					// A failure while opening, copying or building the uri ends here with a toast
					// and an error result, and the crop activity is not started.
					errored("Error while opening the image file. Please try again.");
					L.e(e);
				}
			} else {
				errored("Error while opening the image file. Please try again.");
			}
		}
	}

	/**
	 * Sets the error result and shows msg; this activity stays open. A null msg just adds no
	 * ERROR_MSG extra and shows nothing.
	 */
	public void errored(String msg) {
		Intent intent = new Intent();
		intent.putExtra(ERROR, true);
		if (msg != null) {
			intent.putExtra(ERROR_MSG, msg);
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		setResult(RESULT_CANCELED, intent);
	}

	@Override
	public void onLogOutConfirm() {
		// Logs out in the table, then hides the header button and returns to passcode entry.
		LoginUserTable.getInstance().loginUserLogout();
		headerButton.setVisibility(View.GONE);
		manager.swapFragment(MenuFragment.ENTER_PASSCODE, false);
	}

	@Override
	public void onBaseDataAsynFinish(boolean success) {
		// A failed download leaves the current screen in place.
		if(success) {
			manager.swapFragment(MenuFragment.WELCOME_LETTER, false);
		}
	}


}
