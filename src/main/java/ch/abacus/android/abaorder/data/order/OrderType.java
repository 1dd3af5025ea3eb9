/*
 * Builds the order document type string by passing a caller-supplied prefix and the fixed type
 * "order" to `DocumentTypeBuilder`; the private constructor prevents instances.
 */
package ch.abacus.android.abaorder.data.order;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

public class OrderType {

    private OrderType() { }

    public static final String DOCUMENT_TYPE = "order";

    public static String getDocumentType(String prefix) {
        return new DocumentTypeBuilder()
                .setPrefix(prefix)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }
}
