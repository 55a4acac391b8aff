/*
 * Shows the sub events of one event item in a ViewPager under a coloured header that carries a
 * title from the arguments. The event item id and title come from the bundle in onUnpackBundle.
 * The background step refreshes both the sub event table and the event category table, and
 * onDataLoaded fills the pager with a SubEventAdapter built from the event item id. Tapping the
 * header returns to the previous fragment.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.adapter.SubEventAdapter;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.EventCategoryTable;
import adidas.app3.model.SubEventItemTable;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class SubEventFragment extends BaseFragment {

    public static final String SUB_EVENT_FRAGMENT_TITLE_BUNDLE_KEY = "sub_event_title";

    private String eventItemId;
    private SubEventAdapter adapter;
    private ViewPager vp;
    private TextView headerTv;
    private String title;

    @Override
    protected int layoutId() {
        return R.layout.event_section;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        vp = (ViewPager) content.findViewById(R.id.event_section_view_pager);
        headerTv = (TextView) content.findViewById(R.id.event_section_header);
        headerTv.setBackgroundColor(getMainBgColor());
        // title is only assigned in onUnpackBundle; if that key is missing it stays null, which
        // TextView shows as empty text.
        headerTv.setText(title);

        headerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewActualizer.goBackToPreviousFragment();
            }
        });
    }

    @Override
    protected void doInBackground() throws ApiException {
        updateCommonAdidasBaseModel(SubEventItemTable.getInstance(), true);
        updateCommonAdidasBaseModel(EventCategoryTable.getInstance(), true);
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] items) {
        // The child fragment manager scopes whatever fragments the adapter creates to this
        // fragment rather than to the activity.
        adapter = new SubEventAdapter(getChildFragmentManager(), eventItemId, getMainBgColor());
        vp.setAdapter(adapter);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        // Rows are filtered by the event item id from the bundle; if no id was unpacked, null is
        // passed.
        return SubEventItemTable.getInstance().getSubEventsForEventItemId(eventItemId);
    }

    @Override
    protected void onUnpackBundle(Bundle bundle) {
        // Both keys are optional: a missing key leaves the field as it was, which is null on a new
        // instance.
        if (bundle.containsKey("extra_string_key")) {
            eventItemId = bundle.getString("extra_string_key");
        }
        if (bundle.containsKey(SUB_EVENT_FRAGMENT_TITLE_BUNDLE_KEY)) {
            this.title = bundle.getString(SUB_EVENT_FRAGMENT_TITLE_BUNDLE_KEY);
        }
    }
}
