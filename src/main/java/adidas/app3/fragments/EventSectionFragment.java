/*
 * Shows one event section as a header with its name and color, a ViewPager of the section's
 * events, and an empty-state text. onUnpackBundle takes the section id from the bundle.
 * doInBackground refreshes the section table, caches the section on the first run, and then
 * refreshes the section's event items. onDataLoaded rebinds the header and sets a new pager
 * adapter, showing the empty text when the adapter has no pages.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.adapter.EventSectionAdapter;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.EventItemTable;
import adidas.app3.model.EventSection;
import adidas.app3.model.EventSectionTable;
import adidas.app3.model.base.AdidasDBUtil;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class EventSectionFragment extends BaseFragment {

    /**
     * Section id from "extra_string_key"; it stays null when the key is absent.
     */
    private String eventId;
    private EventSection section;
    private EventSectionAdapter adapter;

    private ViewPager vp;
    private TextView headerTv;
    private TextView emptyTv;

    @Override
    protected int layoutId() {
        return R.layout.event_section;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        vp = (ViewPager) content.findViewById(R.id.event_section_view_pager);
        headerTv = (TextView) content.findViewById(R.id.event_section_header);
        emptyTv = (TextView) content.findViewById(R.id.event_section_empty_tv);
        // The empty-state text comes from the translation helper and is set once, when the views
        // are registered.
        emptyTv.setText(helper.getString(R.string.translation_agenda_no_events));
    }

    @Override
    protected void doInBackground() throws ApiException {
        updateCommonAdidasBaseModel(EventSectionTable.getInstance(), true);
        if (section == null) {
            // The id must match a stored section, because element 0 is read without a length
            // check.
            section = (EventSection) AdidasDBUtil.getRowsById(EventSectionTable.getInstance(), eventId)[0];
        }
        // The event items are refreshed by the section id, and the stored rows are linked through
        // "eventsection_id".
        updateItemBaseModelSpecial(EventItemTable.getInstance(), "EventSection", eventId, "eventitems", "eventsection_id");
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] returnedRows) {
        // returnedRows must contain at least one row.
        section = (EventSection) returnedRows[0];
        headerTv.setText(section.getName());
        headerTv.setBackgroundColor(section.getBgColor());
        // The adapter is built with this fragment's child fragment manager, the section id, its
        // color and the pager, and it is rebuilt on each load.
        adapter = new EventSectionAdapter(getChildFragmentManager(), eventId, section.getBgColor(), vp);
        vp.setAdapter(adapter);
        // A count of 0 shows the empty text over the pager, and any other count hides it.
        if (adapter.getCount() == 0) {
            emptyTv.setVisibility(View.VISIBLE);
        } else {
            emptyTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNoDataLoaded() {
        emptyTv.setVisibility(View.VISIBLE);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return AdidasDBUtil.getRowsById(EventSectionTable.getInstance(), eventId);
    }

    @Override
    protected void onUnpackBundle(Bundle extras) {
        if (extras.containsKey("extra_string_key")) {
            eventId = extras.getString("extra_string_key");
        }
    }
}
