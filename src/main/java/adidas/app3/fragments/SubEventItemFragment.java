/*
 * One pager page of sub events: it lists the sub events of a category and falls back to all sub
 * events of the parent event item when the category has none. The category id, title, event item
 * id and page position all come from the bundle. The category title fills the first header and the
 * second header is hidden. Row clicks are routed by view id, and each row's SubEventItem is
 * carried in the view tag to open a detail screen or a place screen. Any other click, such as the
 * page arrows, goes to the parent class.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.adapter.SubEventItemAdapter;
import adidas.app3.model.SubEventItem;
import adidas.app3.model.SubEventItemTable;
import adidas.app3.util.ColorUtils;

import android.os.Bundle;
import android.view.View;

import pl.quanenex.android.db.model.DatabaseRow;

public class SubEventItemFragment extends EventSectionItemFragment {

    public static final String SUB_EVENT_CATEGORY_ID_BUNDLE_KEY = "sub_event_category_id";
    public static final String SUB_EVENT_CATEGORY_TITLE_BUNDLE_KEY = "sub_event_category_title";
    public static final String SUB_EVENT_ID_BUNDLE_KEY = "sub_event_id";

    private String subEventCategoryId;
    private String subEventTitle;
    private String eventItemId;

    @Override
    protected void onUnpackBundle(Bundle bundle) {
        if (bundle.containsKey(SUB_EVENT_CATEGORY_ID_BUNDLE_KEY)) {
            this.subEventCategoryId = bundle.getString(SUB_EVENT_CATEGORY_ID_BUNDLE_KEY);
        }
        if (bundle.containsKey("bundle_position")) {
            // Stores the page index in the inherited field; without the key the field keeps its
            // inherited value.
            this.currentFragmentPosition = bundle.getInt("bundle_position");
        }
        if (bundle.containsKey(SUB_EVENT_CATEGORY_TITLE_BUNDLE_KEY)) {
            subEventTitle = bundle.getString(SUB_EVENT_CATEGORY_TITLE_BUNDLE_KEY);
        }
        if (bundle.containsKey(SUB_EVENT_ID_BUNDLE_KEY)) {
            eventItemId = bundle.getString(SUB_EVENT_ID_BUNDLE_KEY);
        }
    }

    @Override
    protected boolean refreshData() {
        return false;
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        // Looks up the category id taken from the bundle.
        DatabaseRow[] items = SubEventItemTable.getInstance().getSubEventsForCategoryId(subEventCategoryId);
        // No sub events in the category: fall back to all sub events of the event item
        if (items.length == 0) {
            items = SubEventItemTable.getInstance().getSubEventsForEventItemId(eventItemId);
        }
        return items;
    }

    @Override
    protected void setText() {
        firstHeader.setText(subEventTitle);
        secoundHeader.setVisibility(View.GONE);
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] items) {
        // Repeats the fallback on the loaded rows: an empty array, e.g. a category with 0 sub
        // events, is replaced by every sub event of the event item before the adapter is built.
        if (items.length == 0)
            loadedData = SubEventItemTable.getInstance().getSubEventsForEventItemId(eventItemId);
        else
            this.loadedData = items;
        // The adapter gets the main colour, a variant of it with brightness factor 0.6f, and this
        // fragment as listener, so row clicks arrive in onClick below.
        listView.setAdapter(new SubEventItemAdapter(context, loadedData, getMainBgColor(), ColorUtils.changeColorBrightness(getMainBgColor(), 0.6f), this));
        updateHeaderArrows();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_section_single_item_more_info_tv:
                // The cast relies on the clicked view's tag being the row's SubEventItem.
                moreInfoClick((SubEventItem) v.getTag());
                break;
            case R.id.event_section_single_item_see_location_tv:
                seeLocationClick((SubEventItem) v.getTag());
                break;
            default:
                // the page arrows
                super.onClick(v);
        }
    }

    protected void moreInfoClick(SubEventItem item) {
        Bundle bundle = new Bundle();
        // The detail screen receives the sub event id under the shared extra key.
        bundle.putString("extra_string_key", item.getValueString(SubEventItem.ID));
        viewActualizer.onFragmentChange(MenuFragment.SUB_EVENT_SIMPLE, bundle);
    }

    private void seeLocationClick(SubEventItem item) {
        Bundle bundle = new Bundle();
        // The place screen receives the sub event's place id, not the sub event id.
        bundle.putString("extra_string_key", item.getPlaceId());
        viewActualizer.onFragmentChange(MenuFragment.PLACE_ITEM_FRAGMENT, bundle);
    }
}
