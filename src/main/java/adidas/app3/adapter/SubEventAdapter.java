/*
 * Pages through the categories of one event, which EventCategoryTable loads once in the
 * constructor. getItem builds a SubEventItemFragment for each category. It passes the category id
 * and name, the event id and the background color as arguments. It also passes a position type,
 * which putPagePosition picks from the page index and getCount.
 */
package adidas.app3.adapter;

import adidas.app3.fragments.SubEventItemFragment;
import adidas.app3.model.EventCategory;
import adidas.app3.model.EventCategoryTable;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import pl.quanenex.android.db.model.DatabaseRow;

public class SubEventAdapter extends FragmentStatePagerAdapter {
	private DatabaseRow[] rows;
	private String eventId;
	private int colorBg;

	public SubEventAdapter(FragmentManager fm, String eventId, int color) {
		super(fm);
		this.eventId = eventId;
		this.rows = EventCategoryTable.getInstance().getCategoriesForEventItemId(
				eventId);
		this.colorBg = color;
	}
 
	@Override
	public Fragment getItem(int i) {
		SubEventItemFragment fragment = new SubEventItemFragment();
		Bundle bundle = new Bundle();
		// rows[i] exists only while i stays below getCount, which is the length of the row array.
		String categoryId = rows[i].getValueString(EventCategory.ID);
		bundle.putString("sub_event_category_id", categoryId);
		bundle.putString("sub_event_id", eventId);
		bundle.putInt("extra_color_bg", colorBg);
		bundle.putString("sub_event_category_title",
				rows[i].getValueString(EventCategory.NAME));
		putPagePosition(bundle, i);
		fragment.setArguments(bundle);
		return fragment;
	}

	// Fragment type depends on the page position: single, last, first or middle
	private void putPagePosition(Bundle bundle, int position) {
		int currentFragmentType;
		// The single-page case is tested first because its index 0 is both first and last, and the
		// last-page test comes before the first-page test; with 3 pages, 0 is LEFT, 1 MIDDLE and 2
		// RIGHT.
		if (getCount() == 1) {
			currentFragmentType = SubEventItemFragment.ONE_ELEMENT;
		} else if (position == getCount() - 1) {
			currentFragmentType = SubEventItemFragment.RIGHT_FRAGMENT;
		} else if (position == 0) {
			currentFragmentType = SubEventItemFragment.LEFT_FRAGMENT;
		} else {
			currentFragmentType = SubEventItemFragment.MIDDLE_FRAGMENT;
		}
		bundle.putInt("bundle_position", currentFragmentType);
	}

	@Override
	public int getCount() {
	 
		return rows.length;
	}
	 

}
