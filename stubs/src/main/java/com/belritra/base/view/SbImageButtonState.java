// Stand-in for the barcode scanner SDK's SbImageButtonState (com.belritra.base.view): an image
// of the SDK's overlay, loaded from a resource when first drawn.
package com.belritra.base.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class SbImageButtonState {

    private final int resId;
    private Bitmap bitmap;

    public SbImageButtonState(int resId) {
        this.resId = resId;
    }

    /** Null when the resource is missing (id 0): the SDK's art is not part of this app. */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null && resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }
}
