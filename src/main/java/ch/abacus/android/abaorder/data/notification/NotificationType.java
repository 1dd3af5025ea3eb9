package ch.abacus.android.abaorder.data.notification;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

/**
 * Returns the document type of a notification.
 */
public class NotificationType {

    public static final String DOCUMENT_TYPE = "notification";

    private NotificationType() {
        // Utility class is always static.
    }

    /**
     * For example prefix "app" gives "app:notification".
     */
    public static String getDocumentType(String prefix) {
        return new DocumentTypeBuilder()
                .setPrefix(prefix)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }
}
