package ch.abacus.android.abaorder.data.project;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.organization.Organization;

/**
 * This class is a helper class for the project key.
 */
public class ProjectKey {

    // Private constructor to prevent instantiation
    private ProjectKey() {
    }

    /**
     * Create a project key for the given organization.
     *
     * @param prefix The prefix
     * @param organization The organization
     * @param type The document key type
     *
     * @return The project key
     */
    public static String from(String prefix, Organization organization, DocumentKeyType type) {
        // Key covers one organization's projects; type chooses which form of key the builder
        // produces for range queries.
        return new DocumentKeyBuilder()
                .addPart(prefix)
                .addPart("project")
                .addPart(organization.getUniqueId())
                .setType(type)
                .toString();
    }
}
