package ch.abacus.android.abaorder.data.employee;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

/**
 * Returns the document type of an employee.
 */
public class EmployeeType {

    /**
     * Shared by the id, key and document-type builders; changing it changes all stored
     * identifiers.
     */
    public static final String DOCUMENT_TYPE = "employee";

    private EmployeeType() {
        // Utility class is always static.
    }

    /**
     * For example prefix "app" gives "app:employee".
     */
    public static String getDocumentType(String prefix) {
        return new DocumentTypeBuilder()
                .setPrefix(prefix)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }
}
