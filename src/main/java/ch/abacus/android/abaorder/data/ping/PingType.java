/*
 * Builds the Ping document type string for an organization: DocumentTypeBuilder combines the
 * organization's unique id, used as prefix, with the fixed type "ping".
 */
package ch.abacus.android.abaorder.data.ping;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

public class PingType {

    public static final String DOCUMENT_TYPE = "ping";

    private PingType() {
        /* empty */
    }

    public static String getDocumentType(String organizationUniqueId) {
        return new DocumentTypeBuilder()
                .setPrefix(organizationUniqueId)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }
}
