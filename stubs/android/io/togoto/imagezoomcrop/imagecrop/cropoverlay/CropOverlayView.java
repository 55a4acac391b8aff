// Stand-in for the io.togoto image zoom/crop library: the crop overlay, a View that dims everything outside a fixed crop window and outlines it. The window is the largest square centred in the view; its corners go to Edge (first from the screen size, so they are set before layout, then from the view's own size). Lay it over the PhotoView at the same position and size.
package io.togoto.imagezoomcrop.imagecrop.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import io.togoto.imagezoomcrop.imagecrop.cropoverlay.edge.Edge;

public class CropOverlayView extends View {

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        borderPaint.setStrokeWidth(metrics.density);
        setCropWindow(metrics.widthPixels, metrics.heightPixels);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setCropWindow(w, h);
    }

    private static void setCropWindow(int width, int height) {
        int side = Math.min(width, height);
        float left = (width - side) / 2f;
        float top = (height - side) / 2f;
        Edge.LEFT.setCoordinate(left);
        Edge.TOP.setCoordinate(top);
        Edge.RIGHT.setCoordinate(left + side);
        Edge.BOTTOM.setCoordinate(top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        canvas.drawRect(0, 0, getWidth(), top, dimPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, getWidth(), bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }
}
