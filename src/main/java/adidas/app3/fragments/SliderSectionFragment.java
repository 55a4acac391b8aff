/*
 * Shows the slider items of one section in a custom pager, horizontal or vertical as the section
 * row says, and opens at a position passed in the arguments. While shown it registers itself as
 * the activity's action listener and turns on the header's see-all button, which opens the square
 * gallery for the same section. Leaving with back or returning to the main screen turns that
 * button off again.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.adapter.SliderSectionAdapter;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.interfaces.ActivityActionListener;
import adidas.app3.model.SliderItemTable;
import adidas.app3.model.SliderSection;
import adidas.app3.model.SliderSectionTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.widget.viewpager.CustomViewPager;

import android.os.Bundle;
import android.view.View;

import pl.quanenex.android.db.model.DatabaseRow;

public class SliderSectionFragment extends BaseFragment implements ActivityActionListener {

	/**
	 * Bundle key for the pager page to open first.
	 */
	public static final String SLIDER_SECTION_POSITION_BUNDLE = "slider_section_position";
	private SliderSectionAdapter adapter;
	private CustomViewPager viewPager;
	private SliderSection section;
	/**
	 * Stays 0, the first page, when the arguments do not carry a position.
	 */
	private int startingPosition;
	private MainActivity activity;

	@Override
	protected int layoutId() {
		return R.layout.slider_section;
	}

	@Override
	protected void onUnpackBundle(Bundle args) {
		if(args.containsKey(SLIDER_SECTION_POSITION_BUNDLE)) {
			startingPosition = args.getInt(SLIDER_SECTION_POSITION_BUNDLE);
		}
	}

	@Override
	protected void registerViews(View content, Bundle savedInstanceState) {
		activity = (MainActivity) getActivity();
		// Header clicks reach activityOnClick only after this registration.
		activity.setActivityActionListener(this);
		activity.showSeeAllButton(true);
		activity.showCloseButton(false);
		viewPager = (CustomViewPager) content.findViewById(R.id.slider_section_pager);
	}

	@Override
	protected void doInBackground() throws ApiException {
		updateCommonAdidasBaseModel(SliderItemTable.getInstance(), true);
		updateCommonAdidasBaseModel(SliderSectionTable.getInstance(), true);
	}

	@Override
	protected DatabaseRow[] getDataBaseItemsToRefresh() {
		return SliderItemTable.getInstance().getSliderItemForSliderSection(getExtraString());
	}

	@Override
	protected void onDataLoaded(DatabaseRow[] data) {
		section = (SliderSection) AdidasDBUtil.getRowById(SliderSectionTable.getInstance(), getExtraString());
		// A missing section row falls back to horizontal paging.
		if(section != null && section.isVertical()) {
			viewPager.setOrientation(CustomViewPager.VERTICAL);
		} else {
			viewPager.setOrientation(CustomViewPager.HORIZONTAL);
		}
		adapter = new SliderSectionAdapter(context, data);
		viewPager.setAdapter(adapter);
		// The starting page is set after the adapter, since the pager needs the adapter's pages to
		// move to it.
		viewPager.setCurrentItem(startingPosition);
	}

	@Override
	public boolean activityOnClick(View v, int id) {
		// Only the see-all click is handled; any other id returns false.
		boolean handled = false;
		switch (id){
			case R.id.header_see_all_tv:
				// Without its section row there is no gallery to open.
				if (section == null) {
					break;
				}
				Bundle args = new Bundle();
				args.putString("extra_string_key", section.getId());
				// The see-all button is turned off before the gallery opens; the gallery is not
				// put on the back stack.
				activity.showSeeAllButton(false);
				viewActualizer.onFragmentChange(MenuFragment.SLIDER_SQUER_GALLERY, args, false);
				handled = true;
				break;
		}
		return handled;
	}

	@Override
	public boolean onBackPress() {
		// Clears the see-all button on the way out and returns false.
		activity.showSeeAllButton(false);
		return false;
	}

	@Override
	public void onReturnToMainScreen() {
		activity.showSeeAllButton(false);
	}
}
