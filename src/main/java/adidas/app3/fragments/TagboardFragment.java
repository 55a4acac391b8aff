/*
 * Shows one page record, picked by the extra string id, as a title, an optional image and an HTML
 * body in a WebView. The background step refreshes the page table; the rows for the id are then
 * read and the first one is bound to the views. Tapping the image opens GalleryActivity in
 * single-image mode, passing the URL kept in the image's tag and the main background colour.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.GalleryActivity;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.Page;
import adidas.app3.model.PageTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.widget.image.LoadingImage;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class TagboardFragment extends BaseFragment implements View.OnClickListener{

    private LoadingImage image;
    private WebView webView;
    private TextView title;
    private Page page;

    @Override
    protected int layoutId() {
        return R.layout.simple_info_fragment;
    }

    @Override
    protected void registerViews(View content, Bundle savedInstanceState) {
        image = (LoadingImage) content.findViewById(R.id.simple_info_image);
        webView = (WebView) content.findViewById(R.id.simple_info_wv);
        title = (TextView) content.findViewById(R.id.simple_info_title);
        // JavaScript is turned on before any content is loaded, so scripts inside page bodies run.
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void doInBackground() throws ApiException {
        updateCommonAdidasBaseModel(PageTable.getInstance(), true);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return AdidasDBUtil.getRowsById(PageTable.getInstance(), getExtraString());
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] items) {
        // Only the first row is used; an empty result for the id throws
        // ArrayIndexOutOfBoundsException.
        page = (Page) items[0];
        title.setText(page.getName());
        // The image is shown and made clickable only for pages with an image; otherwise it keeps
        // its layout visibility and never opens the gallery.
        if(page.isImageSet()){
            image.setVisibility(View.VISIBLE);
            image.loadImageFrom(page.getImageUrl());
            image.setOnClickListener(this);
            // Keeping the URL in the tag lets onClick read it back from the view alone.
            image.setTag(page.getImageUrl());
        }
        String body = page.getBody();
        loadDataToWebView(body, webView, R.string.html_style_font_pro_light, getResources(), R.dimen.simple_info_web_view_font_size);
    }

    /**
     * Loads the body as UTF-8 HTML against a fixed base URL, so relative references in the body
     * resolve against it; the null last argument means no history URL is given.
     */
    private void loadDataToWebView(String body, WebView webView, int stringStyle, Resources res, int textSize) {
        webView.loadDataWithBaseURL("http://campaign.example", body, "text/html", "utf-8",null);
    }

    private void startGalleryActivity(String url) {
        Intent gallery = new Intent(context, GalleryActivity.class);
        gallery.putExtra("single_url", url);
        gallery.putExtra("type_of_gallery", GalleryActivity.SINGLE_IMAGE);
        gallery.putExtra("extra_color_bg", getMainBgColor());
        context.startActivity(gallery);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.simple_info_image){
            startGalleryActivity((String)image.getTag());
        }
    }
}
