package ch.abacus.android.abaorder.data.project;

/**
 * This class describes the supported versions of the schemas for the projects.
 */
public class ProjectVersion {

    /**
     * Schema version this app accepts for project documents.
     */
    public static final int SUPPORTED_VERSION = 1;

    // Private constructor to prevent instantiation
    private ProjectVersion() {
    }
}
