/*
 * Maps file names and URLs to MIME types using Android's MimeTypeMap, and tests type strings
 * against Guava MediaType patterns.
 */
package ch.abacus.android.lib.util.android;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;

import com.google.common.net.MediaType;

import java.io.File;

public class MimeUtils {
    public static String getMimeTypeFromUrl(final String uri) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(uri);
        // The octet-stream default stands only when no extension is found; a known-format but
        // unmapped extension yields the map's null result.
        String result = "application/octet-stream";
        if (extension != null) {
            result = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return result;
    }

    public static MediaType getMimeType(final File file) {
        // ANY_TYPE, the wildcard type, is returned when the extension is not in the platform map.
        MediaType result = MediaType.ANY_TYPE;
        final MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        if (mimeTypeMap.hasExtension(extension)) {
            result = MediaType.parse(mimeTypeMap.getMimeTypeFromExtension(extension));
        }
        return result;
    }

    public static boolean is(@Nullable final String typeString, @NonNull final MediaType matchType) {
        // Null gives false; otherwise the string is parsed and matched with wildcards, e.g.
        // "image/png" against ANY_IMAGE_TYPE is true, and a malformed string makes parse throw.
        return typeString != null && MediaType.parse(typeString).is(matchType);
    }
}
