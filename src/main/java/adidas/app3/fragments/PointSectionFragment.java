/*
 * Reuses the place section screen for points and adds a button that switches between the list and
 * a map child fragment. Its private adapter, section, adapterData and checkedIds hide the parent's
 * fields of the same names, so parent methods that read those fields, such as
 * findPlacesWithCheckedIds, never see the values set here. Category toggles query the point table
 * again, by section when nothing is checked and by the checked category ids otherwise. The result
 * goes to the list and, while the map is showing, to the map too.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.adapter.PlacePointSectionItemAdapter;
import adidas.app3.api.http.ApiException;
import adidas.app3.model.PointCategory;
import adidas.app3.model.PointCategoryTable;
import adidas.app3.model.PointItemTable;
import adidas.app3.model.PointSection;
import adidas.app3.model.PointSectionTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.util.ViewUtils;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class PointSectionFragment extends PlaceSectionFragment {

	/**
	 * Header button that switches between list and map; its selected flag holds the view the next
	 * press will show.
	 */
	private TextView listMapButton;
	private PlacePointSectionItemAdapter adapter;
	private PointSection section;
	private FrameLayout frame;
	/**
	 * Set each time the map is shown and never reset to null when the map is removed.
	 */
	private PlaceItemMapFragment mapFragment;
	private List<DatabaseRow> adapterData;
	private List<String> checkedIds = new ArrayList<String>();

	@Override
	protected int layoutId() {
		return R.layout.place_section;
	}

	@Override
	protected void registerViews(View content, Bundle savedInstanceState) {
		super.registerViews(content, savedInstanceState);
		listMapButton = (TextView) content.findViewById(R.id.place_section_header_list_map);
		listMapButton.setVisibility(View.VISIBLE);
		listMapButton.setOnClickListener(this);
		frame = (FrameLayout) content.findViewById(R.id.place_section_fragment_layout);
		// The first call finds the button unselected, so it hides the map, shows the "show map"
		// label and leaves the button selected.
		selectDeselectListMenuButton();

	}

	private void selectDeselectListMenuButton() {
		// Selected means the next press shows the map: selected true shows the map, sets the "show
		// list" label and clears the flag; unselected does the reverse.
		boolean previouslySelected = listMapButton.isSelected();
		if(listMapButton.isSelected()){
			listMapButton.setText(getStringTranslation(R.string.translation_points_show_list));
			showMapFragment();
		}else{
			hideMapFragment();
			listMapButton.setText(getStringTranslation(R.string.translation_points_show_map));
		}
		listMapButton.setSelected(!previouslySelected);
	}

	/**
	 * Private, so it does not override the parent's version; unlike the parent it leaves the
	 * filter text visible even when there are no categories.
	 */
	private void insertFiltersToContainer() {
		filterContainer.removeAllViews();
		checkedIds.clear();
		String id = section.getId();
		categories = PointCategoryTable.getInstance().getPointCategoryForPointSectionId(id);
		buildLayout(categories);
	}

	@Override
	protected void doInBackground() throws ApiException {
		updateCommonAdidasBaseModel(PointSectionTable.getInstance(), true);
		updateCommonAdidasBaseModel(PointCategoryTable.getInstance(), true);
		updateCommonAdidasBaseModel(PointItemTable.getInstance(), true);
	}

	@Override
	protected DatabaseRow[] getDataBaseItemsToRefresh() {
		return PointItemTable.getInstance().getPointItemsForPointSectionId(getExtraString());
	}

	@Override
	protected void onDataLoaded(DatabaseRow[] data) {
		section = (PointSection) AdidasDBUtil.getRowById(PointSectionTable.getInstance(), getExtraString());
		titleTv.setText(section.getName());
		placeSectionHeader.setBackgroundColor(section.getBgColor());

		filterContainer.setBackgroundColor(ViewUtils.changeBrightnesOfColor(section.getBgColor(), 1.10f));
		insertFiltersToContainer();
		// The loaded points become this class's own adapterData, which showMapFragment later hands
		// to the map.
		adapterData = Arrays.asList(data);
		adapter = new PlacePointSectionItemAdapter(this.context, R.layout.place_section_item, adapterData);
		lv.setAdapter(adapter);
	}

	/**
	 * A new map fragment is created each time the map is shown and gets the points currently in
	 * adapterData.
	 */
	private void showMapFragment() {
		frame.setVisibility(View.VISIBLE);
		lv.setVisibility(View.GONE);
		FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
		mapFragment = new PlaceItemMapFragment();
		mapFragment.setMapEnable(true);
		mapFragment.setFragmentsCords(adapterData, true);
		fragmentTransaction.add(R.id.place_section_fragment_layout, mapFragment);
		fragmentTransaction.commit();
	}

	/**
	 * On the first call from registerViews no map exists yet, so only the list and frame
	 * visibility change.
	 */
	private void hideMapFragment() {
		if(mapFragment != null) {
			FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
			fragmentTransaction.detach(mapFragment);
			fragmentTransaction.remove(mapFragment);
			fragmentTransaction.commit();
		}
		lv.setVisibility(View.VISIBLE);
		frame.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The filter text and the map button share this listener, since super.registerViews
		// registers the filter text with it; every other view goes to the parent's panel toggle.
		if(v.getId()==R.id.place_section_header_list_map) {
			selectDeselectListMenuButton();
		}else {
			super.onClick(v);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PointCategory row = (PointCategory) buttonView.getTag();
		String id = row.getValueString(PointCategory.ID);
		if(checkedIds.contains(id))
			checkedIds.remove(id);
		else
			checkedIds.add(id);
		if(checkedIds.isEmpty()) {
			// With no category checked, the whole section's points are loaded again from the table
			// instead of from a kept copy.
			adapterData = PointItemTable.getInstance().getPointItemsListForPointSectionId(section.getId());
		} else {
			adapterData = PointItemTable.getInstance().getPointItemsForPointCategoryIds(checkedIds);
		}
		// A new adapter is built on every toggle over whichever list was just loaded.
		adapter = new PlacePointSectionItemAdapter(context, R.layout.place_section_item, adapterData);
		// mapFragment stays set after the map is hidden, so the frame's visibility decides whether
		// the map gets the new points.
		if(mapFragment!=null && frame.getVisibility()==View.VISIBLE) {
			mapFragment.setFragmentsCords(adapterData, true);
		}
		lv.setAdapter(adapter);
	}
}
