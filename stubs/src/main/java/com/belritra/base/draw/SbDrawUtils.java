// Stand-in for the barcode scanner SDK's SbDrawUtils (com.belritra.base.draw): draws a bitmap into
// a rect, turned and tinted.
package com.belritra.base.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

public class SbDrawUtils {

    /**
     * Draws the bitmap into the rect at (x, y) of width w and height h, turned by rotation degrees
     * around its center; keepAspectRatio fits it inside the rect instead of stretching; a color
     * other than 0 tints it. A null bitmap draws nothing.
     */
    public static void drawBitmap(Context context, Canvas canvas, Bitmap bitmap, int x, int y, int w, int h,
                                  boolean keepAspectRatio, int rotation, int color) {
        if (bitmap == null) {
            return;
        }
        if (keepAspectRatio) {
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            x += (w - Math.round(bitmap.getWidth() * scale)) / 2;
            y += (h - Math.round(bitmap.getHeight() * scale)) / 2;
            w = Math.round(bitmap.getWidth() * scale);
            h = Math.round(bitmap.getHeight() * scale);
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (color != 0) {
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        canvas.save();
        canvas.rotate(rotation, x + w / 2f, y + h / 2f);
        canvas.drawBitmap(bitmap, null, new Rect(x, y, x + w, y + h), paint);
        canvas.restore();
    }
}
