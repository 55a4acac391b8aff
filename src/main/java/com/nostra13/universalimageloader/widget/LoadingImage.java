package com.nostra13.universalimageloader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Shows a small centered progress bar under a center-cropped image, and loads the image through
 * the shared ImageLoader with this view as the listener.
 */
public class LoadingImage extends RelativeLayout implements ImageLoadingListener{


//-----VARIABLES



    protected boolean is_built = false;
    private String url = null;
    /**
     * Lets requestLayout through while true. See requestLayout.
     */
    protected boolean request = true;
    private String TAG = LoadingImage.class.getSimpleName();
    private ImageView image;
    private ProgressBar pb;
    public int image_sq_size;
    private ImageLoader mImageLoader;

    private Drawable defaultDrawable;




//-----CONSTRUCTORS



    public LoadingImage(Context context) {
        super(context);
        initialSetUp(context);
    }

    public LoadingImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialSetUp(context);
    }

    public LoadingImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialSetUp(context);
    }






//------ANDROID UI EXTENDED METHODS





    private void initialSetUp(Context context) {
        // The progress bar is added before the image, so the full-size image is drawn on top of
        // it. The spinner is only seen while the image holds nothing opaque.
        mImageLoader = ImageLoader.getInstance();
        initProgressBar(context);
        initImageView();
    }

    public void disableProgressBar(){
        pb.setVisibility(GONE);
    }

    @Override
    public void requestLayout() {
        // Every call reaches RelativeLayout while request is true.
        if(request){
            super.requestLayout();
        }
    }

    /**
     * Initialize {@link android.widget.ProgressBar} corresponding to the actual state of
     * loading the picture.
     */
    private void initProgressBar(Context context) {
        pb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        pb.setVisibility(VISIBLE);
        addView(pb, getRelativeLayoutCenterParams());
    }

    private void initImageView(){
        image = new ImageView(getContext());
        image.setLayoutParams(new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image);
    }

    /**
     * Automatically called when the size of LoadingImage changes. Loads the image from the current url again.
     */
    @Override
    protected void onSizeChanged(int xNew, int yNew, int xOld, int yOld) {

        super.onSizeChanged(xNew, yNew, xOld, yOld);
        // Runs on every size change, even before any url has been set, in which case url is still
        // null.
        ImageLoader.getInstance().displayImage(url, image, this);
    }


    /**
     * Call this when you need to load image from url (from activities etc.)
     */
    public void loadImageFrom(String url){

        pb.setVisibility(VISIBLE);
        // Clears the previous picture so the progress bar underneath it can be seen during the
        // load.
        image.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
        setImageTaskData(url);
    }

    /**
     * Same as loadImageFrom(url); the fallbackUrl is passed on but not used for loading.
     */
    public void loadImageFrom(String url, String fallbackUrl){

        pb.setVisibility(VISIBLE);
        image.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
        setImageTaskData(url, fallbackUrl);
    }

    /**
     * Call this to set default image shown when picture loading fails
     */
    public void setDefaultDrawable(Drawable defaultDrawable){
        this.defaultDrawable = defaultDrawable;
    }

    public void setDefaultDrawable(int defaultDrawableId){
        setDefaultDrawable(getResources().getDrawable(defaultDrawableId));
    }


    /**
     * Set new image url to be loaded and start loading it.
     */
    protected void setImageTaskData(String url, String fallbackUrl){
        this.url = url;

        ImageLoader.getInstance().displayImage(url, image, this);

    }

    protected void setImageTaskData(String url){
        this.url = url;

        ImageLoader.getInstance().displayImage(url, image, this);

    }



    /**
     * Return params for correct placement of view into {@link android.widget.RelativeLayout}
     */
    private RelativeLayout.LayoutParams getRelativeLayoutCenterParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        lp.addRule(CENTER_IN_PARENT);
        return lp;
    }

    /*
     * ImageLoader callback methods.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {

       pb.setVisibility(VISIBLE);

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        pb.setVisibility(INVISIBLE);
        // If no default drawable was set, this clears the image.
        image.setImageDrawable(defaultDrawable);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

        // From here is possible to call behavour after the image if successfully loaded
        pb.setVisibility(INVISIBLE);
        image.setImageBitmap(loadedImage);

    }

    /**
     * The image keeps whatever it showed before the cancelled load.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {

        //Hide progress bar.
        pb.setVisibility(INVISIBLE);
    }


    /**
     * Call this instead of setImageBitmap(Bitmap bitmap).
     */
    public void addImageToLayout(String source_url, Bitmap bitmap) {

        addImageToLayout(bitmap);
    }


    public void addImageToLayout(Bitmap bitmap) {

        image.setImageBitmap(bitmap);
    }


    public void loadDefault(Drawable defaultDrawable){
        image.setImageDrawable(defaultDrawable);
    }


    public void loadDefault(){
        // Uses the current default. If none was set, the image is cleared.
        loadDefault(defaultDrawable);
    }


}
