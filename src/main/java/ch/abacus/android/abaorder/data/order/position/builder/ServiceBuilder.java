/*
 * Builds Service positions through PositionBuilder, then records the order organization's
 * connected user as the one who delivered the service, the same user that the shared build() sets
 * as creator.
 */
package ch.abacus.android.abaorder.data.order.position.builder;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.position.service.Service;

public class ServiceBuilder extends PositionBuilder<Service> {

    public ServiceBuilder(@NonNull final Order order) {
        super(order, new Service());
    }

    @Override
    public Service build() {
        final Service service = super.build();
        service.setDeliveredBy(super.order.getOrganization().getConnectedAs());
        return service;
    }
}
