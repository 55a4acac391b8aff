/*
 * Shows one page row chosen by the extra string: its title, an optional tappable image and its
 * HTML body in a web view. doInBackground refreshes the page table, getDataBaseItemsToRefresh
 * reads the matching rows, and onDataLoaded fills the views. A body that mentions tagboard gets a
 * web view set up with JavaScript, geolocation and DOM storage and is loaded under a fixed base
 * URL. Other bodies go through the shared styled HTML loader. Tapping the image opens the gallery
 * activity for that single image.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.activity.GalleryActivity;
import adidas.app3.api.http.ApiException;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.Page;
import adidas.app3.model.PageTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.util.ViewUtils;
import adidas.app3.widget.image.LoadingImage;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import pl.quanenex.android.db.model.DatabaseRow;

public class PageFragment extends BaseFragment implements View.OnClickListener {

    private WebView webView;
    private LoadingImage image;
    private TextView title;
    private Page page;

    @Override
    protected int layoutId() {
        return R.layout.simple_info_fragment;
    }

    @Override
    protected void registerViews(View content, Bundle saved) {
        this.image = (LoadingImage) content.findViewById(R.id.simple_info_image);
        this.webView = (WebView) content.findViewById(R.id.simple_info_wv);
        this.title = (TextView) content.findViewById(R.id.simple_info_title);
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
    protected void onDataLoaded(DatabaseRow[] data) {
        this.page = (Page) data[0];
        this.title.setText(this.page.getName());
        if (this.page.isImageSet()) {
            this.image.setVisibility(View.VISIBLE);
            this.image.loadImageFrom(this.page.getImageUrl());
            this.image.setOnClickListener(this);
            // The URL is kept as the view's tag so onClick can read it back from the image view.
            this.image.setTag(page.getImageUrl());
        }
        String body = this.page.getBody();
        // The check ignores case, so a body containing "TagBoard" also takes the embed path.
        if (body.toLowerCase().contains("tagboard")) {
            handleTagboard(body);
        } else {
            ViewUtils.loadDataToWebView(body, this.webView, R.string.html_style_font_pro_light, this.getResources(), R.dimen.simple_info_web_view_font_size);
        }

    }

    private void handleTagboard(String body) {
        setWebViewForTagboard(this.webView);
        // Wraps the raw markup in a minimal document and loads it with a base URL, so the content
        // gets that origin instead of a blank one.
        body = "<html><body>" + body + "</body></html>";
        this.webView.loadDataWithBaseURL("https://campaign.example", body, "text/html", "utf-8", null);
    }

    @SuppressLint("NewApi")
    private void setWebViewForTagboard(WebView browser) {
        WebSettings settings = browser.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBuiltInZoomControls(false);
        // An alpha of 1 out of 255 gives an almost transparent background.
        browser.setBackgroundColor(Color.argb(1, 0, 0, 0));

        // Before Jelly Bean, the background is replaced with solid black.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            browser.setBackgroundColor(browser.getContext().getResources().getColor(R.color.black));
        }

        settings.setDomStorageEnabled(true);
    }

    /**
     * The extras tell the gallery activity to show one image from the given URL, using the
     * section's background colour.
     */
    private void startGalleryActivity(String url) {
        Intent gallery = new Intent(this.context, GalleryActivity.class);
        gallery.putExtra("single_url", url);
        gallery.putExtra("type_of_gallery", GalleryActivity.SINGLE_IMAGE);
        gallery.putExtra("extra_color_bg", getMainBgColor());
        this.context.startActivity(gallery);
    }

    @Override
    public void onClick(View v) {
        // The image is the only view given this listener.
        if(v.getId() == R.id.simple_info_image) {
            startGalleryActivity((String) this.image.getTag());
        }
    }
}
