/*
 * Lays menu items out as tiles in four containers of one content view: ordinary items alternate
 * between a left and a right column, and items whose class id is Imprint or QrSection go to bottom
 * containers. buildTilesFromData clears the containers and sends each item, in list order, through
 * checkIfSpecialElement to one of two inflating helpers. Each tile carries its item as its view
 * tag along with the shared click listener, so the listener can tell which item was tapped.
 */
package adidas.app3.builders;

import adidas.app3.R;
import adidas.app3.fragments.MenuFragment;
import adidas.app3.model.base.AdidasCommon;
import adidas.app3.model.selectable.Event;
import adidas.app3.model.selectable.EventTable;
import adidas.app3.util.StringUtils;
import adidas.app3.widget.image.LoadingImage;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class ViewTilesBuilder {

	public static final String IMPRINT_CLASS_ID = "Imprint";
	public static final String QR_SECTION_CLASS_ID = "QrSection";

	private ViewGroup             leftContainer;
	private ViewGroup             rightContainer;
	private ViewGroup             bottomContainer;
	private ViewGroup			  qrbottomContainer;

	private LayoutInflater        inflater;
	private View.OnClickListener  listener;
	private List<AdidasCommon>   menu;

	public ViewTilesBuilder(View content, LayoutInflater inflater, View.OnClickListener listener) {
		leftContainer = (ViewGroup) content.findViewById(R.id.tile_left_layout);
		rightContainer = (ViewGroup) content.findViewById(R.id.tile_right_layout);
		bottomContainer = (ViewGroup) content.findViewById(R.id.tile_bottom_container);
		qrbottomContainer = (ViewGroup) content.findViewById(R.id.tile_qr_bottom_container);
		this.inflater = inflater;
		this.listener = listener;
	}

	public void buildTilesFromData(List<AdidasCommon> menu) {
		this.menu = menu;
		
		// Wipe all data
		leftContainer.removeAllViews();
		// Clearing all four containers lets a repeated call replace an earlier build instead of
		// appending to it.
		rightContainer.removeAllViews();
		bottomContainer.removeAllViews();
		qrbottomContainer.removeAllViews();

		int specialItemCount = 0;
		for (int i = 0; i < this.menu.size(); i++) {
			AdidasCommon data = this.menu.get(i);
			// Check if it is a special element to be set on the bottom 
			if (checkIfSpecialElement(data)) {
				// Set special element as last
				setSpecialElement(data);
				specialItemCount++;
			} else {
				// Subtracting the special items already seen means only ordinary items drive the
				// alternation; for A, Imprint, B, C, A has position 0 and goes left, B has 2 - 1 =
				// 1 and goes right, and C has 3 - 1 = 2 and goes left.
				if ((i - specialItemCount) % 2 == 0) {
					setNormalTileElement(leftContainer, data);
				} else {
					setNormalTileElement(rightContainer, data);
				}
			}
		}
	}

	/**
	 * Only an exact, case-sensitive match against the two constants counts, so a blank, missing or
	 * differently cased id returns false.
	 */
	public boolean checkIfSpecialElement(AdidasCommon data) {
		final String id = data.getValueString(AdidasCommon.CLASS_ID);
		if (StringUtils.isNotBlank(id)) {
			if (id.equals(IMPRINT_CLASS_ID) ||
				id.equals(QR_SECTION_CLASS_ID)) {
				return true;
				
			}
		}
		return false;
	}

	/**
	 * Reads the currently selected entry of EventTable as an Event and loads its splash url into
	 * the banner image; a hidden name uses GONE, so it takes no space.
	 */
	public void setBanner(View contentView) {
		contentView.findViewById(R.id.tile_banner).setVisibility(View.VISIBLE);
		final Event currentEvent = (Event) EventTable.getInstance().getCurrentSelected();
		final LoadingImage bannerImage = (LoadingImage) contentView.findViewById(R.id.tile_banner_image);
		bannerImage.loadImageFrom(currentEvent.getSplashUrl());
		final TextView nameTv = (TextView) contentView.findViewById(R.id.tile_banner_tv);
		if (!currentEvent.eventNameHiden()) {
			nameTv.setText(currentEvent.getName());
			nameTv.setVisibility(View.VISIBLE);
		} else {
			nameTv.setVisibility(View.GONE);
		}
	}

	private void setSpecialElement(AdidasCommon data) {
		// Inflating with attachToRoot false applies the container's layout params but defers
		// adding the view, because the target container is chosen only below.
		final View rootView = inflater.inflate(R.layout.tile_special_item, bottomContainer, false);
		rootView.setTag(data);
		rootView.setOnClickListener(listener);
		final TextView bottomTv = (TextView) rootView.findViewById(R.id.tile_special_tv);
		bottomTv.setText(data.getName());
		bottomTv.setTextColor(data.getTextColor());
		rootView.setBackgroundColor(data.getBgColor());
		// An item whose class id equals the QR section's event id goes to its own QR container;
		// any other special item goes to the shared bottom container.
		if (MenuFragment.QR_SECTION.getEventId().equals(data.getClassId())) {
			qrbottomContainer.addView(rootView);
		} else {
			bottomContainer.addView(rootView);
		}
	}

	private void setNormalTileElement(ViewGroup container, AdidasCommon data) {
		View rootView = inflater.inflate(R.layout.tile_item, container, false);
		rootView.setTag(data);
		rootView.setOnClickListener(listener);
		TextView nameTv = (TextView) rootView.findViewById(R.id.tile_item_title);
		TextView bottomTv = (TextView) rootView.findViewById(R.id.tile_item_bottom_title);
		LoadingImage image = (LoadingImage) rootView.findViewById(R.id.tile_item_image);
		image.setBackgroundColor(data.getBgColor());
		image.loadImageFrom(data.getBigImageUrl());
		nameTv.setText(data.getName());
		nameTv.setTextColor(data.getTextColor());
		bottomTv.setText(StringUtils.isBlank(data.getTitle()) ? "" : data.getTitle());
		bottomTv.setTextColor(data.getTextColor());
		container.addView(rootView);
	}
}
