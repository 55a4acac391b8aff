/*
 * Shows the places of one section as a list, with a slide-down panel of category checkboxes that
 * narrows the list. doInBackground updates the section, category and item tables, and
 * getDataBaseItemsToRefresh supplies the section's items. onDataLoaded reads the section row named
 * by the extra string, colours the header, rebuilds the checkbox panel and sets an adapter over
 * the full item list. Each checkbox toggle rebuilds the shown list from adapterData and
 * checkedIds, and insertFiltersToContainer resets checkedIds on every load. Picking an item opens
 * the pager activity at that item's index in the full list; a section with exactly one item jumps
 * straight to that item's screen.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.MainActivity;
import adidas.app3.activity.PlacePagerActivity;
import adidas.app3.adapter.PlacePointSectionItemAdapter;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.PlaceCategory;
import adidas.app3.model.PlaceCategoryTable;
import adidas.app3.model.PlaceItem;
import adidas.app3.model.PlaceItemTable;
import adidas.app3.model.PlaceSection;
import adidas.app3.model.PlaceSectionTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.util.ViewUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class PlaceSectionFragment extends BaseFragment implements View.OnClickListener, Animation.AnimationListener,
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener {

	protected TextView filterTv;
	protected TextView titleTv;
	protected ViewGroup filterContainer;
	protected ListView lv;
	protected PlacePointSectionItemAdapter adapter;
	protected View placeSectionHeader;
	/**
	 * Category rows of the current section, replaced on every load by insertFiltersToContainer.
	 */
	protected DatabaseRow[] categories;
	private PlaceSection section;
	/**
	 * The full, unfiltered item list; filtering only reads it and builds new lists, so clearing
	 * every checkbox can restore it as is.
	 */
	protected List<DatabaseRow> adapterData;
	/**
	 * Ids of the categories whose checkbox is on, in the order they were toggled; an empty list
	 * means no filter.
	 */
	protected List<String> checkedIds = new ArrayList<String>();
	/**
	 * The last filtered list, rebuilt on each toggle that leaves at least one category checked.
	 */
	protected List<DatabaseRow> filterAdapterData;

	@Override
	protected int layoutId() {
		return R.layout.place_section;
	}

	@Override
	protected void registerViews(View content, Bundle savedInstanceState) {
		titleTv = (TextView) content.findViewById(R.id.place_section_header_title);
		filterTv = (TextView) content.findViewById(R.id.place_section_header_filter);
		placeSectionHeader = content.findViewById(R.id.place_section_header);
		lv = (ListView) content.findViewById(R.id.place_section_list_view);
		filterContainer = (ViewGroup) content.findViewById(R.id.place_section_filter_container);
		filterTv.setText(getStringTranslation(R.string.translation_filter));
		filterTv.setOnClickListener(this);
	}

	private void insertFiltersToContainer() {
		// Old checkboxes are removed first so a reload does not stack a second set of categories
		// under the first.
		filterContainer.removeAllViews();
		// Cleared together with the views, because the new checkboxes all start unchecked and a
		// stale id would filter by a box the user can no longer see.
		checkedIds.clear();
		String id = section.getId();
		categories = PlaceCategoryTable.getInstance().getPlaceCategoriesForPlaceSectionId(id);
		// With no categories the filter text is hidden, so the empty panel can never be opened.
		if(categories.length>0) {
			buildLayout(categories);
			filterTv.setVisibility(View.VISIBLE);
		} else {
			filterTv.setVisibility(View.GONE);
		}
	}

	public void buildLayout(DatabaseRow[] category) {
		for(DatabaseRow row : category){
			insertSingleCategoryToLayout(row);
		}
	}

	public void insertSingleCategoryToLayout(DatabaseRow row) {
		// Inflated with attachToRoot false and added below, so the layout params come from the
		// container while the view is added only once.
		CheckBox v = (CheckBox) inflater.inflate(R.layout.place_section_filter_item, filterContainer, false);
		v.setOnCheckedChangeListener(this);
		// The row is kept as the tag so onCheckedChanged can read the category id back from the
		// checkbox.
		v.setTag(row);
		v.setText(row.getValueString("name").toUpperCase());
		filterContainer.addView(v);
	}

	@Override
	protected void doInBackground() throws ApiException {
		updateCommonAdidasBaseModel(PlaceSectionTable.getInstance(), true);
		updateCommonAdidasBaseModel(PlaceCategoryTable.getInstance(), true);
		updateCommonAdidasBaseModel(PlaceItemTable.getInstance(), true);
	}

	@Override
	protected DatabaseRow[] getDataBaseItemsToRefresh() {
		return PlaceItemTable.getInstance().getPlaceItemsForPlaceSectionId(getExtraString());
	}

	@Override
	protected void onDataLoaded(DatabaseRow[] data) {
		// A section with exactly one item opens that item directly after this fragment is popped
		// off the back stack; the rest of this method still runs afterwards.
		if (data.length == 1) {
			((MainActivity) getActivity()).getManager().popUpFragmentFromBackStack();
			goToSinglePlaceItemFragment(data[0], true);
		}
		// The section row is looked up by the same extra string that selected the items.
		section = (PlaceSection) AdidasDBUtil.getRowById(PlaceSectionTable.getInstance(), getExtraString());
		titleTv.setText(section.getName());
		placeSectionHeader.setBackgroundColor(section.getBgColor());
		filterContainer.setBackgroundColor(ViewUtils.changeBrightnesOfColor(section.getBgColor(), 1.1f));
		insertFiltersToContainer();
		// Arrays.asList gives a fixed-size list backed by the data array, so items cannot be added
		// to or removed from it.
		adapterData = Arrays.asList(data);
		// Every item's category set is built here, before the adapter is set, so it exists before
		// any filter checkbox can fire.
		for (DatabaseRow dr : adapterData) {
			((PlaceItem) dr).createCategoriesSet();
		}
		adapter = new PlacePointSectionItemAdapter(context,R.layout.place_section_item, adapterData);
		lv.setOnItemClickListener(this);
		lv.setAdapter(adapter);
	}

	protected void startPushInAnimation() {
		// X stays at 0; Y moves from minus one panel height to 0, so the panel slides down from
		// just above its place over 500 ms. A 120 px tall panel starts 120 px higher.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,
				Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_SELF,-1.0f,
				Animation.RELATIVE_TO_PARENT,0.0f);
		a.setDuration(500);
		filterContainer.startAnimation(a);
	}

	protected void startPushOutAnimation() {
		// Y moves from 0 to minus one parent height, sliding the panel up out of view. Only this
		// animation gets the listener, so only it ends by hiding the panel.
		Animation a = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,0.0f,
				Animation.RELATIVE_TO_PARENT,0.0f,Animation.RELATIVE_TO_SELF,0.0f,
				Animation.RELATIVE_TO_PARENT,-1.0f);
		a.setDuration(500);
		a.setAnimationListener(this);
		filterContainer.startAnimation(a);
	}

	@Override
	public void onClick(View v) {

		// A GONE panel is made visible before animating in, since a view that is GONE does not
		// draw.
		if(filterContainer.getVisibility() == View.GONE) {
			filterContainer.setVisibility(View.VISIBLE);
			startPushInAnimation();
		} else {
			startPushOutAnimation();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// The panel is set to GONE only once the slide-out has finished, so it stays visible while
		// it moves.
		filterContainer.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		PlaceCategory row = (PlaceCategory) buttonView.getTag();
		String id = row.getValueString(PlaceCategory.ID);
		// Membership is toggled rather than read from isChecked. Checking category A gives [A],
		// checking B gives [A, B], and unchecking A leaves [B].
		if(checkedIds.contains(id))
			checkedIds.remove(id);
		else
			checkedIds.add(id);
		// With nothing checked the full list comes back; otherwise only matching items are shown.
		if(checkedIds.isEmpty()) {
			adapter = new PlacePointSectionItemAdapter(context,R.layout.place_section_item, adapterData);
		} else {
			filterAdapterData = findPlacesWithCheckedIds(checkedIds);
			adapter = new PlacePointSectionItemAdapter(context,R.layout.place_section_item, filterAdapterData);
		}
		lv.setAdapter(adapter);
	}

	/**
	 * Walks the full list in order, so the filtered list keeps the original order of the items.
	 */
	private List<DatabaseRow> findPlacesWithCheckedIds(List<String> checkedIds) {
		List<DatabaseRow> filterList = new ArrayList<DatabaseRow>();
		for(DatabaseRow row : adapterData){
			if(((PlaceItem) row).containsId(checkedIds))
				filterList.add(row);
		}
		return filterList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the adapter currently set, which is the filtered list while a filter is
		// active; the pager gets the row's position in the full list.
		goToPlaceItemFragment((DatabaseRow) parent.getItemAtPosition(position), true, position);
	}

	/**
	 * Opens the item screen for one row; addToBackStack is passed on to onFragmentChange
	 * unchanged.
	 */
	private void goToSinglePlaceItemFragment(DatabaseRow databaseRow, boolean addToBackStack) {
		Bundle args = new Bundle();
		// The item id travels under the same key the item screen reads through
		// getExtraString.
		args.putString("extra_string_key", databaseRow.getValueString(PlaceItem.ID));
		viewActualizer.onFragmentChange(MenuFragment.PLACE_ITEM_FRAGMENT, args, addToBackStack);
	}

	private void goToPlaceItemFragment(DatabaseRow databaseRow, boolean addToBackStack, int position) {
		Bundle args = new Bundle();
		args.putString("extra_string_key", this.section.getId());
		// indexOf finds the row in the full list by equals and returns the first match, or -1 if
		// it is absent. With a filter on, the row at filtered position 0 may be at full index 5,
		// and 5 is what the pager gets.
		args.putInt("selected_place_position", adapterData.indexOf(databaseRow));
		Intent intent = new Intent(this.context, PlacePagerActivity.class);
		intent.putExtras(args);
		startActivity(intent);
	}

}
