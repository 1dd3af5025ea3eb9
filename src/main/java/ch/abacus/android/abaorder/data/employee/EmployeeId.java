/*
 * Builds employee document ids from the app prefix, the employee type, the organization's unique
 * id and an employee number or id. It also tests whether a given id belongs to the employee type.
 */
package ch.abacus.android.abaorder.data.employee;

import ch.abacus.android.abaorder.data.document.DocumentIdBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.organization.Organization;

/**
 * Creates the id of an employee.
 */
public class EmployeeId {

    private EmployeeId()
    {
        // Utility class is always static.
    }

    /**
     * Parts are joined with ':', so prefix "app", organization id "42" and number "7" give
     * "app:employee:42:7".
     */
    public static String from(String appDocumentPrefix, Organization organization, String employeeNumberOrId)
    {
        return new DocumentIdBuilder()
                .addPart(appDocumentPrefix)
                .addPart(EmployeeType.DOCUMENT_TYPE)
                .addPart(organization.getUniqueId())
                .addPart(employeeNumberOrId)
                .toString();
    }

    /**
     * Matches ids of any organization, because the start key is built from only the prefix, the
     * employee type and the START marker, and the id is tested with startsWith.
     */
    public static boolean check(String appDocumentPrefix, String employeeId)
    {
        String employeeKeyStartPart = new DocumentKeyBuilder()
                .addPart(appDocumentPrefix)
                .addPart(EmployeeType.DOCUMENT_TYPE)
                .setType(DocumentKeyType.START)
                .toString();

        return employeeId.startsWith(employeeKeyStartPart);
    }
}
