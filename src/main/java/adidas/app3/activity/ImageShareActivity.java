/*
 * Shows one chosen image, passed in as a Uri extra, with back, share and take-picture buttons.
 * getExtras runs before the layout is set, so the image Uri is ready when the ImageView is filled.
 * Share sends that Uri as a JPEG stream through a chooser. Back sets a static flag on MainActivity
 * before finishing, while take-picture finishes without setting it.
 */
package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.model.TranslationHelper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ImageShareActivity extends Activity implements View.OnClickListener {
    public static final String CHOOSEN_IMAGE_BUNDLE_KEY = "choosen_image";
    /**
     * Stays null when the intent has no image extra.
     */
    private Uri image;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getExtras();
        setContentView(R.layout.image_share);

        imageView = (ImageView) findViewById(R.id.image);
        // The Uri is shown as received; no decoding happens in this activity.
        imageView.setImageURI(image);
        TextView backTv = (TextView) findViewById(R.id.header_back_bt_tv);
        backTv.setText(TranslationHelper.getInstance(this).getString(R.string.translation_back));
        setOnClickListeners();
    }

    private void setOnClickListeners() {
        findViewById(R.id.header_back_bt).setOnClickListener(this);
        findViewById(R.id.social_share).setOnClickListener(this);
        findViewById(R.id.take_picture).setOnClickListener(this);
    }

    public void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey(CHOOSEN_IMAGE_BUNDLE_KEY)) {
            image = bundle.getParcelable(CHOOSEN_IMAGE_BUNDLE_KEY);
        }
    }

    private void startShareIntent() {
        final Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/jpeg");

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "image");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        // The shared stream is the same Uri that was received in the extras.
        share.putExtra(Intent.EXTRA_STREAM, image);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    private void takePicture() {
        // Finishing here skips the flag that onBackPressed sets, so the two exits can be told
        // apart.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The flag is set before the activity finishes, so MainActivity can read it when it
        // resumes.
        MainActivity.RETURN_TO_HOME_FRAGMENT = true;
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.take_picture:
                takePicture();
                break;
            case R.id.header_back_bt:
                // The header button goes through onBackPressed, so it sets the flag exactly as the
                // system back key does.
                onBackPressed();
                break;
            case R.id.social_share:
                startShareIntent();
                break;
        }
    }
}
