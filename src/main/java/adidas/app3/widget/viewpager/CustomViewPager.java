/*
 * setOrientation chooses the mode. Vertical installs VerticalPageTransformer and turns overscroll
 * off; horizontal removes the transformer and clears what it left on the pages. In vertical mode
 * both touch entry points pass the event through swapXY, so ViewPager's horizontal drag logic
 * reads finger movement along y. The transformer undoes ViewPager's sideways page offset and
 * applies the same offset vertically. onInterceptTouchEvent swaps the event back after use,
 * because the same MotionEvent object then goes on to the children.
 */
package adidas.app3.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages horizontally (orientation 0) or vertically (orientation 1). Vertical paging
 * swaps the touch coordinates, so a vertical swipe drives the horizontal pager, and a page
 * transformer moves each page up or down instead of sideways.
 */
public class CustomViewPager extends ViewPager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    /**
     * Starts horizontal, so the pager behaves as a plain ViewPager until setOrientation(VERTICAL).
     */
    private int orientation = HORIZONTAL;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 1 = vertical, any other value = horizontal.
     */
    public void setOrientation(int orientation) {
        if (orientation == VERTICAL) {
            this.orientation = VERTICAL;
            setPageTransformer(true, new VerticalPageTransformer());
            // ViewPager draws its overscroll glow at the left and right edges, which would not
            // match a vertical swipe.
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            this.orientation = HORIZONTAL;
            setPageTransformer(false, null);
            // Pages already laid out keep what the vertical transformer set on them.
            for (int i = 0; i < getChildCount(); i++) {
                View page = getChildAt(i);
                page.setTranslationX(0);
                page.setTranslationY(0);
                page.setAlpha(1);
            }
        }
    }

    private boolean isVertical() {
        return orientation == VERTICAL;
    }

    /**
     * Maps the event's y onto the x axis and x onto y, scaled to the view's size.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        // Before layout the sizes are 0 and the event passes unchanged, which avoids a division by
        // zero.
        if (width > 0 && height > 0) {
            // For example, in a 400x800 view a touch at (100, 600) becomes (300, 200). The scaling
            // maps a full-height swipe onto a full-width one, so page thresholds keep their
            // proportions.
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isVertical()) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Children that get the event must see their own coordinates.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isVertical()) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Cancels the pager's sideways move and slides the page vertically instead.
     */
    private static class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {
            // position is the page's offset in page widths: 0 is shown, and -1 or 1 is one page
            // away.
            if (position < -1 || position > 1) {
                // Off screen.
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                // ViewPager has already shifted the page by position times its width, so this puts
                // it back in place. For example, at 0.5 it moves back half a width and down half a
                // height.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
