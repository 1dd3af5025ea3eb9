/*
 * Converts between millimetres, density-independent pixels and physical pixels using system
 * display metrics read once at class load.
 */
package ch.abacus.android.lib.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    private static final DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
    /**
     * The dp scale is densityDpi over the 160 dpi baseline, e.g. 480 dpi gives 3 px per dp.
     */
    private static final float pixelsPerDp = (float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    /**
     * 25.4 mm per inch turns dots per inch into pixels per millimetre; x and y are kept apart
     * because horizontal and vertical dpi can differ.
     */
    private static final float pixelsPerMillimeterX = metrics.xdpi / 25.4F;
    private static final float pixelsPerMillimeterY = metrics.ydpi / 25.4F;

    public static float mmToPxX(float mm) {
        return mm * pixelsPerMillimeterX;
    }

    public static float pxToMmX(float px) {
        return px / pixelsPerMillimeterX;
    }

    public static float mmToPxY(float mm) {
        return mm * pixelsPerMillimeterY;
    }

    public static float pxToMmY(float px) {
        return px / pixelsPerMillimeterY;
    }

    public static float dpToPx(float dp) {
        return dp * pixelsPerDp;
    }

    public static float pxToDp(float px) {
        return px / pixelsPerDp;
    }

    public static int getDisplayWidthPx() {
        return metrics.widthPixels;
    }

    public static int getDisplayHeightPx() {
        return metrics.heightPixels;
    }

}
