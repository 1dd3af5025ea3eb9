package ch.abacus.android.abaorder.feature.tasks.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TaskCreator;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.util.usecase.UseCase;

/**
 * Stores a task document for the requested organization (and order) and operation; the service
 * picks it up after replication. The task id is derived from those values, so the same request
 * writes the same document again.
 */
public class CreateTask extends UseCase<TaskRequestValues, TaskResponseValue> {

    private final TasksRepository tasksRepository;

    private final ConfigurationManager configurationManager;

    public CreateTask(@NonNull final TasksRepository tasksRepository,
                      @NonNull final ConfigurationManager configurationManager) {
        this.tasksRepository = tasksRepository;
        this.configurationManager = configurationManager;
    }

    @Override
    protected void executeUseCase(final TaskRequestValues requestValues) {
        // The schema version comes from configuration so that the service can read the task
        // document.
        final Task task = TaskCreator.create("abaservice",
                configurationManager.getBuildSchemaVersion("task"),
                requestValues.getOrganizationReference(),
                requestValues.getOrder(),
                requestValues.getOperation());
        tasksRepository.createDocument(task);
        // Success means the document was stored; the service acts on it only after replication.
        getUseCaseCallback().onSuccess(new TaskResponseValue(task));
    }
}
