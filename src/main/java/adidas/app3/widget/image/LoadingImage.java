/*
 * Displays an image fetched through Universal Image Loader, with a small progress bar centred
 * behind it, and acts as the listener for its own loads. The layout flags for pinch-to-zoom,
 * square size and uniform-to-fill are read from XML before the child views are built, because they
 * decide which ImageView class and which layout params are created. Each load method clears the
 * picture, shows the bar and hands the URL to the shared loader. The callbacks then hide the bar,
 * show or hide the image and store the bitmap's height-to-width ratio, which onMeasure uses.
 */
package adidas.app3.widget.image;

import adidas.app3.R;
import adidas.app3.util.StringUtils;
import adidas.app3.widget.touchview.TouchImageView;

import android.content.Context;
import android.content.res.TypedArray;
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

public class LoadingImage extends RelativeLayout implements ImageLoadingListener {

	private ImageView image;
	private ProgressBar pb;
	protected boolean isBuilt = false;
	protected int imageSqSize;
	private ImageLoader loader;
	private boolean isPinchToZoomEnable = false;
	private boolean isSquareSize = false;
	private boolean isUniformToFill = false;
	/**
	 * Height divided by width of the last loaded bitmap. It stays -1 until a load completes, which
	 * keeps the uniform-to-fill branch of onMeasure switched off.
	 */
	private double aspectRatio = -1;
	/**
	 * Last URL handed to the loader.
	 */
	private String url = null;

	public ImageView getImage() {
		return image;
	}

	/**
	 * No XML attributes are read here, so every layout flag stays false and a plain center-cropped
	 * ImageView is built.
	 */
	public LoadingImage(Context context) {
		super(context);
		initialSetUp(context);
	}

	public LoadingImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Must run before initialSetUp, because initImageView reads the pinch-to-zoom and
		// uniform-to-fill flags that are set here.
		getAttributes(context, attrs, 0);
		initialSetUp(context);

	}

	public LoadingImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		getAttributes(context, attrs, defStyle);
		initialSetUp(context);
	}

	private void initialSetUp(Context context) {
		loader = ImageLoader.getInstance();
		initProgressBar(context);
		initImageView();
	}

	public void disableProgressBar() {
		pb.setVisibility(GONE);
	}

	public void setFitStyle(ImageView.ScaleType style) {
		image.setScaleType(style);
	}

	public void setSquareSize(boolean squareSize) {
		isSquareSize = squareSize;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// Once an image has loaded, uniform-to-fill takes precedence over square size: the height
		// is the width times the image's ratio. Square size reuses the width spec as the height
		// spec.
		if (isUniformToFill && aspectRatio > 0) {
			// Example: a bitmap 400 wide and 300 high gives a ratio of 0.75, so an 800 px width
			// spec yields an exact 600 px height.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
					(int) (MeasureSpec.getSize(widthMeasureSpec) * aspectRatio), MeasureSpec.EXACTLY));
		} else if (isSquareSize)
			super.onMeasure(widthMeasureSpec, widthMeasureSpec);
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	protected void getAttributes(Context context, AttributeSet attrs,
			int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.LoadingImage, defStyle, 0);
		isPinchToZoomEnable = a.getBoolean(R.styleable.LoadingImage_pinchToZoom, false);
		isSquareSize = a.getBoolean(R.styleable.LoadingImage_squareSize, false);
		isUniformToFill = a.getBoolean(R.styleable.LoadingImage_uniformToFill, false);
		a.recycle();
	}

	private void initProgressBar(Context context) {
		pb = new ProgressBar(context, null,
				android.R.attr.progressBarStyleSmall);
		pb.setVisibility(View.VISIBLE);
		// The bar is added before the image, so the image is drawn above it; the transparent
		// drawable set by the load methods keeps the bar visible while loading.
		this.addView(pb, getRelativeLayoutCenterParams());
	}

	private void initImageView() {
		// A TouchImageView keeps its own scale type; only the plain ImageView is center-cropped.
		if (isPinchToZoomEnable) {
			image = new TouchImageView(getContext());
		} else {
			image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		if (isUniformToFill) {
			// Wrap-content height with adjusted view bounds lets the image follow the bitmap's
			// proportions.
			image.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			image.setAdjustViewBounds(true);
		} else
			image.setLayoutParams(new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.addView(image);
	}

	public void loadImageFrom(String url) {
		// A null, empty or literal "null" URL only hides the bar; the current image stays and no
		// request is made.
		if (url == null || "".equals(url) || "null".equals(url))
			pb.setVisibility(INVISIBLE);
		else {
			pb.setVisibility(VISIBLE);
			// Clears the previous picture so that only the bar shows while the new one loads.
			image.setImageDrawable(getResources().getDrawable(
					android.R.color.transparent));
			// The URL passes through StringUtils.removeHashFromUrl first; loadYouTubeImageFrom
			// follows the same path without that step.
			setImageTaskData(StringUtils.removeHashFromUrl(url));
		}
	}
	
	public void loadYouTubeImageFrom(String url) {
		if (url == null || "".equals(url) || "null".equals(url))
			pb.setVisibility(INVISIBLE);
		else {
			pb.setVisibility(VISIBLE);
			image.setImageDrawable(getResources().getDrawable(
					android.R.color.transparent));
			setImageTaskData(url);
		}
	}

	/**
	 * Unlike the single-URL overload, this does no empty-URL check before loading.
	 */
	public void loadImageFrom(String url, String fallbackUrl) {
		pb.setVisibility(VISIBLE);
		image.setImageDrawable(getResources().getDrawable(
				android.R.color.transparent));
		setImageTaskData(url, fallbackUrl);
	}

	protected void setImageTaskData(String url, String fallbackUrl) {
		this.url = url;
		// Passing this view as the listener routes the callbacks below to this request.
		loader.displayImage(url, image, this);
	}

	protected void setImageTaskData(String url) {
		this.url = url;
		loader.displayImage(this.url, image, this);
	}

	private LayoutParams getRelativeLayoutCenterParams() {
		LayoutParams lp = new LayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		return lp;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		pb.setVisibility(View.VISIBLE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		pb.setVisibility(View.INVISIBLE);
		// After a failure both the bar and the image stay hidden until a load completes.
		this.image.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view,
			Bitmap loadedImage) {
		pb.setVisibility(View.INVISIBLE);
		// Shown again after an earlier failed load hid it.
		this.image.setVisibility(View.VISIBLE);
		this.image.setImageBitmap(loadedImage);
		// Multiplying by 1.0 forces floating-point division; a bitmap 300 wide and 400 high gives
		// about 1.33.
		aspectRatio = loadedImage.getHeight() * 1.0 / loadedImage.getWidth();
		
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		pb.setVisibility(View.INVISIBLE);
	}

	public void addImageToLayout(String sourceUrl, Bitmap bitmap) {
		addImageToLayout(bitmap);
	}

	public void addImageToLayout(Bitmap bitmap) {
		image.setImageBitmap(bitmap);
	}

	/**
	 * Sets the drawable directly and leaves the progress bar as it is.
	 */
	public void loadDefault(Drawable defaultDrawable) {
		image.setImageDrawable(defaultDrawable);
	}

}
