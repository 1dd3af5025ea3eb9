/*
 * Requests upload of stored orders and supplies the checks a presenter can run before that.
 * executeUseCase reads each order by id and checks its mandatory properties. It then writes a copy
 * marked upload-requested and stamped with the current time, and reports success once after all
 * ids. The public helpers report straight to an UploadOrderView instead: organization connection,
 * mandatory properties, unfinished technician work, the service order summary and network state.
 * Both mandatory checks use one verifier, so the same rules decide the view messages and the error
 * codes.
 */
package ch.abacus.android.abaorder.feature.orders.domain.usecase.upload;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.MandatoryPropertiesVerifier;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.feature.organizations.domain.usecase.OrganizationPrecondition;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class UploadOrders extends UseCase<UploadOrders.UploadRequestValues, UploadOrders.UploadResponseValue> {

    /**
     * One error code per verifier listener method. UploadOrdersCallBack maps each code back to a
     * view message, so a new code needs a matching case there.
     */
    public static final int ERROR_MISSING_LABEL = 1;
    public static final int ERROR_MISSING_DELIVERY_DATE = 2;
    public static final int ERROR_MISSING_CUSTOMER = 3;
    public static final int ERROR_MISSING_ABLAUF = 4;
    public static final int ERROR_MISSING_SERVICE_OBJECT = 5;
    public static final int ERROR_MISSING_MATERIAL_POSITION = 6;
    public static final int ERROR_MATERIAL_POSITION_IS_ZERO = 7;
    public static final int ERROR_SERVICE_POSITION_IS_ZERO = 8;

    @NonNull
    private final NetworkInfo networkInfo;
    @NonNull
    private final OrdersRepository ordersRepository;
    /**
     * Built in the constructor from the OrganizationManager, which is not kept in any other field.
     */
    private final OrganizationPrecondition organizationPrecondition;
    @NonNull
    private final OrderManager orderManager;
    private final MandatoryPropertiesVerifier verifier;

    public UploadOrders(@NonNull final OrdersRepository ordersRepository,
                  @NonNull final NetworkInfo networkInfo,
                  @NonNull final OrderManager orderManager,
                  @NonNull final OrganizationManager organizationManager) {
        this.ordersRepository = ordersRepository;
        this.networkInfo = networkInfo;
        this.orderManager = orderManager;
        this.organizationPrecondition = new OrganizationPrecondition(organizationManager);
        this.verifier = new MandatoryPropertiesVerifier();
    }

    @Override
    protected void executeUseCase(final UploadRequestValues requestValues) {

        // The ids come from a HashSet, so orders are processed in no fixed order.
        for (final String orderId : requestValues.getOrderIds()) {

            final Order order = ordersRepository.get(orderId);
            // If verify returns false, the method returns at once. Orders handled earlier in the
            // loop stay marked for upload, later ones are not read, and onSuccess is never called.
            if (!verifier.verify(order, new MandatoryPropertiesVerifier.OnMandatoryPropertiesListener() {
                @Override
                public void missingLabel() {
                    getUseCaseCallback().onError(ERROR_MISSING_LABEL);
                }

                @Override
                public void missingDeliveryDate() {
                    getUseCaseCallback().onError(ERROR_MISSING_DELIVERY_DATE);
                }

                @Override
                public void missingCustomer() {
                    getUseCaseCallback().onError(ERROR_MISSING_CUSTOMER);
                }

                @Override
                public void missingAblauf() {
                    getUseCaseCallback().onError(ERROR_MISSING_ABLAUF);
                }

                @Override
                public void missingServiceObject() {
                    getUseCaseCallback().onError(ERROR_MISSING_SERVICE_OBJECT);
                }

                @Override
                public void missingMaterialPosition() {
                    getUseCaseCallback().onError(ERROR_MISSING_MATERIAL_POSITION);
                }

                @Override
                public void materialPositionIsZero(Material material) {
                    getUseCaseCallback().onError(ERROR_MATERIAL_POSITION_IS_ZERO);
                }

                @Override
                public void servicePositionIsZero(Service service) {
                    getUseCaseCallback().onError(ERROR_SERVICE_POSITION_IS_ZERO);
                }
            })) {
                return;

            }

            // A new Order is built instead of changing the loaded one. It gets only the id, the
            // upload time, the status and the lists copied below.
            final Order uploadOrder = new Order();
            uploadOrder.setId(order.getId());
            uploadOrder.setUploadedAt(new Date());
            uploadOrder.setStatus(Order.Status.UPLOAD_REQUESTED);

            uploadOrder.setComments(order.getComments());
            uploadOrder.setMaterial(order.getMaterial());
            uploadOrder.setServices(order.getServices());
            uploadOrder.setAttachments(order.getAttachments());
            uploadOrder.setDocuments(order.getDocuments());
            uploadOrder.setReadBy(order.getReadBy());
            uploadOrder.setRecipients(order.getRecipients());
            uploadOrder.setAcceptedBy(order.getAcceptedBy());
            uploadOrder.setRejectedBy(order.getRejectedBy());
            uploadOrder.setCompletedBy(order.getCompletedBy());

            ordersRepository.updateDocument(uploadOrder);
        }

        UploadResponseValue responseValue = new UploadResponseValue();
        getUseCaseCallback().onSuccess(responseValue);
    }

    /**
     * Delegates to OrganizationPrecondition with the view and returns its result unchanged.
     */
    public boolean isOrganizationConnected(@NonNull final UploadOrderView view) {
        return organizationPrecondition.isOrganizationConnected(view);
    }

    /**
     * Runs the same verifier as executeUseCase, but sends each failure to the matching view
     * message instead of an error code. It returns the verifier's result.
     */
    public boolean verifyMandatoryProperties(@NonNull final Order order, @NonNull final UploadOrderView view) {
        return verifier.verify(order, new MandatoryPropertiesVerifier.OnMandatoryPropertiesListener() {
            @Override
            public void missingLabel() {
                view.showUploadedCanceledMissingLabel();
            }

            @Override
            public void missingDeliveryDate() {
                view.showUploadedCanceledMissingDeliveryDate();
            }

            @Override
            public void missingCustomer() {
                view.showUploadedCanceledMissingCustomer();
            }

            @Override
            public void missingAblauf() {
                view.showUploadedCanceledMissingAblauf();
            }

            @Override
            public void missingServiceObject() {
                view.showUploadedCanceledMissingServiceObject();
            }

            @Override
            public void missingMaterialPosition() {
                view.showUploadedCanceledMissingPosition();
            }

            @Override
            public void materialPositionIsZero(Material material) {
                view.showUploadedCanceledMaterialPositionIsZero();
            }

            @Override
            public void servicePositionIsZero(Service service) {
                view.showUploadedCanceledServicePositionIsZero();
            }
        });
    }

    /**
     * Returns false and shows the unfinished-work message only for a service order whose
     * working-user list is not empty. Example: a service order with one working user gives false;
     * a service order with none, or any other order type, gives true.
     */
    public boolean hasTechniciansCompletedThereWork(@NonNull final Order order, @NonNull final UploadOrderView view) {
        final boolean isServiceOrder = this.orderManager.getOrderType(order) == OrderManager.OrderType.SERVICE_ORDER;
        final boolean usersWorkingOnServiceOrder = isServiceOrder && !orderManager.getWorkingUsers(order).isEmpty();

        if (isServiceOrder && usersWorkingOnServiceOrder) {
            view.showUsersHasNotCompleted(order);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows the summary and returns true only when OrderManager treats the order as a service
     * order. Otherwise it returns false and leaves the view alone.
     */
    public boolean needsToShowOrderSummary(@NonNull final Order order, @NonNull final UploadOrderView view) {
        if (hasOrderSummary(order)) {
            view.showServiceOrderSummary(order);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns nothing; the result shows only as which of the two view messages appears.
     */
    public void isNetworkAvailable(@NonNull final UploadOrderView view) {
        if (networkInfo.isNetworkAvailable()) {
            view.showUploadingOrder();
        } else {
            view.showOfflineUploadLater();
        }
    }

    private boolean hasOrderSummary(@NonNull final Order order) {
        return orderManager.isServiceOrder(order);
    }

    public static final class UploadRequestValues implements UseCase.RequestValues {
        private final Set<String> orderDocumentIds;

        public UploadRequestValues(@NonNull final Set<String> orderIds) {
            // The HashSet copy drops duplicate ids, so each order is written at most once per
            // execution.
            this.orderDocumentIds = new HashSet<>(orderIds);
        }

        public Set<String> getOrderIds() {
            return orderDocumentIds;
        }
    }

    public static final class UploadResponseValue implements UseCase.ResponseValue { }
}
