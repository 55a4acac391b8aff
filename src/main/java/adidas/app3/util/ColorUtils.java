package adidas.app3.util;

import android.graphics.Color;

public class ColorUtils {

    public static final Loger LOG = new Loger(ColorUtils.class);

    private ColorUtils() {
    }

    /**
     * The multiplier scales only the HSV value and keeps alpha, hue and saturation: 0.8 darkens by
     * 20%, 1.2 brightens by 20%.
     */
    public static int changeColorBrightness(int color, float brightnessMultiplier) {
        // konwertujemy kolor na parametry:
        // hue - odcień
        // saturation - nasycenie
        // value - jasność
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // zwiekszamy lub zmniejszamy jasnosc przez podany mnoznik (np. 1.20 to zwiekszenie o 20%)
        hsv[2] *= brightnessMultiplier;

        // kolor wynikowy
        int result = Color.HSVToColor(Color.alpha(color), hsv);
        return result;
    }

    public static int getColorFromString(String colorString, int defaultColor) {
        int color;
        // Blank input returns the default without logging. Text that Color.parseColor rejects is
        // logged and also gives the default.
        if (StringUtils.isNotBlank(colorString)) {
            try {
                color = Color.parseColor(colorString);
            } catch (IllegalArgumentException e) {
                LOG.e("Nie udało się parsowanie koloru ('" + colorString + "'): ", e);
                color = defaultColor;
            }
        } else {
            color = defaultColor;
        }
        return color;
    }
}
