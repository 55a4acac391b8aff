/*
 * Lets the user pick a nearby Facebook place and post a check-in for it. onCreate reads
 * coordinates from the intent extras into a Location, adds a PlacePickerFragment and wires its
 * listeners, then starts a Facebook login that asks for publish permission. Login and share
 * results both come back through onActivityResult into the one shared CallbackManager. A
 * successful login calls showPlacePicker, which loads places around that location. Choosing a
 * place turns the picker's JSON into an FbPlace and asks for confirmation, and checkInPlace then
 * opens a ShareDialog for that place.
 */
package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.fragments.fbplacepicker.PickerFragment;
import adidas.app3.fragments.fbplacepicker.PlacePickerFragment;
import adidas.app3.model.TranslationHelper;
import adidas.app3.model.facebook.FbPlace;
import adidas.app3.model.selectable.Event;
import adidas.app3.model.selectable.EventTable;
import adidas.app3.model.selectable.SelectableRow;
import adidas.app3.util.ObjectMapperFactory;
import adidas.app3.widget.dialog.AlertDialog;

import android.app.FragmentManager;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.internal.ShareFeedContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.widget.ShareDialog;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONObject;

public class FacebookCheckInActivity extends FragmentActivity {
    private static String TAG = FacebookCheckInActivity.class.getSimpleName();
    /**
     * Radius of the place search: 100000 meters, or 100 km around the given coordinates.
     */
    private static final int SEARCH_RADIUS_METERS = 100000;
    /**
     * Upper bound on how many places the picker asks for.
     */
    private static final int SEARCH_RESULT_LIMIT = 50;
    /**
     * One CallbackManager serves both the login callback and the share dialog callback.
     * onActivityResult forwards to it, so both flows depend on that forwarding.
     */
    protected CallbackManager fbCallbackManager = CallbackManager.Factory.create();
    /**
     * This is the platform android.app FragmentManager, not the support one, even though the
     * activity extends the support FragmentActivity. It is fetched in a field initializer, before
     * onCreate runs.
     */
    private FragmentManager manager = getFragmentManager();
    private PlacePickerFragment placePickerFragment;
    /**
     * Both coordinates stay 0.0 when the matching extra is absent.
     */
    private double latPosition;
    private double lngPosition;
    private Location location;
    private ObjectMapper objectMapper;
    private TranslationHelper translationHelper;

    /**
     * Registered with LoginManager in setupFacebook. It fires only after fbCallbackManager
     * receives the login activity result.
     */
    protected FacebookCallback<LoginResult> facebookCallback = new FacebookCallback<LoginResult>() {
        @Override
        public void onSuccess(LoginResult loginResult) {
            // The place query is started only from here, so places are loaded only after a
            // successful login.
            showPlacePicker();
        }

        @Override
        public void onCancel() {
            // On cancel the activity stays open with an unloaded picker, and the user leaves
            // through the Done button.
            Toast.makeText(FacebookCheckInActivity.this, getString(R.string.check_in_cancelled), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(FacebookException error) {
            Toast.makeText(FacebookCheckInActivity.this, getString(R.string.check_in_error), Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.facebook_check_in_activity);

        objectMapper = ObjectMapperFactory.createDefault();
        translationHelper = TranslationHelper.getInstance(this);
        // The callback must be registered before logInFacebook runs at the end of onCreate, so the
        // login result has a listener.
        setupFacebook();
        // getExtras must run before the Location is built, because it fills latPosition and
        // lngPosition.
        getExtras();
        // The Location serves only to carry the two coordinates to the picker.
        location = new Location("");
        location.setLatitude(latPosition);
        location.setLongitude(lngPosition);

        placePickerFragment = new PlacePickerFragment();
        // The setters below act on the fragment object directly, so they do not wait for the
        // transaction.
        manager.beginTransaction().replace(R.id.picker_fragment, placePickerFragment).commit();

        placePickerFragment.setDoneButtonText(translationHelper.getString(R.string.translation_close));

        placePickerFragment.setOnSelectionChangedListener(new PickerFragment.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(PickerFragment fragment) {
                // Selection events can carry a null selection, and only a non-null one opens the
                // confirmation dialog.
                if (((PlacePickerFragment) fragment).getSelection() != null) showCheckInPlaceDialog(((PlacePickerFragment) fragment).getSelection());
            }
        });
        placePickerFragment.setOnErrorListener(new PickerFragment.OnErrorListener() {
            @Override
            public void onError(PickerFragment fragment, FacebookException error) {
                Log.d(TAG + " placePickerFragment.OnErrorListener", error.toString());
                Toast.makeText(FacebookCheckInActivity.this, translationHelper.getString(R.string.translation_error_occurred), Toast.LENGTH_LONG).show();

            }
        });
        placePickerFragment.setOnDoneButtonClickedListener(new PickerFragment.OnDoneButtonClickedListener() {
            @Override
            public void onDoneButtonClicked(PickerFragment fragment) {
              // Done closes the activity without checking in.
              finish();
            }
        });

        // Login starts last, after the picker and its listeners exist, because its success path
        // calls showPlacePicker, which uses placePickerFragment.
        logInFacebook();
    }

    /**
     * Keys that are absent leave the fields at 0.0, which puts the search at latitude 0, longitude
     * 0.
     */
    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("place_item_lat")) {
                latPosition = bundle.getDouble("place_item_lat");
            }
            if (bundle.containsKey("place_item_lng")) {
                lngPosition = bundle.getDouble("place_item_lng");
            }
        }
    }

    private void setupFacebook() {
        LoginManager.getInstance().registerCallback(fbCallbackManager, facebookCallback);
    }

    private void logInFacebook() {
        // The outcome returns through onActivityResult to facebookCallback.
        LoginManager.getInstance().logInWithPublishPermissions(this, Arrays.asList("publish_actions"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, neither the login callback nor the share callback would ever
        // run.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void showCheckInPlaceDialog(JSONObject selection) {
        // Show dialog with option to check in
        try {
            // The JSONObject is turned back into text and read by Jackson into an FbPlace. On a
            // parse failure the stack trace is printed and no dialog appears.
            final FbPlace place = objectMapper.readValue(selection.toString(), FbPlace.class);
            // For example, with a translated prefix of "Check in" and a place named "Central
            // Park", the message reads "Check in Central Park?".
            String message = translationHelper.getString(R.string.translation_check_in) + " " + place.getName() + "?";
            AlertDialog.showWithCancelButton(this, message, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check-in happens only after the user confirms.
                    checkInPlace(place);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    private void showPlacePicker() {
        //show place picker with current location
        placePickerFragment.setLocation(location);
        placePickerFragment.setRadiusInMeters(SEARCH_RADIUS_METERS);
        // Clearing the search text leaves the location, radius and result limit as the only inputs
        // to the query.
        placePickerFragment.setSearchText("");
        placePickerFragment.setResultsLimit(SEARCH_RESULT_LIMIT);
        placePickerFragment.loadData(true);
    }

    private void checkInPlace(FbPlace selection) {
        Bundle params = new Bundle();
        // The hashtag of the currently selected event fills every text field below. With no
        // selection, each field gets an empty string. The cast assumes the selected row is an
        // Event.
        SelectableRow currentSelected = EventTable.getInstance().getCurrentSelected();
        params.putString("message", currentSelected != null ? ((Event) currentSelected).getHashTag() : "");
        params.putString("place", selection.getId());
        params.putString("link", getString(R.string.base_url));

        Log.d(TAG + " checkIn", "GraphPlace: " + selection.getName());

        // The link points to the place's Facebook page, and the place id also tags the post's
        // location.
        ShareFeedContent shareFeedContent = new ShareFeedContent.Builder()
                .setRef(currentSelected != null ? ((Event) currentSelected).getHashTag() : "")
                .setLink("https://www.facebook.com/" + selection.getId())
                .setLinkCaption(currentSelected != null ? ((Event) currentSelected).getHashTag() : "")
                .setLinkDescription(currentSelected != null ? ((Event) currentSelected).getHashTag() : "")
                .setLinkName(currentSelected != null ? ((Event) currentSelected).getHashTag() : "")
                .setPlaceId(selection.getId())
                .setShareHashtag(new ShareHashtag.Builder().setHashtag(currentSelected != null ? ((Event) currentSelected).getHashTag() : "").build())
                .build();

        ShareDialog shareDialog = new ShareDialog(this);
        // Registering on the shared CallbackManager lets onActivityResult deliver the share
        // outcome here.
        shareDialog.registerCallback(fbCallbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(FacebookCheckInActivity.this,translationHelper.getString(R.string.translation_successfully_checked_in),Toast.LENGTH_LONG).show();
                // Only success closes the activity. Cancel and error keep it open so another place
                // can be chosen.
                finish();
                Log.d(TAG + " checkInPlace", result.toString());
            }

            @Override
            public void onCancel() {
                Toast.makeText(FacebookCheckInActivity.this, translationHelper.getString(R.string.translation_check_in_failed), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(FacebookCheckInActivity.this, translationHelper.getString(R.string.translation_check_in_failed), Toast.LENGTH_LONG).show();
            }
        });

        // AUTOMATIC lets the SDK choose how the dialog is displayed.
        shareDialog.show(shareFeedContent, ShareDialog.Mode.AUTOMATIC);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session is opened in onStart and closed in onStop, so it covers the time
        // the activity is visible.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
