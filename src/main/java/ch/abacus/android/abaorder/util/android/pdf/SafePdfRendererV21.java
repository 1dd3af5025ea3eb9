/*
 * Lollipop wrapper around the platform PdfRenderer that tolerates a null instance: in that case
 * close does nothing, the page count is 0 and openPage returns null.
 */
package ch.abacus.android.abaorder.util.android.pdf;

import android.annotation.TargetApi;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.support.annotation.Nullable;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class SafePdfRendererV21 implements SafePdfRenderer {
    @Nullable
    private PdfRenderer instance;

    SafePdfRendererV21(@Nullable PdfRenderer instance) {
        this.instance = instance;
    }

    @Override
    public void close() {
        if (instance != null) {
            instance.close();
        }
    }

    @Override
    public int getPageCount() {
        return instance != null ? instance.getPageCount() : 0;
    }

    @Override
    public SafePdfPage openPage(int index) {
        // Each call wraps a newly opened platform page, which the caller must close before opening
        // the next one.
        return instance != null ? new SafePdfPageV21(instance.openPage(index)) : null;
    }
}
