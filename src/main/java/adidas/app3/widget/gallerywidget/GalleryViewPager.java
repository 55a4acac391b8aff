/*
 * ViewPager that lets page swipes through only when the current zoomable image allows them. Each
 * touch event is reduced to an x and y offset from the last ACTION_DOWN. If the current
 * TouchImageView says the pager can scroll, the event goes to ViewPager; otherwise it goes only
 * when the image is at an edge and the finger moves away from that edge. setmCurrentView must be
 * called before touches arrive.
 */
package adidas.app3.widget.gallerywidget;

import adidas.app3.util.Loger;
import adidas.app3.widget.touchview.TouchImageView;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

    public static final Loger LOG = new Loger(GalleryViewPager.class);

    /**
     * Point of the latest ACTION_DOWN; MOVE and UP offsets are measured from it.
     */
    PointF last;

    private TouchImageView mCurrentView;

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private float[] handleMotionEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                last = new PointF(ev.getX(0), ev.getY(0));
                break;

            // MOVE falls through to UP, so both return the offset from the down point. For
            // example, down at x=300 and move to x=250 gives dx=-50. Other actions return an empty
            // array.
            case MotionEvent.ACTION_MOVE:

            case MotionEvent.ACTION_UP:
                PointF curr = new PointF(ev.getX(0), ev.getY(0));

                float dx = curr.x - last.x;

                float dy = curr.y - last.y;
                return new float[]{dx, dy};


        }
        return new float[0];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = false;
        // Every release reaches the pager, whatever the branches below decide.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            super.onTouchEvent(event);
        float[] difference = handleMotionEvent(event);
        if (mCurrentView.pagerCanScroll()) {
            ret = super.onTouchEvent(event);
        } else if (difference != null && difference.length > 0 && mCurrentView.isOnRightSide() && difference[0] < 0) {
            ret = super.onTouchEvent(event);
        } else if (difference != null && difference.length > 0 && mCurrentView.isOnLeftSide() && difference[0] > 0) {
            ret = super.onTouchEvent(event);
        } else if ((difference == null || difference.length == 0) && (mCurrentView.isOnLeftSide() || mCurrentView.isOnRightSide())) {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean ret = false;
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP)
            super.onInterceptTouchEvent(event);
        float[] difference = handleMotionEvent(event);
        if (mCurrentView.pagerCanScroll()) {
            // Only this branch catches exceptions from the base class; a failure is logged and the
            // event is not intercepted.
            try {
                ret = super.onInterceptTouchEvent(event);
            } catch (Exception e) {
                LOG.e("B\u0142ad podczas przechwytywania zdarzenia touch: ", e);
            }
        } else if (difference != null && difference.length > 0 && mCurrentView.isOnRightSide() && difference[0] < 0) {
            ret = super.onInterceptTouchEvent(event);
        } else if (difference != null && difference.length > 0 && mCurrentView.isOnLeftSide() && difference[0] > 0) {
            ret = super.onInterceptTouchEvent(event);
        } else if ((difference == null || difference.length == 0) && (mCurrentView.isOnLeftSide() || mCurrentView.isOnRightSide())) {
            ret = super.onInterceptTouchEvent(event);
        }
        return ret;
    }


    public TouchImageView getmCurrentView() {
        return mCurrentView;
    }

    public void setmCurrentView(TouchImageView mCurrentView) {
        this.mCurrentView = mCurrentView;
    }
}
