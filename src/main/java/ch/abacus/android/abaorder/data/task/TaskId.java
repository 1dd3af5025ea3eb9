package ch.abacus.android.abaorder.data.task;

import ch.abacus.android.abaorder.data.document.DocumentIdBuilder;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationReference;

/**
 * This class is a helper class for the task id.
 */
public class TaskId {

    // Private constructor to prevent instantiation
    private TaskId() {
    }

    /**
     * Create a task document id from organization and operation.
     *
     * @param prefix The prefix
     * @param organization The organization
     * @param order The order
     * @param operation The reference to the operation
     *
     * @return The task document id
     */
    public static String from(String prefix,
                              Organization organization,
                              Order order,
                              Task.Operation operation) {

        return from(prefix, organization.getUniqueId(), order, operation);
    }

    /**
     * Create a task document id from organization and operation.
     *
     * @param prefix The prefix
     * @param organizationReference The organization
     * @param order The order
     * @param operation The reference to the operation
     *
     * @return The task document id
     */
    public static String from(String prefix,
                              OrganizationReference organizationReference,
                              Order order,
                              Task.Operation operation) {

        return from(prefix,
                organizationReference.getUniqueId(),
                order,
                operation);
    }

    /**
     * One id per organization and operation, plus order when given, so creating the same task
     * twice produces the same id rather than a second document.
     */
    private static String from(String prefix,
                               String organizationUniqueId,
                               Order order,
                               Task.Operation operation) {

        // Check if we have to include the order in the document id
        if (order != null) {

            // The order id goes last, so an order task id begins with the id of the matching
            // organization-wide task.
            return new DocumentIdBuilder()
                    .addPart(prefix)
                    .addPart("task")
                    .addPart(organizationUniqueId)
                    .addPart(operation.toString())
                    .addPart(order.getUniqueId())
                    .toString();

        } else {

            return new DocumentIdBuilder()
                    .addPart(prefix)
                    .addPart("task")
                    .addPart(organizationUniqueId)
                    .addPart(operation.toString())
                    .toString();

        }
    }
}
