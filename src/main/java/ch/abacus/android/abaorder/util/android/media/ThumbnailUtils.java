/*
 * Builds small bitmaps for files reached through a ContentResolver. Images are decoded and cropped
 * to 256 by 256. PDFs have their first page rendered through the SafePdf wrappers. Stored image or
 * video thumbnails are fetched from MediaStore by an id parsed from the URI. Each public method
 * returns null instead of throwing when the file can't be opened or read, and logs the cause.
 */
package ch.abacus.android.abaorder.util.android.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.util.android.pdf.SafePdfPage;
import ch.abacus.android.abaorder.util.android.pdf.SafePdfRenderer;
import ch.abacus.android.abaorder.util.android.pdf.SafePdfRendererFactory;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailUtils {
    private static final String TAG = ThumbnailUtils.class.getName();

    private ThumbnailUtils() {
    }

    @Nullable
    public static Bitmap createImageThumbnail(@NonNull ContentResolver contentResolver, @NonNull Uri fileUri) {
        InputStream inputStream = null;
        Bitmap thumbnailBitmap = null;
        // The stream is closed as soon as decoding ends, before the crop. A failed close is only
        // logged, so the decoded bitmap is still used.
        try {
            inputStream = contentResolver.openInputStream(fileUri);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Could not find file to create thumbnail", e);
            return thumbnailBitmap;
        }
        if (inputStream != null) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.e(TAG, "Could not close thumbnail input stream.", e);
            }
            // The platform scales the whole decoded image and then crops its center to exactly 256
            // by 256.
            thumbnailBitmap = android.media.ThumbnailUtils.extractThumbnail(bitmap, 256, 256);
        }
        return thumbnailBitmap;
    }

    /**
     * The id is the number after "image:" in the last path segment. A URI ending in "image:42"
     * asks MediaStore for the thumbnail of row 42, and kind selects which thumbnail size
     * MediaStore returns.
     */
    @Nullable
    public static Bitmap getImageThumbnail(@NonNull ContentResolver contentResolver, @NonNull Uri imageUri, int kind) {
        long id = parseId(imageUri, "image:");
        return MediaStore.Images.Thumbnails.getThumbnail(contentResolver, id, kind, null);
    }

    @Nullable
    public static Bitmap getVideoThumbnail(@NonNull ContentResolver contentResolver, @NonNull Uri videoUri, int kind) {
        long id = parseId(videoUri, "video:");
        return MediaStore.Video.Thumbnails.getThumbnail(contentResolver, id, kind, null);
    }

    @Nullable
    public static Bitmap createPdfThumbnail(@NonNull ContentResolver contentResolver, @NonNull Uri pdfUri) {
        Bitmap bitmap = null;
        // Below Lollipop there is no platform PDF renderer, so the method returns null without
        // opening the URI. This guard also keeps the factory from throwing
        // UnsupportedOperationException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ParcelFileDescriptor fileDescriptor;
            try {
                fileDescriptor = contentResolver.openFileDescriptor(pdfUri, "r");
            } catch (FileNotFoundException e) {
                Log.e(TAG, "Could not found pdf file uri " + pdfUri.toString(), e);
                return bitmap;
            }
            if (fileDescriptor != null) {
                try {
                    SafePdfRenderer pdfRenderer = SafePdfRendererFactory.create(fileDescriptor);
                    // An empty document yields null. Only page 0 is rendered, and it is closed
                    // before the renderer because the renderer keeps only one page open at a time.
                    if (pdfRenderer.getPageCount() > 0) {
                        SafePdfPage page = pdfRenderer.openPage(0);
                        // 256 by 256 is a preferred size passed on to the page wrapper, which
                        // derives the final bitmap dimensions from it and the page size.
                        bitmap = page.render(256, 256);
                        page.close();
                    }
                    pdfRenderer.close();
                } catch (IOException e) {
                    Log.e(TAG, "Could not create pdf thumbnail.", e);
                }
            }
        }
        return bitmap;
    }

    /**
     * Takes the last path segment and removes every occurrence of prefix, so "video:7" with prefix
     * "video:" gives 7. A missing segment gives -1. Any leftover text that isn't a number makes
     * Long.parseLong throw NumberFormatException.
     */
    private static long parseId(@NonNull Uri uri, @NonNull String prefix) {
        String stringId = uri.getLastPathSegment();
        if (stringId != null && stringId.contains(prefix)) {
            stringId = stringId.replace(prefix, "");
        }
        return stringId == null ? -1 : Long.parseLong(stringId);
    }

}
