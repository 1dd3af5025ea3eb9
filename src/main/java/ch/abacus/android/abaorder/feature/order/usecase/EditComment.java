/*
 * Edits one existing comment of an order. The order is loaded by its document id and checked by
 * EditOrderVerifier. Only after that check passes is the comment text replaced in the repository
 * and the comment's unique id passed to the caller's callback. A missing or read-only order ends
 * the call once the verifier has reported the error, so nothing is written.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderVerifier;
import ch.abacus.android.abaorder.util.usecase.UseCase;

public class EditComment extends UseCase<EditComment.EditCommentRequestValues, EditComment.EditCommentResponseValue> {

    @NonNull
    private final OrdersRepository ordersRepository;
    @NonNull
    private final EditOrderVerifier editOrderVerifier;

    public EditComment(@NonNull final OrderManager orderManager,
                       @NonNull OrdersRepository ordersRepository) {
        this.ordersRepository = ordersRepository;
        // The order manager is used only to build this verifier, which runs before every edit.
        editOrderVerifier = new EditOrderVerifier(orderManager);
    }

    @Override
    protected void executeUseCase(EditCommentRequestValues requestValues) {

        final Order order = ordersRepository.get(requestValues.getOrderDocumentId());


        // The two-argument verify keeps the read-only check active. On failure the verifier has
        // already called onError, with code 1001 for a null order or 1002 for a read-only one, so
        // this method just returns.
        if (!editOrderVerifier.verify(order, getUseCaseCallback())) {
            return;
        }

        String uniqueId = requestValues.getCommentUniqueId();

        ordersRepository.editComment(requestValues.getOrderDocumentId(), uniqueId, requestValues.getComment());

        // The response echoes the id the caller supplied, not a value read back from the
        // repository.
        getUseCaseCallback().onSuccess(new EditCommentResponseValue(uniqueId));
    }

    public static final class EditCommentResponseValue implements ResponseValue {

        @NonNull
        private final String uniqueId;

        public EditCommentResponseValue(@NonNull final String uniqueId) {
            this.uniqueId = uniqueId;
        }

        @NonNull
        public String getUniqueId() {
            return uniqueId;
        }
    }

    public static class EditCommentRequestValues implements UseCase.RequestValues {

        private final String orderDocumentId;
        private final String commentUniqueId;
        private final String comment;

        public EditCommentRequestValues(@NonNull final String orderDocumentId,
                                        @NonNull final String commentUniqueId,
                                        @NonNull final String comment) {
            this.orderDocumentId = orderDocumentId;
            this.commentUniqueId = commentUniqueId;
            this.comment = comment;
        }

        public String getOrderDocumentId() {
            return orderDocumentId;
        }

        public String getCommentUniqueId() {
            return commentUniqueId;
        }

        public String getComment() {
            return comment;
        }
    }

}
