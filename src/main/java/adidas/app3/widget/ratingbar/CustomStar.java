/*
 * Measures with the normal View rules, then replaces the height with the measured width, resolved
 * against the height spec.
 */
package adidas.app3.widget.ratingbar;

import android.content.Context;
import android.view.View;

/**
 * One star of CustomRatingBar. The star image is the view's background; the view is as high as it
 * is wide (unless its height is fixed), so the weighted stars of a row stay square.
 */
public class CustomStar extends View {

	public CustomStar(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// For example, a width of 40 with an unspecified height gives 40x40, and with an AT_MOST
		// height of 30 gives 40x30.
		int width = getMeasuredWidth();
		// A fixed height in the layout still wins; otherwise the star is square.
		setMeasuredDimension(width, resolveSize(width, heightMeasureSpec));
	}
}
