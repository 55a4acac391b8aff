/*
 * Static helpers with no state. Two methods load an HTML body into a WebView at a font size taken
 * from a dimension resource, and both convert that dimension to CSS pixels through getCssFontSize.
 * A third scales the RGB channels of a packed colour.
 */
package adidas.app3.util;

import android.content.res.Resources;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * Helpers for web views showing HTML bodies and for screen colours.
 */
public class ViewUtils {

    /**
     * Private, so the class is used only through its static methods.
     */
    private ViewUtils() {
    }

    /**
     * Loads html after the style block made from styleStringRes, a format string that takes the
     * font size as an int, e.g. "&lt;style&gt;body{font-size:%1$dpx}&lt;/style&gt;". A null html
     * shows only the style.
     */
    public static void loadDataToWebView(String html, WebView webView, int styleStringRes, Resources resources, int fontSizeDimenRes) {
        // The font size becomes an int in dp and fills the format string's first argument. For
        // example, 48px at density 3 gives 16, so the style reads font-size:16px.
        String style = String.format(resources.getString(styleStringRes), getCssFontSize(resources, fontSizeDimenRes));
        webView.loadDataWithBaseURL(null, style + (html != null ? html : ""), "text/html", "utf-8", null);
    }

    /**
     * Loads html without a style block; the font size becomes the web view's default.
     */
    public static void loadDataToWebView(String html, WebView webView, Resources resources, int fontSizeDimenRes) {
        // The default font size applies only where the HTML sets no size of its own.
        webView.getSettings().setDefaultFontSize(getCssFontSize(resources, fontSizeDimenRes));
        webView.loadDataWithBaseURL(null, html != null ? html : "", "text/html", "utf-8", null);
    }

    /**
     * A web view scales CSS pixels by the screen density, so the dimension is given in dp.
     */
    private static int getCssFontSize(Resources resources, int fontSizeDimenRes) {
        // For example, a 24px dimension at density 1.5 gives 16, and 25px at density 2 gives 12.5,
        // which rounds to 13.
        return Math.round(resources.getDimension(fontSizeDimenRes) / resources.getDisplayMetrics().density);
    }

    /**
     * Multiplies red, green and blue by factor, capped at 255, keeping alpha: 1.1 brightens by
     * 10%, 0.9 darkens by 10%.
     */
    public static int changeBrightnesOfColor(int color, float factor) {
        // Each channel is rounded after scaling. For example, red 200 with factor 1.5 gives 300,
        // which is capped to 255, while factor 0.5 gives 100.
        int red = Math.min(255, Math.round(Color.red(color) * factor));
        int green = Math.min(255, Math.round(Color.green(color) * factor));
        int blue = Math.min(255, Math.round(Color.blue(color) * factor));
        return Color.argb(Color.alpha(color), red, green, blue);
    }
}
