/*
 * Binds a rate item to a name label and a custom rating bar, writing each rating change straight
 * back into the item.
 */
package adidas.app3.holder;

import adidas.app3.R;
import adidas.app3.model.RateItem;
import adidas.app3.widget.ratingbar.CustomRatingBar;
import adidas.app3.widget.ratingbar.RatingBarListener;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class RateItemHolder extends BaseHolder<RateItem> {
	private TextView		name;
	private CustomRatingBar	rate;

	public RateItemHolder(Context context) {
		super(context);
	}

	public void setViews(View parent) {
		name = (TextView) parent.findViewById(R.id.rate_item_name);
		rate = (CustomRatingBar) parent.findViewById(R.id.rate_item_rating);
	}

	@Override
	public void setValue(final RateItem item, int position) {
		name.setText(item.getName());
		// Detaching before setRate and re-attaching after means any notification raised while the
		// stored rate is applied reaches no listener rather than the previous item's.
		rate.setListener(null);
		rate.setRate(item.getRate());
		rate.setListener(new RatingBarListener() {

			@Override
			public void onRateChange(int newRate) {
				// Updates the bound item in place with the newly chosen rate.
				item.setRate(newRate);
			}
		});

	}
}
