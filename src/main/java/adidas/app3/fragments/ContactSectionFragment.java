/*
 * Shows one contact section as a header with the section's name and background color above a list
 * of its contact items. doInBackground refreshes the section table, looks up the section by the id
 * from getExtraString if none is cached yet, and then refreshes that section's items.
 * onPostExecute reads the section rows for the same id again and passes them to onDataLoaded.
 * onDataLoaded rebinds the header and puts a new adapter over the items stored for that section.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.adapter.ContactItemAdapter;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.ContactItemTable;
import adidas.app3.model.ContactSection;
import adidas.app3.model.ContactSectionTable;
import adidas.app3.model.base.AdidasDBUtil;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import pl.quanenex.android.db.model.DatabaseRow;

public class ContactSectionFragment extends BaseFragment {

    /**
     * Cached section: set in doInBackground on the first run and replaced by each onDataLoaded
     * call.
     */
    private ContactSection section;
    private ListView contactsList;
    private ContactItemAdapter adapter;
    private TextView contactsHeader;
    private List<DatabaseRow> adapterData;


    @Override
    protected int layoutId() {
        return R.layout.contact_section_fragment;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        contactsHeader = (TextView) content.findViewById(R.id.contacts_header);
        contactsList = (ListView) content.findViewById(R.id.contacts_lv);
    }

    @Override
    protected void doInBackground() throws ApiException {
        updateCommonAdidasBaseModel(ContactSectionTable.getInstance(), true);
        // The lookup runs only while nothing is cached, and the id must match a row, because index
        // 0 is read without a length check.
        if (section == null) {
            section = (ContactSection) AdidasDBUtil.getRowsById(ContactSectionTable.getInstance(), getExtraString())[0];
        }
        // The items are refreshed after the section lookup because the request is keyed by the
        // section's id.
        updateItemBaseModel(ContactItemTable.getInstance(), "ContactSection", section.getId(), "contactitems", true);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return AdidasDBUtil.getRowsById(ContactSectionTable.getInstance(), getExtraString());
    }

    @Override
    protected void onPostExecute() {
        super.onPostExecute();
        onDataLoaded(getDataBaseItemsToRefresh());
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] returnedRows) {
        // returnedRows must hold at least one row, since element 0 is cast without a check.
        section = ((ContactSection) returnedRows[0]);
        contactsHeader.setText(section.getName());
        contactsHeader.setBackgroundColor(section.getBgColor());
        // A new list and adapter are built on each load, so the list shows the items stored for
        // this section at that moment.
        adapterData = ContactItemTable.getInstance().getContactItemsForContactSectionId(section.getId());
        adapter = new ContactItemAdapter(context, R.layout.contact_section_item, adapterData);
        contactsList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
