/*
 * Shows one link tab row, chosen by the fragment's extra string, in a web view with back and
 * forward buttons. registerViews wires the button icons and turns on JavaScript. onDataLoaded then
 * loads either the row's link directly or, when the row names a file, that file through an online
 * document viewer page.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.LinkTab;
import adidas.app3.model.LinkTabTable;
import adidas.app3.model.base.AdidasDBUtil;
import adidas.app3.widget.WebViewWithControls;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import pl.quanenex.android.db.model.DatabaseRow;

@SuppressLint("SetJavaScriptEnabled")
public class LinkTabFragment extends BaseFragment {
    /**
     * The viewer address prefix; the file URL is appended after encoding, as the value of its url
     * query parameter.
     */
    private final static String GOOGLE_OPEN_PDF_LINK = "https://drive.google.com/viewerng/viewer?embedded=true&url=";
    private WebViewWithControls linkTabWebView;
    private LinearLayout bottomButtonsContainer;
    private LinkTab section;

    private ImageView backBtn, nextBtn;

    @Override
    protected int layoutId() {
        return R.layout.link_tab_fragment;
    }

    @Override
    protected void registerViews(View content, Bundle saved) {
        this.bottomButtonsContainer = (LinearLayout) content.findViewById(R.id.link_tab_bottom_buttons);
        this.backBtn = (ImageView) content.findViewById(R.id.link_tab_webview_back);
        this.nextBtn = (ImageView) content.findViewById(R.id.link_tab_webview_forward);

        this.linkTabWebView = (WebViewWithControls) content.findViewById(R.id.link_tab_wv);

        // Each call hands the web view widget one button and two icons for that button's states.
        this.linkTabWebView.setBackButton(this.backBtn, R.drawable.white_arrow_left, R.drawable.gray_arrow_left);
        this.linkTabWebView.setNextButton(this.nextBtn, R.drawable.white_arrow_right, R.drawable.gray_arrow);

        this.linkTabWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected DatabaseRow[] getDataBaseItemsToRefresh() {
        return AdidasDBUtil.getRowsById(LinkTabTable.getInstance(), getExtraString());
    }

    @Override
    protected void onDataLoaded(DatabaseRow[] rows) {
        // Only the first row returned for the id is used.
        this.section = (LinkTab) rows[0];
        this.bottomButtonsContainer.setBackgroundColor(getMainBgColor());
        if (this.section != null) {
            // A file value counts as absent when it is null, empty or the literal text "null"; in
            // that case the plain link is loaded.
            if (this.section.getFile() == null || "".equals(this.section.getFile()) || "null".equals(this.section.getFile())) {
                this.linkTabWebView.loadUrl(this.section.getLink());
            } else {
                // Otherwise the encoded file value is passed as the url parameter of the viewer
                // address.
                this.linkTabWebView.loadUrl(GOOGLE_OPEN_PDF_LINK + Uri.encode(this.section.getFile()));
            }
        }
    }

}
