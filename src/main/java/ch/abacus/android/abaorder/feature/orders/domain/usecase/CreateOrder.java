/*
 * Stores an order built by the caller as a new repository document. It then hands that same order
 * object back through the success callback. The request and response wrappers each carry only that
 * one order.
 */
package ch.abacus.android.abaorder.feature.orders.domain.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.util.usecase.UseCase;

public class CreateOrder extends UseCase<CreateOrder.CreateRequestValues, CreateOrder.CreateResponseValue> {

    private final OrdersRepository ordersRepository;

    public CreateOrder(@NonNull final OrdersRepository ordersRepository) {
        this.ordersRepository = ordersRepository;
    }

    @Override
    protected void executeUseCase(final CreateRequestValues requestValues) {
        // The response wraps the request's own order object, not anything createDocument returns.
        // A value the repository assigns reaches the caller only if the repository sets it on this
        // same object.
        this.ordersRepository.createDocument(requestValues.getOrder());

        CreateResponseValue responseValue = new CreateResponseValue(requestValues.getOrder());
        getUseCaseCallback().onSuccess(responseValue);
    }

    public static final class CreateRequestValues implements UseCase.RequestValues {
        private final Order order;

        public CreateRequestValues(@NonNull final Order order) {
            this.order = order;
        }

        public Order getOrder() {
            return order;
        }
    }

    public static final class CreateResponseValue implements UseCase.ResponseValue {
        private final Order order;

        public CreateResponseValue(final Order order) {
            this.order = order;
        }

        public Order getOrder() {
            return order;
        }
    }

}
