/*
 * Marks orders for deletion instead of removing them. For each requested id it writes an order
 * that carries only that id and the deletion-requested status, then reports success once. An empty
 * id set writes nothing and still reports success.
 */
package ch.abacus.android.abaorder.feature.orders.domain.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import java.util.HashSet;
import java.util.Set;

public class DeleteOrders extends UseCase<DeleteOrders.DeleteRequestValues, DeleteOrders.DeleteResponseValue> {

    private final OrdersRepository ordersRepository;

    public DeleteOrders(@NonNull final OrdersRepository ordersRepository) {
        this.ordersRepository = ordersRepository;
    }

    @Override
    protected void executeUseCase(final DeleteRequestValues requestValues) {
        for (final String orderId : requestValues.getOrderIds()) {
            // A fresh Order is used, so the stored document is never read first and no check is
            // made that the id exists.
            final Order order = new Order();
            order.setId(orderId);
            order.setStatus(Order.Status.DELETION_REQUESTED);
            ordersRepository.updateDocument(order);
        }

        getUseCaseCallback().onSuccess(new DeleteResponseValue());
    }

    public static final class DeleteRequestValues implements UseCase.RequestValues {
        private final Set<String> orderDocumentIds;

        public DeleteRequestValues(@NonNull final Set<String> orderIds) {
            // Copying into a new HashSet drops duplicate ids and keeps later changes to the
            // caller's set out of this request.
            this.orderDocumentIds = new HashSet<>(orderIds);
        }

        public Set<String> getOrderIds() {
            return orderDocumentIds;
        }
    }

    public static final class DeleteResponseValue implements UseCase.ResponseValue { }
}
