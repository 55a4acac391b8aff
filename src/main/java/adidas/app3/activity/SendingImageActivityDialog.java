/*
 * Lets the user take or choose a photo through a PhotoRetriever, describe it and upload it to a
 * user gallery. onCreate reads the gallery id from the launching intent and sends all three button
 * clicks to onClick. The camera and storage buttons start the retriever, and its result comes back
 * through onActivityResult, which stores the image file and swaps the button panel for the
 * description field. The send button starts a SendImageAsyn that uploads the gallery id, the
 * logged-in user's token and language, the description and the file off the UI thread, then shows
 * a toast for the outcome.
 */
package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.model.LoginUser;
import adidas.app3.model.LoginUserTable;
import adidas.app3.model.TranslationHelper;
import adidas.app3.util.Loger;
import adidas.app3.util.PhotoRetriever;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;

import java.io.File;

public class SendingImageActivityDialog extends Activity implements View.OnClickListener {

    /**
     * Intent extra key read by getExtras; when it is absent, userGalleryId stays null and that
     * null is what the upload sends.
     */
    public static final String USER_GALLERY_ID_BUNDLE = "user_gallery_id";

    public static final Loger LOG = new Loger(SendingImageActivityDialog.class);

    /**
     * Akcja po kliknieciu w okienko
     */
    private SendImageAsyn asyn;

    /**
     * Opis
     */
    private EditText descriptionEditText;

    /**
     * Pobrane zdjecie
     */
    private File imageFile;

    /**
     * Obsluga zdjec
     */
    private PhotoRetriever retriever;

    /**
     * Naglowek
     */
    private TextView title;

    /**
     * Id prezentowanej galerii
     */
    private String userGalleryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is built, so userGalleryId is set before any button can start an
        // upload.
        getExtras(); // odberaj param

        setContentView(R.layout.sending_image_activity);
        descriptionEditText = (EditText) findViewById(R.id.sending_edit_text);
        Button cameraBt = (Button) findViewById(R.id.sending_button_camera);
        Button storageBt = (Button) findViewById(R.id.sending_button_storage);
        Button sendingBt = (Button) findViewById(R.id.sending_button_send);

        // tralation
        cameraBt.setText(TranslationHelper.getInstance(this).getString(R.string.translation_take_photo));
        storageBt.setText(TranslationHelper.getInstance(this).getString(R.string.translation_choose_existing_photo));
        title = (TextView) findViewById(R.id.sending_title);
        title.setText(TranslationHelper.getInstance(this).getString(R.string.translation_select_image_file));
        sendingBt.setText(TranslationHelper.getInstance(this).getString(R.string.translation_send_feedback));

        cameraBt.setOnClickListener(this);
        storageBt.setOnClickListener(this);
        sendingBt.setOnClickListener(this);

        // onClick and onActivityResult both go through retriever, so it has to exist before a
        // button is pressed or a result comes back.
        retriever = new PhotoRetriever(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Opens an analytics session on every start; onStop closes it, so each visible period is
        // one session.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }

    /**
     * A missing extras bundle or a missing key leaves userGalleryId unchanged.
     */
    public void getExtras(){
        Bundle b = getIntent().getExtras();

        if(b != null){
            if(b.containsKey(USER_GALLERY_ID_BUNDLE)){
                userGalleryId = b.getString(USER_GALLERY_ID_BUNDLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only PICTURE_FROM_MEDIA with RESULT_OK hands the returned data to the retriever. Every other
        // result still falls through to the steps below.
        if (requestCode == PhotoRetriever.PICTURE_FROM_MEDIA) {
            if (resultCode == Activity.RESULT_OK) {
                retriever.getUriFromLibraryData(data);
            }
        }

        // The file is taken from the retriever whichever way the picture arrived, camera or
        // library data; the send task reads this field rather than asking the retriever again.
        imageFile = retriever.getFileOfImage();

        // Switches the screen to its second step: the picker buttons go away and the description
        // editor appears.
        findViewById(R.id.sending_button_container).setVisibility(View.GONE);
        findViewById(R.id.sending_edit_text_container).setVisibility(View.VISIBLE);

        title.setText(TranslationHelper.getInstance(this).getString(R.string.translation_add_image_description)); // ustaw nowy tekst
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.sending_button_camera) {
            retriever.getPictureFromCamera(false, 1500, 1500);
        } else if (id == R.id.sending_button_storage) {
            retriever.getPictureFromStorage(false, 1500, 1500);
        } else if (id == R.id.sending_button_send) {
            // A task that is pending or running blocks a new one, so repeated taps start one
            // upload; a FINISHED task, for example after a failed send, is replaced so the user
            // can retry.
            if (!(asyn == null || asyn.getStatus() == AsyncTask.Status.FINISHED)) {
                return;
            }

            asyn = new SendImageAsyn();
            asyn.execute();
        }
    }

    /**
     * Uploads off the UI thread; the exception field carries a failure from doInBackground to
     * onPostExecute, which runs on the UI thread.
     */
    private class SendImageAsyn extends AsyncTask<Void, Void, Boolean> {

        private ProgressDialog dialog;

        private ApiException exception;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String title, desc;
            title = TranslationHelper.getInstance(SendingImageActivityDialog.this.getBaseContext()).getString(R.string.translation_sending_image);
            desc = TranslationHelper.getInstance(SendingImageActivityDialog.this.getBaseContext()).getString(R.string.translation_please_wait);

            // The progress dialog stays up for the whole upload and is dismissed only in
            // onPostExecute.
            dialog = ProgressDialog.show(SendingImageActivityDialog.this, title, desc);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            LoginUser user = LoginUserTable.getInstance().getLoginUser();

            try {
                ApiCommunicator.getInstance(SendingImageActivityDialog.this).addPhoto(userGalleryId, user.getToken(), user.getLanguage(), descriptionEditText.getText().toString(), imageFile);
            } catch (ApiException e) {
                exception = e;
                // Returning false with the exception stored lets onPostExecute choose the message
                // by its error code.
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            dialog.dismiss();

            if (sent) {
                Toast.makeText(SendingImageActivityDialog.this, TranslationHelper.getInstance(SendingImageActivityDialog.this).getString(R.string.translation_image_upload_ok_info), Toast.LENGTH_SHORT).show();
                // Only a successful send closes the activity; after a failure it stays open with
                // the description kept, and another tap on send starts a new task.
                finish();
            } else {
                // ERROR_NO_INTERNET gets the no-internet message. Any other code, or a failure with no
                // exception, gets the generic error.
                if (exception != null && exception.getErrorCode() == ApiException.ERROR_NO_INTERNET) {
                    Toast.makeText(SendingImageActivityDialog.this, TranslationHelper.getInstance(SendingImageActivityDialog.this).getString(R.string.translation_no_internet_connection), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SendingImageActivityDialog.this, TranslationHelper.getInstance(SendingImageActivityDialog.this).getString(R.string.translation_error_occurred), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
