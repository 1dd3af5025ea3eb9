package ch.abacus.android.abaorder.data.task;

/**
 * This class is a helper class for the task key.
 */
public class TaskKey {

    // Private constructor to prevent instantiation
    private TaskKey() {}

}
