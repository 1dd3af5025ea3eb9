/*
 * Produces orders that carry everything the base factory sets, plus a destination naming the SVM
 * application and the service order type.
 */
package ch.abacus.android.abaorder.data.order.factory;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Destination;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.util.uuid.UuidGenerator;

/**
 * Creates service orders.
 */
public class ServiceOrderFactory extends OrderFactory {

    /**
     * Creates a factory instance.
     *
     * @param uuidGenerator an {@link UuidGenerator} for getting uuids, must not be null.
     */
    public ServiceOrderFactory(@NonNull UuidGenerator uuidGenerator) {
        super(uuidGenerator);
    }

    @Override
    public Order makeOrder(@NonNull Organization organization, int schemaVersion) {
        // The base setup runs first, so the destination is the only difference from a plain order;
        // the order returned by super is changed in place.
        Order order = super.makeOrder(organization, schemaVersion);
        final Destination destination = new Destination();
        destination.setApplication(Destination.Application.SVM);
        destination.setType(Destination.Type.SERVICE_ORDER);
        order.setDestination(destination);
        return order;
    }

}
