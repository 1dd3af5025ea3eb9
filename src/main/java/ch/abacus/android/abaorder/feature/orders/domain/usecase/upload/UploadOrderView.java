/*
 * Display callbacks for the order upload flow, extending the organization precondition view.
 * UploadOrders and UploadOrdersCallBack call one show method for each mandatory-property failure.
 * The others cover the summary, progress, offline, success and unfinished technician work.
 */
package ch.abacus.android.abaorder.feature.orders.domain.usecase.upload;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.feature.organizations.domain.usecase.OrganizationPreconditionView;

public interface UploadOrderView extends OrganizationPreconditionView {

    void showOrdersUploaded();

    void showServiceOrderSummary(@NonNull Order order);

    void showUploadingOrder();

    void showUploadSuccessful();

    void showOfflineUploadLater();

    void showUploadedCanceledMissingLabel();

    void showUploadedCanceledMissingDeliveryDate();

    void showUploadedCanceledMissingCustomer();

    void showUploadedCanceledMissingAblauf();

    void showUploadedCanceledMissingServiceObject();

    void showUploadedCanceledMissingPosition();

    void showUploadedCanceledMaterialPositionIsZero();

    void showUploadedCanceledServicePositionIsZero();

    /**
     * Receives the service order that still has working users, so the message can refer to that
     * order.
     */
    void showUsersHasNotCompleted(@NonNull Order order);

}
