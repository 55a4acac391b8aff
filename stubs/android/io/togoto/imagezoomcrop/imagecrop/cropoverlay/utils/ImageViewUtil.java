// Stand-in for the io.togoto image zoom/crop library: where a bitmap lands in a view when shown centre-inside (scaled down to fit, never up, and centred).
package io.togoto.imagezoomcrop.imagecrop.cropoverlay.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public final class ImageViewUtil {

    private ImageViewUtil() {
    }

    public static Rect getBitmapRectCenterInside(Bitmap bitmap, View view) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();
        float scale = Math.min(1f, Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight));
        int width = Math.round(bitmapWidth * scale);
        int height = Math.round(bitmapHeight * scale);
        int left = (viewWidth - width) / 2;
        int top = (viewHeight - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }
}
