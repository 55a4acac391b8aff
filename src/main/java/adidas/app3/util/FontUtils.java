/*
 * Loads the default typeface from "fonts/adineuePRO-Regular.otf" in the app's assets, creating a
 * new Typeface on each call.
 */
package adidas.app3.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtils {

    private static final String DEFAULT_FONT_NAME = "adineuePRO-Regular.otf";

    private FontUtils() {
    }

    public static Typeface getDefaultFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "fonts/".concat(DEFAULT_FONT_NAME));
    }

}
