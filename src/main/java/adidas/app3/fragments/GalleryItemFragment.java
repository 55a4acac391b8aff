/*
 * Shows one gallery's images as a list of squares and opens a full gallery screen when one is
 * tapped. It works only online. Background work downloads the images of the gallery whose id comes
 * from getExtraString into GalleryItemDetailTable. The list then shows every row of that table,
 * and the header takes its name from the GalleryItemTable row with the same id.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.GalleryActivity;
import adidas.app3.adapter.SquerImageAdapter;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.interfaces.SquerItemListener;
import adidas.app3.model.GalleryItem;
import adidas.app3.model.GalleryItemDetailTable;
import adidas.app3.model.GalleryItemTable;
import adidas.app3.model.base.AdidasDBUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class GalleryItemFragment extends BaseFragment implements SquerItemListener {

    private SquerImageAdapter adapter;
    private ListView listView;
    private TextView headerTv;
    private GalleryItem section;

    @Override
    protected int layoutId() {
        return R.layout.gallery_section_fragment;
    }

    @Override
    protected void registerViews(View view, Bundle savedInstanceState) {
        headerTv = (TextView) view.findViewById(R.id.user_gallery_header);
        // The labels block is hidden and the header emptied until onDataLoaded sets the gallery
        // name.
        view.findViewById(R.id.gallery_section_labels).setVisibility(View.GONE);
        listView = (ListView) view.findViewById(R.id.user_gallery_fragment_lv);
        headerTv.setBackgroundColor(getMainBgColor());
        headerTv.setText("");
    }

    @Override
    protected String onlineFragmentNoInternetText() {
        return helper.getString(R.string.translation_gallery_only_online);
    }

    @Override
    protected boolean isOnlineFragment() {
        return true;
    }

    @Override
    protected void doInBackground() throws ApiException {
        // Detail rows are written to GalleryItemDetailTable, which getDataBaseItemsToRefresh then
        // reads back in full.
        ApiCommunicator.getInstance(context).updateGalleryItem(GalleryItemDetailTable.getInstance(), "GalleryItem", getLanguage(), getToken(), getExtraString(), "images");
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        // findAll returns every stored detail row, with no filter on the gallery id.
        return GalleryItemDetailTable.getInstance().findAll();
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] data) {
        // The header name comes from the gallery table row with the same extra string id; that row
        // must exist before getValueString can be called on it.
        section = (GalleryItem) AdidasDBUtil.getRowById(GalleryItemTable.getInstance(), getExtraString());
        adapter = new SquerImageAdapter(context, R.layout.gallery_section_image_item, data, this);
        headerTv.setText(section.getValueString(GalleryItem.NAME));
        listView.setAdapter(adapter);
    }

    @Override
    public void onSquerItemClicked(View view, DatabaseRow row, int position) {
        // Only the tapped position and this screen's background color are passed, under
        // page_position and extra_color_bg.
        Intent gallery = new Intent(context, GalleryActivity.class);
        gallery.putExtra("page_position", position);
        gallery.putExtra("extra_color_bg", getMainBgColor());
        startActivity(gallery);
    }
}
