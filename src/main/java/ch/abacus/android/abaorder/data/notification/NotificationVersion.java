package ch.abacus.android.abaorder.data.notification;

/**
 * Abstracts the version of a notification document.
 */
public class NotificationVersion {

    /**
     * The notification schema version this code handles.
     */
    public static final int SUPPORTED_VERSION = 1;

    private NotificationVersion() {
        // VersionUtilities are always static.
    }

}
