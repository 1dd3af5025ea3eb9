/*
 * Request shared by CompleteAllWork and CompleteMyWork; it carries only the order's document id,
 * which getOrderId returns.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.util.usecase.UseCase;

public class CompleteWorkRequestValues implements UseCase.RequestValues {

    private final String orderDocumentId;

    public CompleteWorkRequestValues(@NonNull String orderDocumentId) {
        this.orderDocumentId = orderDocumentId;
    }

    public String getOrderId() {
        return orderDocumentId;
    }

}
