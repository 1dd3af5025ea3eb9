/*
 * Turns UploadOrders outcomes into view messages. Success shows the upload-successful message, and
 * each of the eight error codes shows its matching cancellation message. A null view, which the
 * constructor accepts, makes both callbacks return without doing anything.
 */
package ch.abacus.android.abaorder.feature.orders.domain.usecase.upload;

import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.util.usecase.UseCase;

public class UploadOrdersCallBack implements UseCase.UseCaseCallback<UploadOrders.UploadResponseValue> {

    private UploadOrderView view;

    /**
     * The view is kept in a plain field, so this callback holds a strong reference to it for as
     * long as the callback itself is reachable.
     */
    public UploadOrdersCallBack(@Nullable final UploadOrderView view) {
        this.view = view;
    }

    @Override
    public void onSuccess(final UploadOrders.UploadResponseValue response) {
        if (view == null) { return; }
        view.showUploadSuccessful();
    }

    @Override
    public void onError(final int reason) {
        if (view == null) { return; }
        // Unlisted codes, such as a value from another use case, reach default and show nothing.
        switch (reason) {
            case UploadOrders.ERROR_MISSING_LABEL:
                view.showUploadedCanceledMissingLabel();
                break;
            case UploadOrders.ERROR_MISSING_ABLAUF:
                view.showUploadedCanceledMissingAblauf();
                break;
            case UploadOrders.ERROR_MISSING_CUSTOMER:
                view.showUploadedCanceledMissingCustomer();
                break;
            case UploadOrders.ERROR_MISSING_DELIVERY_DATE:
                view.showUploadedCanceledMissingDeliveryDate();
                break;
            case UploadOrders.ERROR_MISSING_SERVICE_OBJECT:
                view.showUploadedCanceledMissingServiceObject();
                break;
            case UploadOrders.ERROR_MISSING_MATERIAL_POSITION:
                view.showUploadedCanceledMissingPosition();
                break;
            case UploadOrders.ERROR_MATERIAL_POSITION_IS_ZERO:
                view.showUploadedCanceledMaterialPositionIsZero();
                break;
            case UploadOrders.ERROR_SERVICE_POSITION_IS_ZERO:
                view.showUploadedCanceledServicePositionIsZero();
                break;
            default:
                break;
        }
    }

}
