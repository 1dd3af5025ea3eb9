package ch.abacus.android.abaorder.data.employee;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.organization.Organization;

/**
 * Builds an employee key used for filter in a query.
 */
public class EmployeeKey {

    private EmployeeKey() {
        // Utility class is always static.
    }

    public static String from(String prefix, Organization organization, DocumentKeyType type) {
        return new DocumentKeyBuilder()
                .addPart(prefix)
                .addPart(EmployeeType.DOCUMENT_TYPE)
                .addPart(organization.getUniqueId())
                .setType(type)
                .toString();
    }
}
