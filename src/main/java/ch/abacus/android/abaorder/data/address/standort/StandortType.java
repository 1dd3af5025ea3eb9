/*
 * Names the standort document type and combines it, through DocumentTypeBuilder, with an
 * organization id as prefix to form that organization's type string.
 */
package ch.abacus.android.abaorder.data.address.standort;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

public class StandortType {
    public static final String DOCUMENT_TYPE = "standort";

    private StandortType() {
    }

    public static String getDocumentType(final String organizationId) {
        return new DocumentTypeBuilder()
                .setPrefix(organizationId)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }
}
