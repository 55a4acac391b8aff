/*
 * Shows a user photo gallery, picked by the extra string id, as a list of square images plus a
 * button to add a photo. registerViews reads the gallery row directly to get the header colour and
 * title. The background step asks the API to update the user image table for this gallery, and
 * onDataLoaded fills the adapter with all rows of that table. Tapping an image opens
 * GalleryActivity in user-gallery mode at that position. The add-photo button opens
 * SendingImageActivityDialog with the gallery id.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.GalleryActivity;
import adidas.app3.activity.SendingImageActivityDialog;
import adidas.app3.adapter.SquerImageAdapter;
import adidas.app3.api.ApiCommunicator;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.interfaces.SquerItemListener;
import adidas.app3.model.UserGallery;
import adidas.app3.model.UserGalleryTable;
import adidas.app3.model.UserImageTable;
import adidas.app3.model.base.AdidasDBUtil;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class UserGalleryFragment extends BaseFragment implements SquerItemListener, View.OnClickListener {

    private ListView listView;
    private TextView titleTv;
    private SquerImageAdapter adapter;
    private UserGallery gallery;
    private TextView addPhotoTv;

    @Override
    protected int layoutId() {
        return R.layout.user_gallery;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        // The row is read during view setup because the header colour and title are set here, and
        // both click handlers read gallery later.
        this.gallery = (UserGallery) AdidasDBUtil.getRowById(UserGalleryTable.getInstance(), getExtraString());
        content.findViewById(R.id.user_gallery_header).setBackgroundColor(gallery.getBgColor());
        titleTv = (TextView) content.findViewById(R.id.user_gallery_title);
        listView = (ListView) content.findViewById(R.id.user_gallery_list_view);
        addPhotoTv = (TextView) content.findViewById(R.id.user_gallery_add_photo);
        addPhotoTv.setText(getStringTranslation(R.string.translation_add_photo));
        addPhotoTv.setOnClickListener(this);
        titleTv.setText(gallery.getTitle());

    }

    @Override
    protected void doInBackground() throws ApiException {
        // The extra string is sent as the gallery id for the image update.
        ApiCommunicator.getInstance(context).updateUserGalleryItem(UserImageTable.getInstance(), getLanguage(), getToken(), getExtraString());
    }

    @Override
    protected boolean isOnlineFragment() {
        return true;
    }

    @Override
    protected String onlineFragmentNoInternetText() {
        return helper.getString(R.string.translation_gallery_only_online);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        // Every row of the image table is shown and no gallery filter is applied here, so the list
        // reflects whatever the update in doInBackground left in the table.
        return UserImageTable.getInstance().findAll();
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] items) {
        adapter = new SquerImageAdapter(context, R.layout.gallery_section_image_item, items, this);
        listView.setAdapter(adapter);

    }

    @Override
    public void onSquerItemClicked(View view, DatabaseRow data, int position) {
        Intent i = new Intent(context, GalleryActivity.class);
        i.putExtra("extra_color_bg", gallery.getBgColor());
        i.putExtra("type_of_gallery", GalleryActivity.USER_GALLERY);
        // Only the index is sent, not the image itself; the gallery activity has to locate the
        // image by this position.
        i.putExtra("page_position", position);
        startActivity(i);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_gallery_add_photo) {
            Intent i = new Intent(context, SendingImageActivityDialog.class);
            i.putExtra("user_gallery_id", gallery.getId());
            startActivity(i);
        }

    }
}
