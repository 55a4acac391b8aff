/*
 * The view keeps one Matrix that maps the drawable onto the screen, and saveScale, the zoom
 * relative to the fitted size. fitImage rebuilds the fitted matrix whenever the drawable or the
 * size changes. onTouchEvent feeds every event to the ScaleGestureDetector, whose listener scales
 * about the fingers' focus, and pans the matrix by the finger's movement while zoomed. After each
 * scale or pan, fixTranslation pulls the image back so it is centred or covers the view. Every
 * change is pushed with setImageMatrix, which the MATRIX scale type draws with.
 */
package adidas.app3.widget.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom (1x to 3x of the fitted size) and drag while zoomed. A new image or a
 * new view size fits the image into the view, centred. GalleryViewPager asks pagerCanScroll,
 * isOnLeftSide and isOnRightSide whether a swipe should page instead of moving the image.
 * Zoom works with the MATRIX scale type set here; after setScaleType with another type the view
 * behaves as a plain ImageView.
 */
public class TouchImageView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;
    /**
     * Pixels of tolerance when checking whether an edge of the image touches the view's edge.
     */
    private static final float EDGE_SLOP = 1f;

    private Matrix matrix;
    /**
     * Scratch array reused by every Matrix.getValues call, so no array is allocated per touch
     * event.
     */
    private float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    /**
     * Zoom on top of the fitted size: 1 = fitted.
     */
    private float saveScale = MIN_SCALE;
    /**
     * Position of the previous event, used to turn each move into a delta.
     */
    private PointF last = new PointF();
    private boolean dragging = false;

    public TouchImageView(Context context) {
        super(context);
        matrix = new Matrix();
        // setScaleType runs after the matrix exists. A drawable set before that is not fitted
        // until the next onSizeChanged.
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new image drops any zoom and starts fitted at 1x.
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout, width and height are 0 and fitImage leaves an identity matrix;
        // this call fits the image once the size is known.
        fitImage();
    }

    private boolean isZoomEnabled() {
        return getScaleType() == ScaleType.MATRIX;
    }

    /**
     * Scales the drawable to fit the view, keeping its proportions, and centres it.
     */
    private void fitImage() {
        // setImageDrawable may run from the ImageView constructor, before the matrix exists.
        if (matrix == null || !isZoomEnabled()) {
            return;
        }
        // The fit scale lives in the matrix, so the extra zoom starts again at 1.
        saveScale = MIN_SCALE;
        matrix.reset();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // With no drawable, an unknown intrinsic size (-1) or a view not yet laid out, the
        // identity matrix is applied instead.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            float imageWidth = drawable.getIntrinsicWidth();
            float imageHeight = drawable.getIntrinsicHeight();
            // For example, a 1000x500 image in a 400x400 view gives min(0.4, 0.8) = 0.4, so the
            // image is drawn 400x200 and moved down by (400 - 200) / 2 = 100.
            float scale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
            matrix.setScale(scale, scale);
            matrix.postTranslate((viewWidth - imageWidth * scale) / 2, (viewHeight - imageHeight * scale) / 2);
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isZoomEnabled() || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so a pinch is tracked even when the switch below
        // ignores the move.
        scaleDetector.onTouchEvent(event);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                last.set(event.getX(), event.getY());
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Panning happens only beyond the fitted size and outside a pinch. At 1x a drag
                // leaves the image in place, which lets the GalleryViewPager page.
                if (dragging && !scaleDetector.isInProgress() && saveScale > MIN_SCALE) {
                    matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                    fixTranslation();
                }
                // last is updated on every move, even when nothing pans, so the first pan after a
                // pinch starts without a jump.
                last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on dragging with a finger that stays down.
                int upIndex = event.getActionIndex();
                // Picks pointer 0 or 1, whichever was not lifted. For example, lifting index 0
                // carries on from index 1.
                int otherIndex = upIndex == 0 ? 1 : 0;
                last.set(event.getX(otherIndex), event.getY(otherIndex));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        setImageMatrix(matrix);
        // Consuming every event, the ACTION_DOWN included, keeps the later events of the gesture
        // coming to this view.
        return true;
    }

    /**
     * Keeps the image on screen: a side smaller than the view is centred, a larger one may not
     * leave a gap at either edge.
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        matrix.getValues(values);
        // The scale is uniform, so MSCALE_X serves for both axes.
        float scale = values[Matrix.MSCALE_X];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        // The content size is the intrinsic size times the full matrix scale, fit and zoom
        // together.
        float fixX = getFixTranslation(transX, getWidth(), drawable.getIntrinsicWidth() * scale);
        float fixY = getFixTranslation(transY, getHeight(), drawable.getIntrinsicHeight() * scale);
        if (fixX != 0 || fixY != 0) {
            matrix.postTranslate(fixX, fixY);
        }
    }

    /**
     * Returns the shift to add to trans. For example, with view 400 and content 800, trans must
     * lie in [-400, 0]: trans 50 returns -50 and trans -450 returns 50. Content of 200 is always
     * moved to trans 100, whatever trans was.
     */
    private float getFixTranslation(float trans, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return (viewSize - contentSize) / 2 - trans;
        }
        float minTrans = viewSize - contentSize;
        if (trans < minTrans) {
            return minTrans - trans;
        }
        if (trans > 0) {
            return -trans;
        }
        return 0;
    }

    /**
     * True while the image is not zoomed in, so a swipe pages.
     */
    public boolean pagerCanScroll() {
        // A view with zoom turned off never pans, so it always lets the pager scroll.
        return !isZoomEnabled() || saveScale <= MIN_SCALE;
    }

    /**
     * True when the image's left edge is at (or right of) the view's left edge.
     */
    public boolean isOnLeftSide() {
        matrix.getValues(values);
        // The image's left edge is at MTRANS_X. For example, -0.5 still counts as touching the
        // edge within EDGE_SLOP.
        return values[Matrix.MTRANS_X] >= -EDGE_SLOP;
    }

    /**
     * True when the image's right edge is at (or left of) the view's right edge.
     */
    public boolean isOnRightSide() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            // With no image there is nothing to pan, so the swipe may page.
            return true;
        }
        matrix.getValues(values);
        // The right edge is the left edge plus the scaled width. For example, transX -400 and
        // width 800 give 400, which is at the right edge of a 400-wide view.
        float right = values[Matrix.MTRANS_X] + drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
        return right <= getWidth() + EDGE_SLOP;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // For example, saveScale 2.5 and a pinch factor of 1.5 would give 3.75, which is
            // clamped to 3.
            float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, saveScale * detector.getScaleFactor()));
            // The factor is relative to the current zoom because postScale multiplies the existing
            // matrix; here 3 / 2.5 = 1.2.
            float factor = newScale / saveScale;
            saveScale = newScale;
            // Scaling about the focus keeps the point between the fingers still on screen.
            matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
            fixTranslation();
            return true;
        }
    }
}
