/*
 * Appends a single comment to an order once the EditOrderVerifier accepts it. The Comment gets the
 * current time, a creator taken from the order's organization via getConnectedAs, the request text
 * and a random UUID. It is stored through addComment as a one-element list, and the UUID is
 * returned on success.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Comment;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderVerifier;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class AddComment extends UseCase<AddComment.AddCommentRequestValues, AddComment.AddCommentResponseValue> {

    @NonNull
    private final OrdersRepository ordersRepository;

    @NonNull
    private final EditOrderVerifier editOrderVerifier;

    public AddComment(@NonNull OrderManager orderManager, @NonNull OrdersRepository ordersRepository) {
        this.ordersRepository = ordersRepository;
        this.editOrderVerifier = new EditOrderVerifier(orderManager);
    }

    @Override
    protected void executeUseCase(AddCommentRequestValues requestValues) {
        // When verify returns false nothing is created and the callback is not called here.
        final Order order = ordersRepository.get(requestValues.getOrderDocumentId());
        if (!editOrderVerifier.verify(order, getUseCaseCallback())) {
            return;
        }

        final List<Comment> newComments = new ArrayList<>();

        final Comment comment = new Comment();
        comment.setCreatedAt(new Date());
        // The creator comes from the order's organization, not from the request, so the request
        // carries text only.
        comment.setCreator(order.getOrganization().getConnectedAs());
        comment.setText(requestValues.getComment());
        // A random UUID string gives the comment its identity before it reaches the repository.
        comment.setUniqueId(UUID.randomUUID().toString());
        newComments.add(comment);

        // The repository takes a list, so the single comment is wrapped in one.
        ordersRepository.addComment(requestValues.getOrderDocumentId(), newComments);
        // Returning the generated id lets the caller find the stored comment again.
        final AddCommentResponseValue responseValues = new AddCommentResponseValue(comment.getUniqueId());
        getUseCaseCallback().onSuccess(responseValues);
    }

    public static final class AddCommentResponseValue implements UseCase.ResponseValue {
        @NonNull
        private final String uniqueId;

        public AddCommentResponseValue(@NonNull String uniqueId) {
            this.uniqueId = uniqueId;
        }

        @NonNull
        public String getUniqueId() {
            return uniqueId;
        }
    }

    /**
     * Both values are required by the constructor; the text is stored as given, without trimming
     * or checks.
     */
    public static class AddCommentRequestValues implements UseCase.RequestValues {
        private final String orderDocumentId;

        private final String comment;

        public AddCommentRequestValues(@NonNull String orderDocumentId, @NonNull String comment) {
            this.orderDocumentId = orderDocumentId;
            this.comment = comment;
        }

        public String getOrderDocumentId() {
            return orderDocumentId;
        }

        public String getComment() {
            return comment;
        }
    }
}
