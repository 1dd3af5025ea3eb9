package ch.abacus.android.abaorder.data.task;

import ch.abacus.android.abaorder.data.CrudRepository;

/**
 * This interface defines the repository for task documents.
 */
public interface TasksRepository extends CrudRepository<Task> {
}
