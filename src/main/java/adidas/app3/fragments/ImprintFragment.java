/*
 * Shows the imprint screen from a row of the imprint table: an optional large image, an optional
 * header in the row's own background colour, and the body rendered as HTML in a web view. All of
 * the work happens in registerViews and reads only the local table.
 */
package adidas.app3.fragments;

import adidas.app3.R;
import adidas.app3.fragments.base.BaseFragment;
import adidas.app3.model.Imprint;
import adidas.app3.model.ImprintTable;
import adidas.app3.util.StringUtils;
import adidas.app3.util.ViewUtils;
import adidas.app3.widget.image.LoadingImage;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class ImprintFragment extends BaseFragment {

    private LoadingImage image;
    private TextView simpleItemHeader;
    private WebView webView;
    private Imprint imprint;

    @Override
    protected int layoutId() {
        return R.layout.simple_info_fragment;
    }

    @Override
    protected void registerViews(View content, Bundle saved) {
        // findOne with all-null arguments takes whatever single row the table returns.
        imprint = (Imprint) ImprintTable.getInstance().findOne(null, null, null);
        // With no imprint row yet the screen stays empty.
        if (imprint == null) {
            return;
        }
        // The image and header views are made visible only when there is content for them;
        // otherwise they keep the visibility the layout gives them.
        if (imprint.isBigImageSet()) {
            image = (LoadingImage) content.findViewById(R.id.simple_info_image);
            image.setVisibility(View.VISIBLE);
            image.loadImageFrom(imprint.getBigImageUrl());
            image.setFitStyle(ImageView.ScaleType.CENTER_INSIDE);
        }

        simpleItemHeader = (TextView) content.findViewById(R.id.simple_item_header);
        if (StringUtils.isNotBlank(imprint.getName())) {
            simpleItemHeader.setVisibility(View.VISIBLE);
            simpleItemHeader.setText(imprint.getName());
            // The header uses the imprint row's colour, not the fragment's main background colour.
            simpleItemHeader.setBackgroundColor(imprint.getBgColor());
        }
        webView = (WebView) content.findViewById(R.id.simple_info_wv);
        ViewUtils.loadDataToWebView(imprint.getBody(), webView, R.string.html_style_font_pro_light, getResources(), R.dimen.simple_info_web_view_font_size);
    }
}
