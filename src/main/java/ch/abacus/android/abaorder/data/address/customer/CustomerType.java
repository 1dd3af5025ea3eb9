/*
 * Names the customer document type and combines it, through DocumentTypeBuilder, with an
 * organization id as prefix to form that organization's type string.
 */
package ch.abacus.android.abaorder.data.address.customer;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

public class CustomerType {
    public static final String DOCUMENT_TYPE = "customer";

    private CustomerType() {
    }

    public static String getDocumentType(final String organizationId) {
        return new DocumentTypeBuilder()
                .setPrefix(organizationId)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }
}
