/*
 * Shows a zoomable TouchImageView whose picture is fetched through the shared Universal Image
 * Loader, with a centered progress bar while the load runs. setUrl stores the url and hands it to
 * the loader with this view as the listener. The four listener callbacks switch visibility between
 * the image and the spinner, and a completed load is kept in loadedBitmap. onSizeChanged reloads
 * the stored url, and both save methods work from loadedBitmap, so they return a Uri only after
 * some load has completed. The deprecated nested AsyncTask downloads and decodes a bitmap on its
 * own and reports whole-percent progress.
 */
package adidas.app3.widget.touchview;

import adidas.app3.R;
import adidas.app3.util.Loger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * General image view which can display images from url. Supply {@link UrlTouchImageView} with {@link #setUrl(String)}
 * method.
 * <p/>
 * In {@link UrlTouchImageView} there is default progress bar included which is shown while the image is loading.
 */
public class UrlTouchImageView extends RelativeLayout implements ImageLoadingListener {

    public static final Loger LOG = new Loger(UrlTouchImageView.class);

    protected Context mContext;

    /*
    image
     */
    protected TouchImageView mImageView;
    /**
     * Loader target wrapping mImageView; displayImage is given this wrapper rather than the view,
     * so results land in the touch view.
     */
    private ImageViewAware imageViewAware;
    /**
     * Set only in onLoadingComplete and never cleared, so after a later failed load the save
     * methods still write the earlier image.
     */
    private Bitmap loadedBitmap;

    /*
    progressbar
     */
    protected ProgressBar mProgressBar;
    /**
     * Shared singleton fetched in init, which the constructors run before setUrl or onSizeChanged
     * can use it.
     */
    private ImageLoader loader;
    private String url;

    public UrlTouchImageView(Context ctx) {
        super(ctx);
        mContext = ctx;
        init(ctx);
    }

    public UrlTouchImageView(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        mContext = ctx;
        init(ctx);
    }

    public TouchImageView getImageView() {
        return mImageView;
    }

    /**
     * Children are added image first, then progress bar, so the bar is drawn above the image while
     * both are visible.
     */
    protected void init(Context context) {
        mImageView = new TouchImageView(mContext);

        imageViewAware = new ImageViewAware(mImageView, false);
        LayoutParams params =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        mImageView.setLayoutParams(params);
        addView(mImageView);

        // hide mImageView, to be shown when image has been loaded
        mImageView.setVisibility(GONE);

        // ProgressBar
        LayoutParams params1 =
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
        params1.addRule(RelativeLayout.CENTER_VERTICAL);
        params1.setMargins(30, 0, 30, 0);

        // initial inflate and stylization of mProgressBar

        mProgressBar = (ProgressBar) LayoutInflater.from(context).inflate(R.layout.loading_image, null);
        loader = ImageLoader.getInstance();
        addView(mProgressBar, getRelativeLayoutCenterParams());

    }

    public String getUrl() {
        return url;
    }

    /**
     * Set url of the image
     */
    public void setUrl(String url) {
        // The image is hidden before the request so a previous picture is not shown while the new
        // one loads.
        this.url = url;
        mImageView.setVisibility(GONE);
        loader.displayImage(url, imageViewAware, this);
    }

    /**
     * Writes the last successfully loaded bitmap to the system image gallery with an empty title.
     * Returns null if no load has completed yet or the gallery refuses the image.
     */
    public Uri saveImageAndgetImageUri() {
        Uri imgUri = null;
        if (loadedBitmap != null) {
            //这里就是将Bitmap保存到手机的地方
            String imageUri =
                    MediaStore.Images.Media.insertImage(mContext.getContentResolver(), loadedBitmap, "",
                            null);
            //返回的是String类型的疑似存储图片的相对路径，把它变成Uri需要Uri.parse()
            imgUri = imageUri != null ? Uri.parse(imageUri) : null;
        }
        return imgUri;
    }

    /**
     * Writes the last loaded bitmap as a JPEG at quality 80 into the app's external cache
     * directory. Returns null when no load has completed yet or the write fails.
     */
    public Uri saveImageToTempAndGetUri() {
        Uri imgUri = null;
        if (loadedBitmap != null) {
            // The file name is the current time in milliseconds, e.g. 1234567890123.jpg, so two
            // saves within the same millisecond write to the same file.
            File cacheDir = mContext.getApplicationContext().getExternalCacheDir();

            File imgCacheFile =
                    new File(cacheDir, String.valueOf(System.currentTimeMillis())
                            + ".jpg");
            try {
                OutputStream os = new FileOutputStream(imgCacheFile);
                loadedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.flush();
                os.close();
            } catch (Exception e) {
                LOG.e(e);
                Log.e("error", "Error when saving image to cache. ",
                        e);
                return null;
            }
            // Reached only when compress, flush and close all succeeded; any exception already
            // returned null.
            imgUri = Uri.fromFile(imgCacheFile);
        }

        return imgUri;
    }

    /**
     * Wrap-content size centered in the parent; init uses it to place the progress bar.
     */
    private RelativeLayout.LayoutParams getRelativeLayoutCenterParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT));
        lp.addRule(CENTER_IN_PARENT);
        return lp;
    }

    /**
     * Automatically called when the size of UrlTouchImageView changes. Loads the image again if an url is set.
     */
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {
        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // url is null until setUrl runs, so a size change before then starts no load.
        if (url != null) {
            loader.displayImage(url, imageViewAware, this);
        }
    }

    /*
    Implements {@link ImageLoadingListener}.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

        mImageView.setVisibility(GONE);
        mProgressBar.setVisibility(VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // INVISIBLE rather than GONE keeps both children in the layout but leaves the area blank,
        // and loadedBitmap keeps its old value.
        mProgressBar.setVisibility(INVISIBLE);
        mImageView.setVisibility(INVISIBLE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        mProgressBar.setVisibility(INVISIBLE);
        mImageView.setVisibility(VISIBLE);
        // Stored for saveImageAndgetImageUri and saveImageToTempAndGetUri.
        loadedBitmap = loadedImage;
        mImageView.setImageBitmap(loadedImage);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

        // Cancellation shows whatever the image view already holds, over a transparent background.
        mImageView.setVisibility(VISIBLE);
        mImageView.setBackgroundResource(R.color.transparent);
        mProgressBar.setVisibility(INVISIBLE);
    }


    /**
     * setUrl does not use this task; a caller must execute it with the image url as the first
     * argument.
     */
    @Deprecated
    public class ImageLoadTask extends AsyncTask<String, Integer, Bitmap> {

        @Override
        protected Bitmap doInBackground(String... strings) {
            Bitmap bm = null;

            String imageUrl = strings[0];

            try {
                URL aURL = new URL(imageUrl);
                URLConnection conn = aURL.openConnection();
                conn.connect();
                InputStream is = conn.getInputStream();

                int totalLen = conn.getContentLength();

                InputStreamWrapper bis =
                        new InputStreamWrapper(is, 8192, totalLen);

                bis.setProgressListener(new InputStreamWrapper.InputStreamProgressListener() {
                    @Override
                    public void onProgress(float progressValue,
                                           long bytesLoaded, long bytesTotal) {
                        // progressValue is scaled by 100 and truncated, so 0.427 is published as
                        // 42.
                        publishProgress((int) (progressValue * 100));
                    }
                });

                // Any exception from the connection or the decode is caught below, so bm stays
                // null and onPostExecute shows the fallback icon.
                bm = BitmapFactory.decodeStream(bis);
                bis.close();
                is.close();
            } catch (Exception e) {
                LOG.e("Wystąpił błąd podczas przetwarznia obrazu(url: "
                        + imageUrl + " ): ", e);
            }

            return bm;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // A null result shows the bundled icon centered, and a real bitmap uses MATRIX scaling
            // so the image is drawn through the view's image matrix.
            if (result == null) {
                mImageView.setScaleType(ImageView.ScaleType.CENTER);
                Bitmap b =
                        BitmapFactory.decodeResource(UrlTouchImageView.this.getResources(),
                                R.drawable.icon);
                mImageView.setImageBitmap(b);
            } else {
                mImageView.setScaleType(ImageView.ScaleType.MATRIX);
                mImageView.setImageBitmap(result);
            }
            mImageView.setVisibility(VISIBLE);
            // Unlike the listener callbacks, this uses GONE, so the bar also stops taking up
            // layout space.
            mProgressBar.setVisibility(GONE);
        }
    }
}
