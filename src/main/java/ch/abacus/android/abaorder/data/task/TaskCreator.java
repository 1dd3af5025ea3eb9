package ch.abacus.android.abaorder.data.task;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.organization.OrganizationReference;
import ch.abacus.android.abaorder.data.uniqueid.UniqueId;

import javax.validation.constraints.NotNull;

/**
 * This class is a helper class to create task documents.
 */
public class TaskCreator {

    // Private constructor to prevent instantiation
    private TaskCreator() {
    }

    /**
     * Creates a task with the given parameters.
     *
     * @param prefix Prefix for task document type
     * @param schemaVersion The version number of the schema
     * @param organizationReference Organization reference object
     * @param order Order for which the task is valid
     * @param operation Operation type
     *
     * @return A fully configured task object
     */
    public static Task create(String prefix,
                              int schemaVersion,
                              @NotNull OrganizationReference organizationReference,
                              Order order,
                              @NotNull Task.Operation operation) {

        // The id is set last because it is derived from the same organization, order and operation
        // values as the fields.
        Task task = new Task();
        task.setType(TaskType.getDocumentType(prefix));
        task.setSchemaVersion(schemaVersion);
        task.setOrganization(organizationReference);
        // A null order gives a task for the whole organization, with no order field and an id
        // without an order part.
        if (order != null) {
            UniqueId orderUniqueId = new UniqueId();
            orderUniqueId.setUniqueId(order.getUniqueId());
            task.setOrder(orderUniqueId);
        }
        task.setOperation(operation);
        task.setId(TaskId.from(prefix, organizationReference, order, operation));
        return task;
    }
}
