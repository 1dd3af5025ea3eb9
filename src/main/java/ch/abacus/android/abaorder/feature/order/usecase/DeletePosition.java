/*
 * Deletes positions of one type from an order by their unique ids, passing all three request
 * values to the repository in one deletePositions call. Its boolean result becomes either
 * onSuccess with an empty response or onError with ERROR_COULD_NOT_DELETE_POSITIONS. No
 * EditOrderVerifier is involved, so whether the order may be changed is left to the repository.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.order.position.BasePosition;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import com.google.common.collect.Sets;

import java.util.Set;

public class DeletePosition extends UseCase<DeletePosition.DeletePositionRequestValues, DeletePosition.DeletePositionResponseValue> {

    /**
     * Same number as the first error code of AddAttachment; it only has meaning together with this
     * use case.
     */
    public static final int ERROR_COULD_NOT_DELETE_POSITIONS = 1;

    private final OrdersRepository ordersRepository;

    public DeletePosition(@NonNull OrdersRepository ordersRepository) {
        this.ordersRepository = ordersRepository;
    }

    @Override
    protected void executeUseCase(DeletePositionRequestValues requestValues) {
        final boolean success = ordersRepository.deletePositions(requestValues.getOrderDocumentId(),
                requestValues.getPositionUniqueIds(),
                requestValues.getPositionType());
        if (success) {
            getUseCaseCallback().onSuccess(new DeletePositionResponseValue());
        } else {
            getUseCaseCallback().onError(ERROR_COULD_NOT_DELETE_POSITIONS);
        }
    }

    /**
     * Carries no data; success itself is the result.
     */
    public static final class DeletePositionResponseValue implements UseCase.ResponseValue {
    }

    public static class DeletePositionRequestValues implements UseCase.RequestValues {
        @NonNull
        private final String orderDocumentId;

        /**
         * Package-private and returned as is by its getter, so code in this package can change the
         * set after construction.
         */
        @NonNull
        final Set<String> positionUniqueIds;
        @NonNull
        private final BasePosition.PositionType positionType;

        public DeletePositionRequestValues(@NonNull String orderDocumentId,
                                           @NonNull Set<String> positionUniqueIds,
                                           @NonNull BasePosition.PositionType positionType) {
            this.orderDocumentId = orderDocumentId;
            // Copied into a new HashSet, so later changes to the caller's set do not affect the
            // request; a null set throws NullPointerException here.
            this.positionUniqueIds = Sets.newHashSet(positionUniqueIds);
            this.positionType = positionType;
        }

        @NonNull
        Set<String> getPositionUniqueIds() {
            return positionUniqueIds;
        }

        @NonNull
        public String getOrderDocumentId() {
            return orderDocumentId;
        }

        @NonNull
        public BasePosition.PositionType getPositionType() {
            return positionType;
        }
    }

}
