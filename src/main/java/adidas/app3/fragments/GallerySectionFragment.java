/*
 * Shows a gallery section as one list that holds either the section's images or its videos, with
 * two tab labels to switch between them. The base fragment drives the flow: doInBackground
 * refreshes the image and video tables, getDataBaseItemsToRefresh reads the image rows for the
 * extra string, and onDataLoaded picks the first adapter and decides whether the labels stay. The
 * loadedData flag is shared by onDataLoaded, isOnlineFragment and onDetach, so once data has been
 * shown the screen stops counting as online-only until the fragment is detached. Image taps come
 * back through onSquerItemClicked and open the item screen.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.adapter.SquerImageAdapter;
import adidas.app3.adapter.VideoItemAdapter;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.interfaces.SquerItemListener;
import adidas.app3.model.GalleryItem;
import adidas.app3.model.GalleryItemTable;
import adidas.app3.model.VideoItemTable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class GallerySectionFragment extends BaseFragment implements View.OnClickListener, SquerItemListener {

    private TextView headerTv;
    private TextView labelImageTv, labelVideoTv;
    private VideoItemAdapter videoItemAdapter;
    private SquerImageAdapter imageAdapter;
    private ListView galleryList;
    private View labels;
    /**
     * Set true by onDataLoaded and reset in onDetach; isOnlineFragment returns its negation.
     */
    private boolean loadedData = false;
    private View lastView;

    @Override
    protected int layoutId() {
        return R.layout.gallery_section_fragment;
    }

    @Override
    protected void registerViews(View content, Bundle saved) {
        this.lastView = content;
        this.headerTv = (TextView) content.findViewById(R.id.user_gallery_header);
        this.labelImageTv = (TextView) content.findViewById(R.id.user_gallery_label_image);
        this.labelVideoTv = (TextView) content.findViewById(R.id.user_gallery_label_video);
        this.galleryList = (ListView) content.findViewById(R.id.user_gallery_fragment_lv);
        this.labels = content.findViewById(R.id.gallery_section_labels);
        this.headerTv.setBackgroundColor(getMainBgColor());
        this.labelImageTv.setBackgroundDrawable(createStateSelector());
        this.labelVideoTv.setBackgroundDrawable(createStateSelector());
        this.labelImageTv.setOnClickListener(this);
        this.labelVideoTv.setOnClickListener(this);
        // The image tab starts selected because onDataLoaded shows images first whenever any
        // exist.
        this.labelImageTv.setSelected(true);
    }

    @Override
    protected String onlineFragmentNoInternetText() {
        return helper.getString(R.string.translation_gallery_only_online);
    }

    @Override
    protected boolean isOnlineFragment() {
        // Online-only until onDataLoaded has run once; onDetach makes it online-only again.
        return !loadedData;
    }

    @Override
    protected View getLastView() {
        return lastView;
    }

    @Override
    protected boolean checkDataFromApiIfChanged() {
        return false;
    }

    /**
     * Builds a new two-state background for each label: the main background colour when selected,
     * dark grey otherwise. The empty state set is added last because a StateListDrawable uses the
     * first matching entry, and an empty set matches every state.
     */
    private Drawable createStateSelector() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] { android.R.attr.state_selected }, new ColorDrawable(getMainBgColor()));
        states.addState(new int[] {}, new ColorDrawable(getResources().getColor(R.color.dark_grey)));
        return states;
    }

    @Override
    protected void doInBackground() throws ApiException {
        updateCommonAdidasBaseModel(GalleryItemTable.getInstance(), true);
        updateCommonAdidasBaseModel(VideoItemTable.getInstance(), true);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return GalleryItemTable.getInstance().getGalleryItemsForGallerySection(getExtraString());
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] rows) {
        this.loadedData = true;
        // Video rows are read from the local table here rather than passed in, using the same
        // extra string as the image rows.
        DatabaseRow[] videoData = VideoItemTable.getInstance().getVideoItemsForGallerySection(getExtraString());
        // Images win when both kinds exist, and the labels are hidden when only one kind exists.
        // For example, 3 images and 0 videos shows the images without tabs, and 0 images and 2
        // videos shows the videos without tabs.
        if (rows.length > 0) {
            setImageAdapter(rows);
            if (videoData.length == 0)
                hideLabels();
        } else {
            setVideoAdapter(videoData);
            hideLabels();
            // With exactly one video, the adapter's item click is called directly for position 0,
            // so that video opens without a tap; null views are passed.
            if (videoData.length == 1) {
                videoItemAdapter.onItemClick(null, null, 0, 0);
            }
        }
    }

    /**
     * A null argument makes it re-read the image rows from the table, which is how the tab click
     * reloads them. The list's item click listener is cleared because image taps are reported
     * through the SquerItemListener callback, and a video listener left over from setVideoAdapter
     * would otherwise still fire.
     */
    private void setImageAdapter(DatabaseRow[] rows) {
        this.imageAdapter = new SquerImageAdapter(this.context, R.layout.gallery_section_image_item,
                (rows == null ? GalleryItemTable.getInstance().getGalleryItemsForGallerySection(getExtraString()) : rows), this);
        this.galleryList.setAdapter(imageAdapter);
        this.galleryList.setOnItemClickListener(null);
    }

    private void hideLabels() {
        this.labels.setVisibility(View.GONE);
    }

    /**
     * Follows the same null rule as setImageAdapter; here the adapter itself serves as the list's
     * item click listener.
     */
    private void setVideoAdapter(DatabaseRow[] rows) {
        this.videoItemAdapter = new VideoItemAdapter(this.context,rows == null ? VideoItemTable.getInstance().getVideoItemsForGallerySection(getExtraString()) : rows);
        this.galleryList.setOnItemClickListener(videoItemAdapter);
        this.galleryList.setAdapter(videoItemAdapter);
    }

    @Override
    public void onClick(View v) {
        // Deselects the other label, swaps the adapter, then marks the tapped label selected.
        int id = v.getId();
        if (id == R.id.user_gallery_label_image) {
            this.labelVideoTv.setSelected(false);
            setImageAdapter(null);
        } else if (id == R.id.user_gallery_label_video) {
            this.labelImageTv.setSelected(false);
            setVideoAdapter(null);
        }
        v.setSelected(true);
    }

    @Override
    public void onSquerItemClicked(View mView, DatabaseRow data, int position) {
        // Only GalleryItem rows open the item screen; the bundle carries the item id and the
        // current background colour.
        if (data instanceof GalleryItem) {
            Bundle b = new Bundle();
            b.putString("extra_string_key", data.getValueString(GalleryItem.ID));
            b.putInt("extra_color_bg", getMainBgColor());
            viewActualizer.onFragmentChange(MenuFragment.GALLERY_ITEM_FRAGMENT, b);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.loadedData = false;
    }

}
