/*
 * Builds a row of clickable star views whose taps set a 1-based rating and report it to an
 * optional RatingBarListener. Every constructor builds the stars once, with ids and tags from 0 to
 * rateStarsNumber - 1. The click handler, the touch handler and setRate all look the stars up by
 * those ids, lighting each star up to the chosen one and dimming the rest.
 */
package adidas.app3.widget.ratingbar;

import adidas.app3.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class CustomRatingBar extends LinearLayout {
	private RatingBarListener listener;
	private int activeImageResource = R.drawable.star_on;
	private int inactiveImageResource = R.drawable.star_off;
	/**
	 * Star count; ids run from 0 to 9, so ratings run from 0 to 10.
	 */
	private int rateStarsNumber = 10;
	private int rate = 0;

	public CustomRatingBar(Context context) {
		super(context);
		setImages();
	}

	public CustomRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Every constructor builds the stars.
		setImages();
	}

	public CustomRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImages();
	}

	public void setListener(RatingBarListener listener) {
		this.listener = listener;
	}

	private void setImages() {
		removeAllViews();
		for (int i = 0; i < rateStarsNumber; i++) {
			CustomStar star = new CustomStar(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			star.setLayoutParams(lp);
			star.setBackgroundResource(inactiveImageResource);
			star.setTag(i);
			star.setId(i);
			star.setClickable(true);

			star.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					int selectedId = v.getId();
					LinearLayout ll = (LinearLayout) v.getParent();
					for (int j = 0; j < rateStarsNumber; j++) {
						if (j <= selectedId)
							ll.findViewById(j).setBackgroundResource(
									activeImageResource);
						else
							ll.findViewById(j).setBackgroundResource(
									inactiveImageResource);

					}
					// Ids are 0-based, so tapping the third star (id 2) gives a rating of 3.
					rate = selectedId + 1;
					if (listener != null)
						listener.onRateChange(rate);
				}
			});

			star.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {

					int selectedId = v.getId();
					LinearLayout ll = (LinearLayout) v.getParent();
					for (int j = 0; j < rateStarsNumber; j++) {
						if (j <= selectedId)
							ll.findViewById(j).setBackgroundResource(
									activeImageResource);
						else
							ll.findViewById(j).setBackgroundResource(
									inactiveImageResource);

					}
					rate = selectedId + 1;
					if (listener != null)
						listener.onRateChange(rate);
					// Returning false leaves the event unconsumed, so the clickable star still
					// delivers its click.
					return false;
				}
			});
			addView(star);
		}
	}

	/**
	 * Unlike a tap, this does not notify the listener; star j lights when j < rate, so 0 clears
	 * every star and 3 lights ids 0 to 2.
	 */
	public void setRate(int rate) {
		this.rate = rate;
		for (int j = 0; j < rateStarsNumber; j++) {
			if (j < rate)
				findViewById(j).setBackgroundResource(activeImageResource);
			else
				findViewById(j).setBackgroundResource(inactiveImageResource);
		}
	}

	/**
	 * Stars built earlier keep their current background until the next tap or setRate call.
	 */
	public void setInactiveImageResource(int resourceId) {
		this.inactiveImageResource = resourceId;
	}

	public void setActiveImageResource(int resourceId) {
		this.activeImageResource = resourceId;
	}

	public int getRating() {
		return rate;
	}
}
