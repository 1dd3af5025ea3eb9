package ch.abacus.android.abaorder.data.project;

import ch.abacus.android.abaorder.data.document.DocumentIdBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.organization.Organization;

/**
 * This class is a helper class for the project id.
 */
public class ProjectId {

    // Private constructor to prevent instantiation
    private ProjectId() {
    }

    /**
     * Check if the id is a project id for the given prefix.
     *
     * @param prefix The prefix
     * @param projectId The id
     *
     * @return True if projectId is a project id for the given prefix
     */
    public static boolean check(String prefix, String projectId) {
        // Builds the start key for prefix plus "project" across all organizations, so any project
        // id under that prefix matches regardless of organization.
        String projectPrefix = new DocumentKeyBuilder()
                .addPart(prefix)
                .addPart("project")
                .setType(DocumentKeyType.START)
                .toString();

        // A plain prefix test; projectId must not be null.
        return projectId.startsWith(projectPrefix);
    }

    /**
     * Create a project document id.
     *
     * @param prefix The prefix
     * @param organization The organization
     * @param projectNumber The project number
     *
     * @return The project document id
     */
    public static String from(String prefix, Organization organization, String projectNumber) {
        // Parts run prefix, "project", organization id, project number; ProjectId.check depends on
        // the first two staying in this order.
        return new DocumentIdBuilder()
                .addPart(prefix)
                .addPart("project")
                .addPart(organization.getUniqueId())
                .addPart(projectNumber)
                .toString();
    }
}
