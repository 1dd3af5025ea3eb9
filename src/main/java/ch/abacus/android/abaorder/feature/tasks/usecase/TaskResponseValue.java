/*
 * Carries the stored task back through the use case's success callback; CreateTask fills it with
 * the task it has just written.
 */
package ch.abacus.android.abaorder.feature.tasks.usecase;

import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.util.usecase.UseCase;

/**
 * The task document that was stored.
 */
public class TaskResponseValue implements UseCase.ResponseValue {

    private final Task task;

    public TaskResponseValue(final Task task) {
        this.task = task;
    }

    public Task getTask() {
        return task;
    }
}
