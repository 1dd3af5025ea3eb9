package ch.abacus.android.abaorder.util.android.window;

import android.app.Activity;
import android.support.annotation.ColorInt;

import ch.abacus.android.abaorder.util.android.color.ColorUtils;

public class StatusBarUtils {

    private StatusBarUtils() {
    }

    /**
     * Colors the status bar a darker shade of the given color, as over a toolbar of that color.
     */
    public static void setDarkStatusBarColor(Activity activity, @ColorInt int color) {
        // A null activity is ignored, so callers may pass one they have not checked.
        if (activity != null) {
            activity.getWindow().setStatusBarColor(ColorUtils.darkerHsv(color));
        }
    }
}
