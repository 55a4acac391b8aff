/*
 * Shows one sub event in detail: its name, date range, an optional place line and button, and an
 * HTML body in a WebView. The sub event id arrives in the bundle and the row is looked up by that
 * id. The first returned row is bound to the views and kept in item, so the place button can later
 * open the place screen with the place's id.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.SubEventItem;
import adidas.app3.model.SubEventItemTable;
import adidas.app3.util.ViewUtils;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class SubEventItemSimpleFragment extends BaseFragment implements View.OnClickListener{

    private String id;
    private LinearLayout placeBtnContainer;
    private TextView placeBtn;
    private TextView titleTv;
    private TextView dateTv;
    private TextView placeTv;
    private WebView bodyWv;
    private SubEventItem item;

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
        placeBtnContainer = (LinearLayout) content.findViewById(R.id.sub_event_simple_place_btn_container);
        placeBtn = (TextView) content.findViewById(R.id.sub_event_simple_place_btn);
        titleTv = (TextView) content.findViewById(R.id.sub_event_simple_title);
        dateTv = (TextView) content.findViewById(R.id.sub_event_simple_date);
        placeTv = (TextView) content.findViewById(R.id.sub_event_simple_place);
        bodyWv = (WebView) content.findViewById(R.id.sub_event_simple_wv);

    }

    @Override
    protected void onDataLoaded(DatabaseRow[] items) {
        // Only the first row is used; an empty result throws ArrayIndexOutOfBoundsException here.
        this.item = (SubEventItem) items[0];
        dateTv.setText(item.getFromToDate());
        titleTv.setText(item.getValueString(SubEventItem.NAME));
        // The place views and the container's click listener are set up only when a place exists.
        // Otherwise they keep the visibility the layout gives them, and the container never calls
        // onClick.
        if(item.getPlace()!= null){
            placeTv.setText(item.getPlace().getName());
            placeTv.setVisibility(View.VISIBLE);
            placeBtn.setText(item.getPlace().getName());
            placeBtnContainer.setOnClickListener(this);
           placeBtnContainer.setVisibility(View.VISIBLE);
        }
        // The body is loaded as HTML with the white-font paragraph style and a font size taken
        // from a dimension resource.
        ViewUtils.loadDataToWebView(item.getValueString(SubEventItem.BODY), bodyWv, R.string.html_style_p_white_font_pro_light, getResources(), R.dimen.sub_event_simple_web_view_font_size);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return SubEventItemTable.getInstance().getSubEventForItemId(id);
    }

    @Override
    protected void onUnpackBundle(Bundle bundle) {
        // A missing key leaves id null, which is then passed to the lookup.
        if (bundle.containsKey("extra_string_key")) {
            this.id = bundle.getString("extra_string_key");
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sub_event_simple_place_btn_container){
            // Guards a click arriving before onDataLoaded has stored the row.
            if(item!=null){
                Bundle b = new Bundle();
                b.putString("extra_string_key", item.getPlaceItem().getID());
                viewActualizer.onFragmentChange(MenuFragment.PLACE_ITEM_FRAGMENT, b);
            }
        }
    }
}
