/*
 * Loads one order by document id and reports it through the callback. When the repository returns
 * an order, it reports success with that order; when the repository returns null, it reports an
 * error code instead. Exactly one of onSuccess or onError is called per execution.
 */
package ch.abacus.android.abaorder.feature.orders.domain.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.util.usecase.UseCase;

public class GetOrder extends UseCase<GetOrder.GetOrderRequestValues, GetOrder.GetOrderResponseValue> {

    /**
     * Error code sent to onError when no order is found. UploadOrders uses the same value 1 for a
     * missing label, so a code only has meaning next to the use case that raised it.
     */
    public static final int ERROR_ORDER_IS_NULL = 1;

    private final OrdersRepository ordersRepository;

    public GetOrder(@NonNull final OrdersRepository ordersRepository) {
        this.ordersRepository = ordersRepository;
    }

    @Override
    protected void executeUseCase(final GetOrderRequestValues requestValues) {
        final Order order = ordersRepository.get(requestValues.getDocumentId());
        if (order != null) {
            getUseCaseCallback().onSuccess(new GetOrderResponseValue(order));
        } else {
            getUseCaseCallback().onError(ERROR_ORDER_IS_NULL);
        }
    }

    public static final class GetOrderRequestValues implements UseCase.RequestValues {
        private final String documentId;

        public GetOrderRequestValues(@NonNull final String documentId) {
            this.documentId = documentId;
        }

        public String getDocumentId() {
            return documentId;
        }
    }

    public static final class GetOrderResponseValue implements UseCase.ResponseValue {
        private final Order order;

        public GetOrderResponseValue(@NonNull final Order order) {
            this.order = order;
        }

        public Order getOrder() {
            return order;
        }
    }

}
