/*
 * Shows the details of one event row, chosen by the id under extra_string_key: its date, title, an
 * optional place text, an optional place button and an HTML body rendered in a WebView. The id
 * from the bundle goes to getRowsById, and the first returned row becomes item. When the item has
 * a place, the place button opens the place screen for it.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.EventItem;
import adidas.app3.model.EventItemTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.util.StringUtils;
import adidas.app3.util.ViewUtils;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class EventSectionItemSimpleFragment extends BaseFragment implements View.OnClickListener {
    private EventItem item;
    private LinearLayout eventSectionItemContainer;
    private WebView bodyWv;
    private TextView placeTv;
    private TextView placeBtn;
    private TextView titleTv;
    private TextView dateTv;
    private String id;
    private LinearLayout placeBtnContainer;

    @Override
    protected boolean refreshData() {
        return false;
    }

    @Override
    protected int layoutId() {
        return R.layout.sub_event_simple;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        eventSectionItemContainer = (LinearLayout) content.findViewById(R.id.event_section_item_container);
        placeBtnContainer = (LinearLayout) content.findViewById(R.id.sub_event_simple_place_btn_container);
        placeTv = (TextView) content.findViewById(R.id.sub_event_simple_place);
        placeBtn = (TextView) content.findViewById(R.id.sub_event_simple_place_btn);
        titleTv = (TextView) content.findViewById(R.id.sub_event_simple_title);
        dateTv = (TextView) content.findViewById(R.id.sub_event_simple_date);
        bodyWv = (WebView) content.findViewById(R.id.sub_event_simple_wv);
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] data) {
        // Only the first row is used. The array must hold at least one row, and that row must be
        // an EventItem or the cast throws.
        item = (EventItem) data[0];


        dateTv.setText(item.getValueString(EventItem.DATE));
        titleTv.setText(item.getValueString(EventItem.NAME));
        eventSectionItemContainer.setBackgroundColor(getMainBgColor());
        // A blank or null place name hides the text view rather than showing an empty line.
        if (StringUtils.isNotBlank(item.getPlaceName())) {
            placeTv.setText(item.getPlaceName());
            placeTv.setVisibility(View.VISIBLE);
        } else {
            placeTv.setVisibility(View.GONE);
        }
        // The click listener is attached only when a place item exists, which is what lets onClick
        // call getPlaceItem().getID() without checking it for null.
        if(item.getPlaceItem() != null) {
            placeBtn.setText(item.getPlaceItem().getName());
            placeBtnContainer.setOnClickListener(this);
            placeBtnContainer.setVisibility(View.VISIBLE);
        }

        // ViewUtils styles the body HTML with a string resource and sizes it with a dimension
        // resource.
        ViewUtils.loadDataToWebView(item.getValueString(EventItem.BODY), bodyWv, R.string.html_style_p_white_font_pro_light, getResources(), R.dimen.sub_event_simple_web_view_font_size);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return AdidasDBUtil.getRowsById(EventItemTable.getInstance(), id);
    }

    @Override
    protected void onUnpackBundle(Bundle bundle) {
        // Without this key, id stays null and is passed unchanged to getRowsById.
        if (bundle.containsKey("extra_string_key")) {
            id = bundle.getString("extra_string_key");
        }
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.sub_event_simple_place_btn_container) {
            // The listener is attached in onDataLoaded only after item is assigned, so item is
            // normally set by the time a click arrives.
            if(item != null) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_string_key", item.getPlaceItem().getID());
                viewActualizer.onFragmentChange(MenuFragment.PLACE_ITEM_FRAGMENT, bundle);
            }
        }
    }
}
