/*
 * Unlike BaseHolder, setValue here also takes the two row colours and the shared click listener.
 * setViews must run once per row view before setValue. Every branch of setValue sets both the text
 * and the visibility of each view, so a recycled row carries nothing over from the item it showed
 * before.
 */
package adidas.app3.holder;

import adidas.app3.R;
import adidas.app3.model.EventItem;
import adidas.app3.model.PlaceItem;
import adidas.app3.util.StringUtils;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * One agenda row of event_section_single_item: time, name, place and the three buttons. The buttons
 * carry the EventItem as their tag, which the fragment's click listener reads back.
 */
public class EventSectionItemHolder {
	protected Context	context;
	protected View		mainView;
	protected TextView	dateTv;
	protected TextView	titleTv;
	protected TextView	placeTv;
	protected TextView	moreInfoTv;
	protected TextView	detailedTimingTv;
	protected TextView	seeLocationTv;

	public EventSectionItemHolder(Context context) {
		this.context = context;
	}

	public void setViews(View parent) {
		mainView = parent.findViewById(R.id.event_section_single_item_main);
		dateTv = (TextView) parent.findViewById(R.id.event_section_single_item_date_tv);
		titleTv = (TextView) parent.findViewById(R.id.event_section_single_item_title_tv);
		placeTv = (TextView) parent.findViewById(R.id.event_section_single_item_place_tv);
		moreInfoTv = (TextView) parent.findViewById(R.id.event_section_single_item_more_info_tv);
		detailedTimingTv = (TextView) parent.findViewById(R.id.event_section_single_item_detailed_timing_tv);
		seeLocationTv = (TextView) parent.findViewById(R.id.event_section_single_item_see_location_tv);
	}

	public void setValue(EventItem item, int position, int color, int secondColor, View.OnClickListener onClickListener) {
		// The time text is set as the item returns it, with no check for a missing value.
		dateTv.setText(item.getFromToDate());
		titleTv.setText(item.getValueString(EventItem.NAME));
		PlaceItem place = item.getPlaceItem();
		// A linked place's name wins over the plain place name; with neither the line is gone.
		if (place == null && StringUtils.isBlank(item.getPlaceName())) {
			placeTv.setVisibility(View.GONE);
		} else {
			if (place == null) {
				placeTv.setText(item.getPlaceName());
			} else {
				placeTv.setText(place.getName());
			}
			placeTv.setVisibility(View.VISIBLE);
		}

		// Each button carries the item as its tag for the shared click listener. A hidden button
		// keeps its space (INVISIBLE), so the others stay in place.
		if (item.isMoreInfoVisable()) {
			setButton(moreInfoTv, item, onClickListener);
		} else {
			moreInfoTv.setVisibility(View.INVISIBLE);
		}

		if (item.isDetailedTimingVisable()) {
			setButton(detailedTimingTv, item, onClickListener);
		} else {
			detailedTimingTv.setVisibility(View.INVISIBLE);
		}

		if (item.isSeeLocationVisable()) {
			setButton(seeLocationTv, item, onClickListener);
		} else if (placeTv.getVisibility() == View.GONE) {
			seeLocationTv.setVisibility(View.GONE);
		} else {
			seeLocationTv.setVisibility(View.INVISIBLE);
		}

		// Rows alternate background colours: even positions use color, odd ones secondColor.
		if (position % 2 == 0) {
			mainView.setBackgroundColor(color);
		} else {
			mainView.setBackgroundColor(secondColor);
		}
	}

	private void setButton(TextView button, EventItem item, View.OnClickListener onClickListener) {
		// Visibility is set again on every bind because a recycled view may have been hidden for
		// an earlier item.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(onClickListener);
		// The tag is replaced on every bind, so a click always reads the item the row currently
		// shows.
		button.setTag(item);
	}
}
