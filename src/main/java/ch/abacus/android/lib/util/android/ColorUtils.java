package ch.abacus.android.lib.util.android;

import android.graphics.Color;
import android.support.annotation.ColorInt;

public class ColorUtils {

    private ColorUtils() {
    }

    /**
     * Scales the HSV value (brightness) of the color by the factor, keeping hue, saturation and alpha.
     */
    @ColorInt
    public static int hsvScaleV(@ColorInt int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // The value is capped at 1. For example, V 0.8 times 1.5 gives 1.0, while factors below 1
        // darken.
        hsv[2] = Math.min(1f, hsv[2] * factor);
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
