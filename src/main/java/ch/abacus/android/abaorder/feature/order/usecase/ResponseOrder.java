/*
 * Records the current user's response on an order, one of read, accept, reject or complete, and
 * sends the result to the repository as an update. The order is loaded and verified with the
 * read-only check skipped. An Approver for the current user is appended to the list matching the
 * action, unless the manager says that user already has an entry there. A fresh Order is then
 * built with the same id and the loaded order's comments, material, services, attachments,
 * documents, recipients and response lists, and it is passed to updateDocument.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.user.Approver;
import ch.abacus.android.abaorder.data.user.ApproverBuilder;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderVerifier;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import java.util.Date;

public class ResponseOrder extends UseCase<ResponseOrder.RequestValues, ResponseOrder.ResponseValue> {

    @NonNull
    private final OrdersRepository ordersRepository;
    @NonNull
    private final OrderManager orderManager;

    @NonNull
    private EditOrderVerifier editOrderVerifier;

    public ResponseOrder(@NonNull final OrdersRepository ordersRepository, @NonNull final OrderManager orderManager) {
        this.ordersRepository = ordersRepository;
        this.orderManager = orderManager;

        this.editOrderVerifier = new EditOrderVerifier(orderManager);
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {

        final Order order = ordersRepository.get(requestValues.getOrderId());
        // Passing true skips the read-only check, so a response can be recorded on an order that
        // EditComment would refuse. A null order still fails through the callback with the
        // missing-order error.
        if (!editOrderVerifier.verify(order, true, getUseCaseCallback())) {
            return;
        }

        // A fresh order with the same id is filled and sent as the update
        Order updatedOrder = new Order();
        updatedOrder.setId(order.getId());

        User currentUser = orderManager.getCurrentUser(order);
        // One approver entry serves whichever action is chosen: the current user, the present
        // time, and the caller's comment as reason, which may be null.
        Approver approver = new ApproverBuilder()
                .setUser(currentUser)
                .setAt(new Date())
                .setReason(requestValues.getComment())
                .build();

        ResponsAction responseAction = requestValues.getResponseAction();
        if (responseAction == ResponsAction.READ) {
            // Each has-user check keeps a user from appearing twice in the same list. A repeated
            // READ by the same user adds nothing, but the update is still sent.
            if (!orderManager.hasUserRead(order)) {
                order.getReadBy().add(approver);
            }
        }
        else if (responseAction == ResponsAction.ACCEPT) {
            if (!orderManager.hasUserAccepted(order)) {
                order.getAcceptedBy().add(approver);
            }
        }
        else if (responseAction == ResponsAction.REJECT) {
            if (!orderManager.hasUserRejected(order)) {
                order.getRejectedBy().add(approver);

                // Only a new rejection stamps an upload time and sets status UPLOAD_REQUESTED on
                // the update; the other actions leave both unset on the fresh order.
                updatedOrder.setUploadedAt(new Date());
                updatedOrder.setStatus(Order.Status.UPLOAD_REQUESTED);
            }
        }
        else if (responseAction == ResponsAction.COMPLETE) {
            if (!orderManager.hasUserCompleted(order)) {
                order.getCompletedBy().add(approver);
            }
        }

        // Carry over all existing values of the order into the update
        updatedOrder.setComments(order.getComments());
        updatedOrder.setMaterial(order.getMaterial());
        updatedOrder.setServices(order.getServices());
        updatedOrder.setAttachments(order.getAttachments());
        updatedOrder.setDocuments(order.getDocuments());

        // The response lists are copied only after the approver was added above, so the update
        // includes the new entry.
        updatedOrder.setRecipients(order.getRecipients());
        updatedOrder.setReadBy(order.getReadBy());
        updatedOrder.setAcceptedBy(order.getAcceptedBy());
        updatedOrder.setRejectedBy(order.getRejectedBy());
        updatedOrder.setCompletedBy(order.getCompletedBy());

        ordersRepository.updateDocument(updatedOrder);
    }

    public enum ResponsAction {
        READ,
        ACCEPT,
        REJECT,
        COMPLETE;
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final String orderDocumentId;
        private final ResponsAction responseAction;
        private final String comment;

        public RequestValues(@NonNull final String orderDocumentId, @NonNull final ResponsAction responseAction, @Nullable final String comment) {
            this.orderDocumentId = orderDocumentId;
            this.responseAction = responseAction;
            this.comment = comment;
        }

        public String getOrderId() {
            return orderDocumentId;
        }

        public ResponsAction getResponseAction() {
            return responseAction;
        }

        public String getComment() {
            return comment;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

    }

}
