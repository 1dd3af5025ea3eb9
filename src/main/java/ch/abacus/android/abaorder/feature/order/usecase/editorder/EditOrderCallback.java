/*
 * Turns use-case outcomes into calls on an optional EditOrderView. Success shows the edited
 * message, and the two EditOrderVerifier error codes show the missing or read-only message. With a
 * null view every outcome is dropped, and any other error code produces no view call.
 */
package ch.abacus.android.abaorder.feature.order.usecase.editorder;

import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.util.usecase.UseCase;

public class EditOrderCallback<R> implements UseCase.UseCaseCallback<R> {

    @Nullable
    private final EditOrderView editOrderView;

    public EditOrderCallback(@Nullable EditOrderView editOrderView) {

        this.editOrderView = editOrderView;
    }

    @Override
    public void onSuccess(R response) {

        if (editOrderView == null) {
            return;
        }
        editOrderView.showOrderSuccessfullyEdited();
    }

    @Override
    public void onError(int errorCode) {

        if (editOrderView == null) {
            return;
        }
        if (EditOrderVerifier.ERROR_ORDER_MISSING == errorCode) {
            editOrderView.showOrderMissing();
        }
        else if (EditOrderVerifier.ERROR_ORDER_READONLY == errorCode) {
            editOrderView.showOrderReadonly();
        }
    }
}
