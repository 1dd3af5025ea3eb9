/*
 * Saves edits to an order's own properties while keeping the stored order's positions, comments,
 * attachments, documents and user lists. executeUseCase loads the stored copy by the incoming id
 * and lets EditOrderVerifier veto the edit. It may copy the new delivery date onto the stored
 * material positions, then copies the stored collections onto the incoming order and writes it
 * back. The verifier receives the use case callback; when it returns false, this method stops
 * without calling the callback itself.
 */
package ch.abacus.android.abaorder.feature.orders.domain.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderVerifier;
import ch.abacus.android.abaorder.util.usecase.UseCase;

public class UpdateOrder extends UseCase<UpdateOrder.RequestValues, UpdateOrder.ResponseValue> {

    @NonNull
    private final OrdersRepository ordersRepository;
    @NonNull
    private final OrderManager orderManager;
    @NonNull
    private final EditOrderVerifier editOrderVerifier;

    public UpdateOrder(@NonNull final OrdersRepository ordersRepository, @NonNull final OrderManager orderManager) {
        this.ordersRepository = ordersRepository;
        this.orderManager = orderManager;
        // The verifier is built from the OrderManager passed in, so both work on the same manager
        // instance.
        this.editOrderVerifier = new EditOrderVerifier(orderManager);
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        final Order order = requestValues.getOrder();

        final Order storedOrder = ordersRepository.get(order.getId());

        // storedOrder can be null if no document has this id. The verify call comes before
        // anything here dereferences it.
        if (!editOrderVerifier.verify(storedOrder, getUseCaseCallback())) {
            return;
        }

        // Keep the stored positions, comments and user lists; only the order's own properties are taken over
        if (requestValues.isApplyDeliveryDateToMaterialPosition()) {

            // The date is written onto the stored positions, which are copied onto the incoming
            // order just below, so the change reaches the saved document.
            for (Material materialPosition : storedOrder.getMaterial()) {
                materialPosition.setDeliverAt(order.getDeliverAt());
            }
        }
        order.setComments(storedOrder.getComments());
        order.setMaterial(storedOrder.getMaterial());
        order.setServices(storedOrder.getServices());
        order.setAttachments(storedOrder.getAttachments());
        order.setDocuments(storedOrder.getDocuments());
        order.setReadBy(storedOrder.getReadBy());
        order.setRecipients(storedOrder.getRecipients());
        order.setAcceptedBy(storedOrder.getAcceptedBy());
        order.setRejectedBy(storedOrder.getRejectedBy());
        // This runs on the stored order before its completed-by list is copied. The copy therefore
        // includes whatever this call changed there.
        orderManager.setCurrentUserBackWorking(storedOrder);
        order.setCompletedBy(storedOrder.getCompletedBy());

        // The response carries the order returned by updateDocument, not the request's order
        // object.
        final Order updatedOrder = ordersRepository.updateDocument(order);

        final ResponseValue responseValue = new ResponseValue(updatedOrder);
        getUseCaseCallback().onSuccess(responseValue);
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final Order order;
        private final boolean applyDeliveryDateToMaterialPosition;

        public RequestValues(@NonNull final Order order) {
            this.order = order;
            // The one-argument form never touches the stored material delivery dates.
            this.applyDeliveryDateToMaterialPosition = false;
        }

        public RequestValues(@NonNull final Order order,
                             final boolean applyDeliveryDateToMaterialPosition) {
            this.order = order;
            this.applyDeliveryDateToMaterialPosition = applyDeliveryDateToMaterialPosition;
        }

        public Order getOrder() {
            return order;
        }

        public boolean isApplyDeliveryDateToMaterialPosition() {
            return applyDeliveryDateToMaterialPosition;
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
