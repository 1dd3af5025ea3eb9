package ch.abacus.android.abaorder.data.task;

/**
 * This class describes the supported versions of the schemas for the tasks.
 */
public class TaskVersion {

    /**
     * Schema version this app accepts for task documents.
     */
    public static final int SUPPORTED_VERSION = 1;

    // Private constructor to prevent instantiation
    private TaskVersion() {
    }
}
