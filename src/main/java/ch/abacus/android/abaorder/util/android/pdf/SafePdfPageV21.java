/*
 * Lollipop implementation of the page interface that forwards each call to a platform
 * PdfRenderer.Page. The sized render methods build a white ARGB bitmap and draw the page into it.
 */
package ch.abacus.android.abaorder.util.android.pdf;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.support.annotation.NonNull;

import ch.abacus.android.lib.util.android.BitmapUtils;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class SafePdfPageV21 implements SafePdfPage {
    private PdfRenderer.Page instance;

    SafePdfPageV21(@NonNull PdfRenderer.Page instance) {
        this.instance = instance;
    }

    @Override
    public void close() {
        instance.close();
    }

    @Override
    public int getHeight() {
        return instance.getHeight();
    }

    @Override
    public int getIndex() {
        return instance.getIndex();
    }

    @Override
    public int getWidth() {
        return instance.getWidth();
    }

    /**
     * With no clip and no transform, the page is scaled to fill the whole destination bitmap.
     */
    @Override
    public void render(@NonNull Bitmap destination) {
        instance.render(destination, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
    }

    @Override
    public Bitmap render() {
        return render(getWidth(), getHeight());
    }

    @Override
    public Bitmap render(int preferredWidth, int preferredHeight) {
        // The page size is divided by the sample size from BitmapUtils. For a 612 by 792 page and
        // a sample size of 2, the bitmap is 306 by 396.
        int sampleSize = BitmapUtils.getSampleSize(preferredWidth, preferredHeight, getWidth(), getHeight());
        int bitmapWidth = getWidth() / sampleSize;
        int bitmapHeight = getHeight() / sampleSize;
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        // Filling with white first gives pages that have no background of their own a white
        // backdrop instead of a transparent one.
        bitmap.eraseColor(Color.WHITE);
        render(bitmap);
        return bitmap;
    }
}
