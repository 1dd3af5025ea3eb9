/*
 * Produces a deletion marker for a service: a new Service with the source's unique id and DELETED
 * status; nothing else from the source is copied.
 */
package ch.abacus.android.abaorder.data.order.position.factory;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.service.Service;

public class ServicePositionFactory implements BasePositionFactory<Service> {

    @Override
    public Service newThumbstone(@NonNull final Service base) {
        final Service service = new Service();
        service.setUniqueId(base.getUniqueId());
        service.setStatus(PositionStatus.DELETED);
        return service;
    }
}
