// Stand-in for the barcode scanner SDK's BelritraLogo (com.belritra.barcodepicker.internal.gui.view):
// the maker's logo on the viewfinder. The SDK's art is not part of this app, so it takes no room
// and draws nothing.
package com.belritra.barcodepicker.internal.gui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

public class BelritraLogo {

    public BelritraLogo(Context context, boolean isLegacy) {
    }

    public int getWidth() {
        return 0;
    }

    public int getRightImageOffset() {
        return 0;
    }

    public void draw(Context context, Canvas canvas, int viewHeight, Rect viewfinderRect, boolean embedded) {
    }
}
