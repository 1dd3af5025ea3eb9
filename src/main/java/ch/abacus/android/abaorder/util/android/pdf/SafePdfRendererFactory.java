/*
 * Creates the PDF renderer wrapper for the running platform. On Lollipop and later it wraps the
 * platform PdfRenderer; on older versions both methods throw UnsupportedOperationException.
 */
package ch.abacus.android.abaorder.util.android.pdf;

import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.IOException;

public class SafePdfRendererFactory {
    private SafePdfRendererFactory() {
    }

    public static SafePdfRenderer create(ParcelFileDescriptor file) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new SafePdfRendererV21(new PdfRenderer(file));
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Opens the file read-only and hands the descriptor to the other overload. There, a file that
     * can't be read as a PDF surfaces as an IOException.
     */
    public static SafePdfRenderer create(@NonNull File file) throws IOException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return create(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
        }
        throw new UnsupportedOperationException();
    }
}
