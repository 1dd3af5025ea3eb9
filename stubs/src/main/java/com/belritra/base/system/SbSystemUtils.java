// Stand-in for the barcode scanner SDK's SbSystemUtils (com.belritra.base.system): screen density
// and rotation.
package com.belritra.base.system;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class SbSystemUtils {

    public static int pxFromDp(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The display's rotation in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation(Context context) {
        switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: return 90;
            case Surface.ROTATION_180: return 180;
            case Surface.ROTATION_270: return 270;
            default: return 0;
        }
    }
}
