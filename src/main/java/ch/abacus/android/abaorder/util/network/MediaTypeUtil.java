package ch.abacus.android.abaorder.util.network;

import android.support.annotation.NonNull;

import com.crashlytics.android.Crashlytics;
import com.google.common.net.MediaType;

/**
 * Utility class to parse Media-Types.
 */
public class MediaTypeUtil {

    private MediaTypeUtil() {}

    /**
     * Parses a {@link MediaType} from a String.
     *
     * @param type The Media-Type as String.
     * @return The parsed {@link MediaType}.
     */
    public static MediaType parseMediaType(@NonNull String type) {
        final MediaType mediaType;

        try {
            mediaType = MediaType.parse(type);
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);

            return MediaType.ANY_TYPE;
        }

        return mediaType;
    }

    /**
     * Checks if the Media-Type is supported by this application.
     * For the moment we support PNG, and JPEG.
     *
     * @param mediaType An instance of the Media-Type.
     * @return True if the type is supported, false otherwise.
     */
    public static boolean isImageType(@NonNull MediaType mediaType) {
        return mediaType.is(MediaType.JPEG) || mediaType.is(MediaType.PNG);
    }

    /**
     * Checks if the Media-Type is PDF.
     *
     * @param mediaType An instance of the Media-Type.
     * @return True if the type is PDF, false otherwise.
     */
    public static boolean isPdfType(@NonNull MediaType mediaType) {
        return mediaType.is(MediaType.PDF);
    }
}
