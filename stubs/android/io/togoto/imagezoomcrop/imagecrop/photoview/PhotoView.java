// Stand-in for the io.togoto image zoom/crop library: an ImageView whose image is zoomed (pinch, between the minimum and maximum scale) and panned (drag) through its image matrix, keeping the area from the bounds callback covered. Scale 1 is the image's own pixel size.
package io.togoto.imagezoomcrop.imagecrop.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    private PhotoViewAttacher.IGetImageBounds imageBounds;
    private float minimumScale = 1f;
    /**
     * Kept as set; there is no double-tap zoom.
     */
    private float mediumScale = 2f;
    private float maximumScale = 3f;
    private float lastFocusX;
    private float lastFocusY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                float target = Math.max(minimumScale, Math.min(maximumScale, scale * detector.getScaleFactor()));
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                keepBoundsCovered();
                setImageMatrix(matrix);
                return true;
            }
        });
        scaleDetector.setQuickScaleEnabled(false);
    }

    public void addListener(PhotoViewAttacher.IGetImageBounds listener) {
        imageBounds = listener;
    }

    public void setMinimumScale(float minimumScale) {
        this.minimumScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        this.maximumScale = maximumScale;
    }

    public float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the scale about the view's centre.
     */
    public void setScale(float scale) {
        float current = getScale();
        matrix.postScale(scale / current, scale / current, getWidth() / 2f, getHeight() / 2f);
        keepBoundsCovered();
        setImageMatrix(matrix);
    }

    /**
     * A new image starts at the minimum scale, centred.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The ImageView constructor may set an image before this class's fields exist.
        if (scaleDetector != null) {
            centre(minimumScale);
        }
    }

    /**
     * The image keeps its scale and is centred again in the new size.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centre(getScale());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // The drag follows the mean of the pointers still down.
        int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float sumX = 0;
        float sumY = 0;
        int count = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                sumX += event.getX(i);
                sumY += event.getY(i);
                count++;
            }
        }
        if (count == 0) {
            return true;
        }
        float focusX = sumX / count;
        float focusY = sumY / count;
        if (action == MotionEvent.ACTION_MOVE) {
            matrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
            keepBoundsCovered();
            setImageMatrix(matrix);
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    private void centre(float scale) {
        Drawable drawable = getDrawable();
        matrix.reset();
        if (drawable != null) {
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * scale) / 2f,
                    (getHeight() - drawable.getIntrinsicHeight() * scale) / 2f);
        }
        setImageMatrix(matrix);
    }

    /**
     * Moves the image so that it covers the bounds from the callback (or the view): a side
     * smaller than the bounds is centred on them, a larger one may not leave a gap. Nothing
     * moves before the view is laid out.
     */
    private void keepBoundsCovered() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        Rect bounds = imageBounds != null ? imageBounds.getImageBounds() : null;
        RectF area = bounds != null && !bounds.isEmpty() ? new RectF(bounds) : new RectF(0, 0, getWidth(), getHeight());
        RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(image);
        matrix.postTranslate(shift(image.left, image.right, area.left, area.right),
                shift(image.top, image.bottom, area.top, area.bottom));
    }

    private static float shift(float start, float end, float areaStart, float areaEnd) {
        if (end - start <= areaEnd - areaStart) {
            return (areaStart + areaEnd) / 2f - (start + end) / 2f;
        }
        if (start > areaStart) {
            return areaStart - start;
        }
        if (end < areaEnd) {
            return areaEnd - end;
        }
        return 0;
    }
}
