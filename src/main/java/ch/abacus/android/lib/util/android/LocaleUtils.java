package ch.abacus.android.lib.util.android;

import android.content.Context;
import android.view.View;

public class LocaleUtils {

    private LocaleUtils() {
    }

    /**
     * Whether the context's configuration lays text out right to left.
     */
    public static boolean isRTL(Context context) {
        // Reads the layout direction of the context's own configuration, so a context with its own
        // configuration answers for that configuration.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
