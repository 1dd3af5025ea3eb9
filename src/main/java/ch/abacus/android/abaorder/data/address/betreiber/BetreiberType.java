/*
 * Names the betreiber document type and combines it, through DocumentTypeBuilder, with an
 * organization id as prefix to form that organization's type string.
 */
package ch.abacus.android.abaorder.data.address.betreiber;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

public class BetreiberType {
    public static final String DOCUMENT_TYPE = "betreiber";

    private BetreiberType() {
    }

    public static String getDocumentType(final String organizationId) {
        return new DocumentTypeBuilder()
                .setPrefix(organizationId)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }
}
