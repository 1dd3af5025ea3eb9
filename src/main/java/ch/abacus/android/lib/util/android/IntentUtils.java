package ch.abacus.android.lib.util.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.MimeTypeMap;

/** A collection of utility methods for working with {@link Intent}. */
public class IntentUtils {

    // ************** FUNCS **************

    @NonNull
    public static Intent createSelectDocument(String[] mimeTypes, String title) {
        // ACTION_OPEN_DOCUMENT is only available since API 19
        final Intent intent = new Intent();
        // Older devices fall back to ACTION_GET_CONTENT, which needs no openable category.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
        } else {
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
        }

        // A single MIME type is set directly, several are passed as extra with a wildcard type
        {
            // A null or empty array leaves the wildcard type, so any document can be selected.
            String type = "*/*";
            if (mimeTypes != null) {
                if (mimeTypes.length == 1) {
                    type = mimeTypes[0];
                } else if (mimeTypes.length > 1) {
                    type = "*/*";
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
                }
            }
            intent.setType(type);
        }

        return Intent.createChooser(intent, title);
    }

    public static String getFileExtension(Activity activity, Intent usrIntent) {
        Uri uri = usrIntent.getData();
        // Needs a non-null data Uri; the extension comes from the Uri text first.
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

        // Content Uris often carry no extension, so the resolver's MIME type is used; the result
        // can be null if the type is unknown.
        if (extension.isEmpty()) {
            // Fall back to the extension of the MIME type reported by the content resolver
            ContentResolver cr = activity.getContentResolver();
            String mimeType = cr.getType(uri);

            MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(mimeType);
        }
        return extension;
    }

    // ************** PUBLIC CLASSES **************

    public static class FileSizeLimitException extends Exception {
        public FileSizeLimitException() {
            // Empty constructor of base Exception
        }

        public FileSizeLimitException(String message) {
            super(message);
        }

        public FileSizeLimitException(String message, Throwable e) {
            super(message, e);
        }

        public FileSizeLimitException(Throwable e) {
            super(e);
        }
    }
}
