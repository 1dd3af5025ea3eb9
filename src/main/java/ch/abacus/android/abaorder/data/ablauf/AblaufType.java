/*
 * Holds the "ablauf" document type constant and joins it with a caller's prefix through
 * DocumentTypeBuilder to form the full type; the class cannot be instantiated.
 */
package ch.abacus.android.abaorder.data.ablauf;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

public class AblaufType {
    public static final String DOCUMENT_TYPE = "ablauf";

    private AblaufType() {
    }

    public static String getDocumentType(String prefixType) {
        return new DocumentTypeBuilder()
                .setPrefix(prefixType)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }

}
