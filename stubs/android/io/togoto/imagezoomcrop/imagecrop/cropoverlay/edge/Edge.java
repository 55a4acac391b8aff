// Stand-in for the io.togoto image zoom/crop library: the four edges of the crop window, in view pixels (set by CropOverlayView).
package io.togoto.imagezoomcrop.imagecrop.cropoverlay.edge;

public enum Edge {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }
}
