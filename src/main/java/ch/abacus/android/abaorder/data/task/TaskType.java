package ch.abacus.android.abaorder.data.task;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

/**
 * This class is a helper class for the task type.
 */
public class TaskType {

    /**
     * Also used as the literal "task" in TaskId; keep both the same.
     */
    public static final String DOCUMENT_TYPE = "task";

    // Private constructor to prevent instantiation
    private TaskType() {
    }

    /**
     * Creates the document type of the task.
     *
     * @param prefix Prefix for task document type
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
