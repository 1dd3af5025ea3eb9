package ch.abacus.android.abaorder.feature.tasks.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationReference;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.util.usecase.UseCase;

/**
 * The operation a task asks for, and the organization, or the order with its organization, it is for.
 */
public class TaskRequestValues implements UseCase.RequestValues {

    private final OrganizationReference organizationReference;

    /**
     * Always null for an organization-wide task; only the order constructor sets it.
     */
    private final Order order;

    private final Task.Operation operation;

    /**
     * A task for the whole organization.
     */
    public TaskRequestValues(@NonNull final Organization organization, @NonNull final Task.Operation operation) {
        // The task refers to the organization the way an order does: connected user, unique id and label.
        organizationReference = new OrganizationReference();
        organizationReference.setConnectedAs(OrganizationManager.getConnectedUser(organization));
        organizationReference.setUniqueId(organization.getUniqueId());
        organizationReference.setLabel(organization.getLabel());
        this.order = null;
        this.operation = operation;
    }

    /**
     * A task for one order, under the organization the order refers to.
     */
    public TaskRequestValues(@NonNull final Order order, @NonNull final Task.Operation operation) {
        // Takes the organization reference from the order itself instead of building one from an
        // Organization.
        this.organizationReference = order.getOrganization();
        this.order = order;
        this.operation = operation;
    }

    public OrganizationReference getOrganizationReference() {
        return organizationReference;
    }

    /**
     * Null when built for a whole organization, so callers must check it before use.
     */
    public Order getOrder() {
        return order;
    }

    public Task.Operation getOperation() {
        return operation;
    }
}
