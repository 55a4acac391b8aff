package adidas.app3.activity;

import adidas.app3.R;
import adidas.app3.adapter.ArImageAdapter;
import adidas.app3.adapter.ArImageViewHolder;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.model.ArImage;
import adidas.app3.model.ArImageTable;
import adidas.app3.model.TranslationHelper;
import adidas.app3.widget.image.LoadingImage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.togoto.imagezoomcrop.L;
import io.togoto.imagezoomcrop.imagecrop.cropoverlay.edge.Edge;
import io.togoto.imagezoomcrop.imagecrop.cropoverlay.utils.ImageViewUtil;
import io.togoto.imagezoomcrop.imagecrop.photoview.PhotoView;
import io.togoto.imagezoomcrop.imagecrop.photoview.PhotoViewAttacher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lets the user pan and zoom a chosen image under a fixed crop window and pick an overlay from a
 * horizontal list. It then saves the crop with the overlay drawn on top as a JPEG and opens the
 * share screen.
 */
public class CreateCameraImageActivity extends Activity implements View.OnClickListener, ArImageViewHolder.ArImageOnClickListener {

    public static final String TAG = "CreateCameraImageActivity";
    RecyclerView horizontalGridView;
    PhotoView mImageView;

    private final int IMAGE_MAX_SIZE = 2048;    // max size to prevent OOM

    private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

    public static final String CHOOSEN_IMAGE_BUNDLE_KEY = "choosen_image";
    public static final String CAMERA_ID_BUNDLE_KEY = "camera_bundle_key";
    public static final String TOKEN_BUNDLE_KEY = "token_key";
    public static final String LANG_BUNDLE_KEY = "lang_key";
    private String token;
    private String lang;
    private float minScale = 1.0f;
    private float mediumScale = 1.0f;
    private float maxScale = 1.0f;
    private Uri image;
    private String cameraId;
    private TextView ok;
    private TextView cancle;
    private LoadingImage frontImage;
    private ArImageAdapter arImageAdapter;
    private LinearLayoutManager layoutManager;
    private TranslationHelper helper;
    private ContentResolver mContentResolver;
    private String fileUrl;
    private Bitmap currentBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = TranslationHelper.getInstance(this);
        // Must run before setView, which reads image in getBitmap and cameraId for the adapter. A
        // missing extra leaves its field null.
        getExtras();
        setView();
        // Started after setView because its onPostExecute uses arImageAdapter, which setView
        // creates.
        new DownloadDataAsync().execute();
    }

    private void setView() {
        setContentView(R.layout.create_camera_image);
        assignUiElements();
        // Runs before the adapter setup, which receives currentBackground, and that field is set
        // here.
        setupPhotoView();
        setupAdapterAndGridView();
        setupButtons();
    }

    private void setupAdapterAndGridView() {
        // Starts with the locally stored images for cameraId. DownloadDataAsync replaces them
        // after the refresh.
        arImageAdapter = new ArImageAdapter(this, ArImageTable.getInstance().getAllArImagesForId(cameraId), currentBackground, this);
        horizontalGridView.setLayoutManager(layoutManager);
        horizontalGridView.setHasFixedSize(true);
        horizontalGridView.setAdapter(arImageAdapter);
    }

    private void setupButtons() {
        ok.setText(helper.getString(R.string.translation_ok));
        cancle.setText(helper.getString(R.string.translation_cancel));
        ok.setOnClickListener(this);
        cancle.setOnClickListener(this);
    }

    private void assignUiElements() {
        // Assigned before setupPhotoView, whose getBitmap call reads from it.
        mContentResolver = getContentResolver();
        mImageView = (PhotoView) findViewById(R.id.iv_photo);
        ok = (TextView) findViewById(R.id.ok);
        cancle = (TextView) findViewById(R.id.cancel);
        frontImage = (LoadingImage) findViewById(R.id.front_image);
        horizontalGridView = (RecyclerView) findViewById(R.id.horizontal_grid_view);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
    }

    private void setupPhotoView() {
        // The attacher is given the crop window edges as the image bounds.
        mImageView.addListener(new PhotoViewAttacher.IGetImageBounds() {
            @Override
            public Rect getImageBounds() {
                return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(), (int) Edge.RIGHT.getCoordinate(), (int) Edge.BOTTOM.getCoordinate());
            }
        });
        currentBackground = getBitmap(image);
        // An image that can't be read or decoded closes this screen with an error.
        if (currentBackground == null) {
            Toast.makeText(this, helper.getString(R.string.translation_error_occurred), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        BitmapDrawable currBitmapDrawable = new BitmapDrawable(getResources(), currentBackground);
        computeBitmapScale(currBitmapDrawable);
        mImageView.setMaximumScale(maxScale);
        mImageView.setMediumScale(mediumScale);
        mImageView.setMinimumScale(minScale);
        mImageView.setImageDrawable(currBitmapDrawable);
        mImageView.setScale(minScale);
    }

    /**
     * Compute the scale for the PhotoView, so that on the start, the bitmap occupies the edges.
     */
    private void computeBitmapScale(BitmapDrawable currBitmapDrawable) {
        int h = currBitmapDrawable.getIntrinsicHeight();
        int w = currBitmapDrawable.getIntrinsicWidth();
        float cropWindowWidth = Edge.getWidth();
        float cropWindowHeight = Edge.getHeight();

        // When h == w, the crop window height decides the scale.
        if (h <= w) {
            minScale = (1 + cropWindowHeight) / h;
        } else if (w < h) {
            minScale = (1 + cropWindowWidth) / w;
        }
        mediumScale = minScale * 2;
        maxScale = minScale * 3;
    }

    public void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey(CHOOSEN_IMAGE_BUNDLE_KEY))
                image = bundle.getParcelable(CHOOSEN_IMAGE_BUNDLE_KEY);
            if (bundle.containsKey(CAMERA_ID_BUNDLE_KEY))
                cameraId = bundle.getString(CAMERA_ID_BUNDLE_KEY);
            if (bundle.containsKey(TOKEN_BUNDLE_KEY))
                token = bundle.getString(TOKEN_BUNDLE_KEY);
            if (bundle.containsKey(LANG_BUNDLE_KEY))
                lang = bundle.getString(LANG_BUNDLE_KEY);

        }
    }

    /**
     * Return the cropped image from the background bitmap.
     *
     * @return the cropped image.
     */
    public Bitmap getCroppedImage() {
        // The crop is taken from a rendering of the view, not from the decoded file. Its
        // resolution is therefore bounded by the view size, in RGB_565.
        Bitmap displayedBitmap = getCurrentDisplayedImage();
        //Rectangle that draw the image on the imageview
        Rect displayedImageRect = ImageViewUtil.getBitmapRectCenterInside(displayedBitmap, mImageView);

        //Actual image sizes
        float actualImageWidth = displayedBitmap.getWidth();
        float displayedImageWidth = displayedImageRect.width();
        // Converts view pixels to bitmap pixels. A bitmap 1080 wide shown in a 540 px rect gives a
        // factor of 2, so a crop 100 px into the rect starts at 200.
        float scaleFactorWidth = actualImageWidth / displayedImageWidth;

        float actualImageHeight = displayedBitmap.getHeight();
        float displayedImageHeight = displayedImageRect.height();
        float scaleFactorHeight = actualImageHeight / displayedImageHeight;

        // Get the coordinate of the crop Rect using Edge
        float cropWindowX = Edge.LEFT.getCoordinate() - displayedImageRect.left;
        float cropWindowY = Edge.TOP.getCoordinate() - displayedImageRect.top;
        float cropWindowWidth = Edge.getWidth();
        float cropWindowHeight = Edge.getHeight();

        //Real coordinate of the crop Rect.
        float actualCropX = cropWindowX * scaleFactorWidth;
        float actualCropY = cropWindowY * scaleFactorHeight;
        float actualCropWidth = cropWindowWidth * scaleFactorWidth;
        float actualCropHeight = cropWindowHeight * scaleFactorHeight;

        // The int casts truncate. createBitmap throws if the rectangle reaches outside the source
        // bitmap.
        Bitmap croppedBitmap = Bitmap.createBitmap(
                displayedBitmap,
                (int) actualCropX,
                (int) actualCropY,
                (int) actualCropWidth,
                (int) actualCropHeight
        );
        return croppedBitmap;
    }

    /**
     * Draw the image and get the bitmap to be able to crop after this.
     */
    private Bitmap getCurrentDisplayedImage() {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        Bitmap result = Bitmap.createBitmap(mImageView.getWidth(), mImageView.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(result);
        // Captures the current zoom and pan exactly as drawn.
        mImageView.draw(c);
        return result;
    }

    private Bitmap getBitmap(Uri uri) {
        Bitmap returnedBitmap = null;
        try {
            // Decode image size
            InputStream in = mContentResolver.openInputStream(uri);
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            // Only outWidth/outHeight are filled and no pixels are allocated. The stream is
            // consumed, so it is reopened for the real decode.
            BitmapFactory.decodeStream(in, null, boundsOptions);
            in.close();

            int scale = 1;
            if (boundsOptions.outHeight > IMAGE_MAX_SIZE ||
                    boundsOptions.outWidth > IMAGE_MAX_SIZE) {
                // Picks the power of two nearest to the ratio of the longer side to 2048. 4096 px
                // gives 2 (2048 px). 6000 px gives 4 (1500 px). 2800 px rounds to 1, so the result
                // can still exceed 2048.
                scale =
                        (int) Math.pow(2, (int) Math.round(Math.log(IMAGE_MAX_SIZE /
                                (double) Math.max(boundsOptions.outHeight, boundsOptions.outWidth)) / Math.log(0.5)));
            }
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = scale;
            in = mContentResolver.openInputStream(uri);
            Bitmap decodedBitmap = BitmapFactory.decodeStream(in, null, bitmapOptions);
            in.close();

            ExifInterface ei = new ExifInterface(uri.getPath());
            returnedBitmap = checkAndRotateBitmap(decodedBitmap, ei);

        } catch (FileNotFoundException e) {
            L.e(e);
        } catch (IOException e) {
            L.e(e);
        }
        return returnedBitmap;
    }

    /**
     * Check if the orientation of the file is 90, 180 or 270 and rotate it properly
     */
    private Bitmap checkAndRotateBitmap(Bitmap bitmap, ExifInterface ei) {
        Bitmap returnedBitmap;
        // A missing tag defaults to normal, so the bitmap is returned unrotated.
        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {

            case ExifInterface.ORIENTATION_ROTATE_90:
                returnedBitmap = rotateImage(bitmap, 90);
                // The source is recycled only once a rotated copy exists. The default branch
                // returns the same object, so it must not be recycled there.
                bitmap.recycle();
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                returnedBitmap = rotateImage(bitmap, 180);
                bitmap.recycle();
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                returnedBitmap = rotateImage(bitmap, 270);
                bitmap.recycle();
                break;

            default:
                returnedBitmap = bitmap;
        }
        return returnedBitmap;
    }

    /**
     * Rotate the image
     */
    private Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // Rotating by 90 or 270 swaps width and height. Filtering is on for smoother pixels.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ok:
                // The overlay used is whatever fileUrl holds when the task runs.
                new PrepareCombinedBitmap().execute();
                break;
            case R.id.cancel:
                MainActivity.RETURN_TO_HOME_FRAGMENT = true;
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(ArImage arImage) {
        // A null item, or a second tap on the frame shown, hides the overlay and clears fileUrl,
        // and the combined image then has no overlay.
        if (arImage != null && frontImage.getVisibility() == View.VISIBLE && arImage.getValueString(ArImage.FILE).equals(fileUrl)) {
            arImage = null;
        }
        if (arImage != null) {
            frontImage.setVisibility(View.VISIBLE);
        } else {
            frontImage.setVisibility(View.INVISIBLE);
        }
        fileUrl = null;
        if (arImage != null) {
            fileUrl = arImage.getValueString(ArImage.FILE);
        }
        frontImage.loadImageFrom(fileUrl);
    }

    /**
     * Save the combined image from the cropped bitmap and the overlay to the local storage in background.
     */
    class PrepareCombinedBitmap extends AsyncTask<Void, Void, Uri> {

        private Bitmap bitmap;

        /**
         * The view is drawn on the UI thread, before the work moves to the background.
         */
        @Override
        protected void onPreExecute() {
            bitmap = getCroppedImage();
        }

        /**
         * Return the Uri of the combined bitmap.
         *
         * @return the Uri of the combined bitmap, or null when it could not be saved.
         */
        @Override
        protected Uri doInBackground(Void... params) {
            //Load the bitmap to draw over the cropped one
            Bitmap bitmapOverlay = ImageLoader.getInstance().loadImageSync(fileUrl);

            //In case we are not able to load the overlay, keep only the cropped image.
            if (bitmapOverlay != null) {
                // The overlay is stretched to the crop size without keeping its aspect ratio.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapOverlay, bitmap.getWidth(), bitmap.getHeight(), false);
                Canvas canvas = new Canvas(bitmap);
                // The identity matrix draws the overlay at the top-left corner.
                canvas.drawBitmap(scaledBitmap, new Matrix(), null);
            }
            File file = saveBitmapToFile(bitmap);
            return file != null ? Uri.fromFile(file) : null;
        }

        /**
         * Save the bitmap to local storage and return the file corresponding to the image.
         *
         * @return the file corresponding to the bitmap image, or null when it could not be written
         */
        private File saveBitmapToFile(Bitmap bitmap) {
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            // The name has one-second resolution, so two saves within the same second get the same
            // name and the second overwrites the first.
            String timeStamp = new SimpleDateFormat(DATE_PATERN).format(new Date());
            File file = new File(picturesDir, createFileName(timeStamp));
            try {
                OutputStream fOut = new FileOutputStream(file);
                bitmap.compress(mOutputFormat, 90, fOut);
                fOut.flush();
                fOut.close();
                // Registers the file path so the gallery lists the image. Scanned after the stream
                // is closed, so the indexed file is complete.
                MediaScannerConnection.scanFile(CreateCameraImageActivity.this, new String[] { file.getPath() }, new String[] { "image/jpeg" }, null);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file;
        }

        /**
         * Create the file name of the output image and add the app name at the beginning.
         *
         * @param timeStamp the time stamp to add to the file to make it unique.
         * @return filename.
         */
        private String createFileName(String timeStamp) {
            return getString(R.string.app_name) + timeStamp + ".jpg";
        }

        private static final String DATE_PATERN = "yyyyMMdd_HHmmss";

        /**
         * Open the Image Share intent after save the image.
         */
        @Override
        protected void onPostExecute(Uri uri) {
            super.onPostExecute(uri);
            // A failed save shows an error and stays here, so the user can try again.
            if (uri == null) {
                Toast.makeText(CreateCameraImageActivity.this, helper.getString(R.string.translation_error_occurred), Toast.LENGTH_SHORT).show();
                return;
            }
            Intent i = new Intent(CreateCameraImageActivity.this, ImageShareActivity.class);
            i.putExtra(CHOOSEN_IMAGE_BUNDLE_KEY, uri);
            startActivity(i);
            // Finishing here means leaving the share screen does not return to this crop screen.
            finish();
        }
    }

    /**
     * Refreshes the overlay images for cameraId from the API. On ApiException it logs and still
     * reloads the local table.
     */
    class DownloadDataAsync extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                ApiCommunicator.getInstance(CreateCameraImageActivity.this).updatePictureFrame(ArImageTable.getInstance(), lang, token, cameraId);
            } catch (ApiException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the UI thread. The adapter exists because setView ran before execute().
            arImageAdapter.setData(ArImageTable.getInstance().getAllArImagesForId(cameraId));
        }
    }
}
