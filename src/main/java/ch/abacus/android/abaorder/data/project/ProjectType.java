package ch.abacus.android.abaorder.data.project;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

/**
 * This class is a helper class for the project type.
 */
public class ProjectType {

    /**
     * Shared with ProjectId and ProjectKey, which add the same literal directly; changing one
     * without the others splits the data.
     */
    public static final String DOCUMENT_TYPE = "project";

    // Private constructor to prevent instantiation
    private ProjectType() {
    }

    /**
     * Creates the document type of the project.
     *
     * @param prefix Prefix for project document type
     *
     * @return The document type
     */
    public static String getDocumentType(String prefix) {
        return new DocumentTypeBuilder()
                .setPrefix(prefix)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }
}
