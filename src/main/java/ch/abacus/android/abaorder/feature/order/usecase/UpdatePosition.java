/*
 * Writes one changed position into an order. The order's document id and the Position are passed
 * straight to the repository's updatePosition.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.util.usecase.UseCase;

public class UpdatePosition extends UseCase<UpdatePosition.RequestValues, UpdatePosition.ResponseValue> {

    private final OrdersRepository ordersRepository;

    public UpdatePosition(@NonNull OrdersRepository ordersRepository) {
        this.ordersRepository = ordersRepository;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        // No verifier step precedes this call, so this use case neither loads the order nor checks
        // whether it exists or is read-only.
        ordersRepository.updatePosition(requestValues.getOrderDocumentId(), requestValues.getPosition());
    }

    public static final class RequestValues implements UseCase.RequestValues {

        @NonNull
        private final String orderDocumentId;
        @NonNull
        private final Position position;

        /**
         * Both values are required and are stored as given for the repository call.
         */
        public RequestValues(@NonNull final String orderDocumentId, @NonNull final Position position) {
            this.orderDocumentId = orderDocumentId;
            this.position = position;
        }

        @NonNull
        public String getOrderDocumentId() {
            return orderDocumentId;
        }

        @NonNull
        public Position getPosition() {
            return position;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final Order order;

        public ResponseValue(@NonNull final Order order) {
            this.order = order;
        }

        public Order getOrder() {
            return order;
        }
    }

}
