/*
 * Binds a sub-event row to the date, title, place and action views inherited from
 * EventSectionItemHolder. It uses an overload that also takes two row colours and a click listener
 * shared by the caller. Each visible action view is tagged with the item, so that listener can
 * tell which row was tapped.
 */
package adidas.app3.holder;

import adidas.app3.model.EventItem;
import adidas.app3.model.PlaceItem;
import adidas.app3.model.SubEventItem;
import adidas.app3.util.StringUtils;

import android.content.Context;
import android.view.View;

public class SubSectionItemHolder extends EventSectionItemHolder {
	public SubSectionItemHolder(Context context) {
		super(context);
	}

	public void setValue(SubEventItem item, int position, int color, int secondColor, View.OnClickListener onClickListener) {
		// On a null item nothing is changed and the views keep their earlier content.
		if (item != null) {
			dateTv.setText(item.getFromToDate());
			titleTv.setText(item.getValueString(EventItem.NAME));
			PlaceItem place = item.getPlaceItem();
			// The place line hides only when there is neither a linked place nor a place name; a
			// linked place's name wins over the plain name.
			if (place == null && StringUtils.isBlank(item.getPlaceName())) {
				placeTv.setVisibility(View.GONE);
			} else {
				if (place == null) {
					placeTv.setText(item.getPlaceName());
				} else {
					placeTv.setText(place.getValueString(PlaceItem.NAME));
				}
				placeTv.setVisibility(View.VISIBLE);
			}
			if (item.isMoreInfoVisable()) {
				moreInfoTv.setVisibility(View.VISIBLE);
				moreInfoTv.setOnClickListener(onClickListener);
				moreInfoTv.setTag(item);
			} else {
				// INVISIBLE keeps the view's space in the layout, unlike GONE.
				moreInfoTv.setVisibility(View.INVISIBLE);
			}

			if (item.isDetailedTimingVisable()) {
				detailedTimingTv.setVisibility(View.VISIBLE);
				detailedTimingTv.setOnClickListener(onClickListener);
				detailedTimingTv.setTag(item);
			} else {
				detailedTimingTv.setVisibility(View.INVISIBLE);
			}

			if (item.isSeeLocationVisable()) {
				seeLocationTv.setVisibility(View.VISIBLE);
				seeLocationTv.setOnClickListener(onClickListener);
				seeLocationTv.setTag(item);
			} else {
				// The see-location link collapses fully only when the place line is gone too;
				// otherwise it keeps its space.
				if (placeTv.getVisibility() == View.GONE) {
					seeLocationTv.setVisibility(View.GONE);
				} else {
					seeLocationTv.setVisibility(View.INVISIBLE);
				}
			}

			// Alternates row colours: positions 0 and 2 take color, 1 and 3 take secondColor.
			if (position % 2 == 0) {
				mainView.setBackgroundColor(color);
			} else {
				mainView.setBackgroundColor(secondColor);
			}
		}
	}

}
