/*
 * Stateless business rules for orders. It classifies an order as a sales or service order from its
 * destination and picks which address reference applies: customer, Betreiber or Standort. It also
 * derives the row status, label, colour and permissions from the order's upload status and from
 * whether the current user is in its accepted, rejected or completed lists. Every per-user check
 * uses the organization's connected-as user from `order.getOrganization()`.
 * `setAbacusAddressReference` and `setCurrentUserBackWorking` change the order in memory and do
 * not save it. Inside this class, `OrderType` means the nested enum, not the top-level class of
 * the same name.
 */
package ch.abacus.android.abaorder.data.order;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.Log;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.address.AbacusAddress;
import ch.abacus.android.abaorder.data.address.AbacusAddressReference;
import ch.abacus.android.abaorder.data.address.betreiber.Betreiber;
import ch.abacus.android.abaorder.data.address.betreiber.BetreiberReference;
import ch.abacus.android.abaorder.data.address.customer.Customer;
import ch.abacus.android.abaorder.data.address.customer.CustomerReference;
import ch.abacus.android.abaorder.data.address.standort.Standort;
import ch.abacus.android.abaorder.data.address.standort.StandortReference;
import ch.abacus.android.abaorder.data.order.position.PositionManager;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.organization.config.ServiceObjectSource;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.data.user.UserCollections;
import ch.abacus.android.abaorder.data.version.SchemaVersion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Provide a collection of business logic operations with regards to orders.
 */
public class OrderManager {

    private static final String TAG = OrderManager.class.getName();

    /**
     * True when the stored version is compatible with `OrderVersion.SUPPORTED_VERSION`;
     * `SchemaVersion` decides what counts as compatible.
     */
    public boolean isSchemaVersionSupported(int version) {
        return SchemaVersion.isSchemaVersionSupported(OrderVersion.SUPPORTED_VERSION, version);
    }

    /**
     * Returns the first reference that is set, checking customer, then Betreiber, then Standort.
     * If several are set, the customer wins; if none is set, the result is null.
     */
    @SuppressWarnings({"deprecation", "ConstantConditions"})
    @Nullable
    public AbacusAddressReference getAbacusAddressReference(@NonNull Order order) {
        if (order.getCustomer() != null) {
            return order.getCustomer();
        }
        if (order.getBetreiber() != null) {
            return order.getBetreiber();
        }
        if (order.getStandort() != null) {
            return order.getStandort();
        }
        return null;
    }

    /**
     * Stores the reference in the field that matches its runtime class and leaves the other two
     * fields as they are. A reference of any other class throws `UnsupportedOperationException`.
     */
    @SuppressWarnings({"unused", "deprecation"})
    public void setAbacusAddressReference(@NonNull Order order, @NonNull AbacusAddressReference reference) {
        AbacusAddressType type = getAbacusAddressType(reference);
        if (type == AbacusAddressType.CUSTOMER) {
            order.setCustomer((CustomerReference) reference);
        } else if (type == AbacusAddressType.BETREIBER) {
            order.setBetreiber((BetreiberReference) reference);
        } else if (type == AbacusAddressType.STANDORT) {
            order.setStandort((StandortReference) reference);
        } else {
            throw new UnsupportedOperationException("AbacusAddressReference is not supported.");
        }
    }

    /**
     * Anything that is not an SVM service order counts as a sales order here, including
     * destinations that `isSalesOrder` rejects, such as ABEA with a service-order type.
     */
    @NonNull
    public OrderType getOrderType(@NonNull Order order) {
        if (isServiceOrder(order)) {
            return OrderType.SERVICE_ORDER;
        }
        return OrderType.SALES_ORDER;
    }

    /**
     * Static, so it can be called without an instance. An order without a destination belongs to
     * ABEA.
     */
    @NonNull
    public static Destination.Application getOrderApplication(@NonNull Order order) {
        Destination destination = order.getDestination();
        return (destination != null) ? destination.getApplication() : Destination.Application.ABEA;
    }

    @NonNull
    public Destination.Application getApplication(@NonNull Order order) {
        return getOrderApplication(order);
    }

    /**
     * The application must be SVM and the type must be `SERVICE_ORDER`; an order without a
     * destination is never a service order.
     */
    public boolean isServiceOrder(@NonNull Order order) {
        Destination destination = order.getDestination();
        return destination != null && Destination.Application.SVM == destination.getApplication()
            && Destination.Type.SERVICE_ORDER == destination.getType();
    }

    /**
     * A missing destination counts as a sales order, which matches the ABEA default in
     * `getOrderApplication`.
     */
    public boolean isSalesOrder(@NonNull Order order) {
        Destination destination = order.getDestination();
        return destination == null || (Destination.Application.ABEA == destination.getApplication()
            && Destination.Type.SALES_ORDER == destination.getType());
    }

    /**
     * Requires `order.getAbacusConfig()` to be non-null, because its object source decides between
     * Betreiber and Standort for service orders.
     */
    @NonNull
    public AbacusAddressType getAbacusAddressType(@NonNull Order order) {
        return getAbacusAddressType(getOrderType(order), order.getAbacusConfig().getObjectSource());
    }

    /**
     * Sales orders always get `CUSTOMER`, whatever the source. Service orders get `BETREIBER` when
     * the source is null or `BETREIBER`, and `STANDORT` for `STANDORT`. Any other source value
     * falls through to the exception.
     */
    @NonNull
    public AbacusAddressType getAbacusAddressType(@NonNull OrderType orderType, @Nullable ServiceObjectSource serviceObjectSource) {
        if (OrderType.SALES_ORDER == orderType) {
            return AbacusAddressType.CUSTOMER;
        }

        if (OrderType.SERVICE_ORDER == orderType) {
            if (serviceObjectSource == null || serviceObjectSource == ServiceObjectSource.BETREIBER) {
                return AbacusAddressType.BETREIBER;
            } else if (serviceObjectSource == ServiceObjectSource.STANDORT) {
                return AbacusAddressType.STANDORT;
            }
        }
        throw new UnsupportedOperationException("AbacusAddress type not supported.");
    }

    /**
     * The mapping uses `instanceof`, so a subclass of `Customer` also yields `CUSTOMER`; unknown
     * address classes throw.
     */
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public AbacusAddressType getAbacusAddressType(@NonNull AbacusAddress abacusAddress) {
        if (abacusAddress instanceof Customer) {
            return AbacusAddressType.CUSTOMER;
        }
        if (abacusAddress instanceof Betreiber) {
            return AbacusAddressType.BETREIBER;
        }
        if (abacusAddress instanceof Standort) {
            return AbacusAddressType.STANDORT;
        }
        throw new UnsupportedOperationException("AbacusAddress is not supported.");
    }

    /**
     * The same mapping for references; `setAbacusAddressReference` relies on it to choose its
     * cast.
     */
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public AbacusAddressType getAbacusAddressType(@NonNull AbacusAddressReference reference) {
        if (reference instanceof CustomerReference) {
            return AbacusAddressType.CUSTOMER;
        }
        if (reference instanceof BetreiberReference) {
            return AbacusAddressType.BETREIBER;
        }
        if (reference instanceof StandortReference) {
            return AbacusAddressType.STANDORT;
        }
        throw new UnsupportedOperationException("AbacusAddress is not supported.");
    }

    /**
     * A negative index from `PositionManager` means no material has that id, so the method returns
     * null instead of calling `get`.
     */
    @Nullable
    public Material getMaterialByUniqueId(@NonNull Order order, @NonNull String materialUniqueId) {
        int index = getMaterialIndexByUniqueId(order, materialUniqueId);
        return (index >= 0) ? order.getMaterial().get(index) : null;
    }

    public int getMaterialIndexByUniqueId(@NonNull Order order, @NonNull String materialUniqueId) {
        return PositionManager.getIndexByUniqueId(order.getMaterial(), materialUniqueId);
    }

    /**
     * The same lookup as for materials, over the services list.
     */
    @Nullable
    public Service getServiceByUniqueId(@NonNull Order order, @NonNull String serviceUniqueId) {
        int index = getServiceIndexByUniqueId(order, serviceUniqueId);
        return (index >= 0) ? order.getServices().get(index) : null;
    }

    public int getServiceIndexByUniqueId(@NonNull Order order, @NonNull String serviceUniqueId) {
        return PositionManager.getIndexByUniqueId(order.getServices(), serviceUniqueId);
    }

    /**
     * The checks run in priority order: upload status first, then the user's response. A queued
     * service order the user has not answered reports `QUEUED`, not `NEW`. A created service order
     * with no answer reports `NEW`. A created order the user has neither rejected nor completed
     * stays `NONE`.
     */
    @NonNull
    public MessageStatus getMessageStatus(@NonNull Order order) {
        MessageStatus messageStatus = MessageStatus.NONE;

        if (isQueued(order)) {
            messageStatus = MessageStatus.QUEUED;
        } else if (isProcessing(order)) {
            messageStatus = MessageStatus.PROCESSING;
        } else if (isCompleted(order)) {
            messageStatus = MessageStatus.SYNCHRONIZED;
        } else if (isFailed(order)) {
            messageStatus = MessageStatus.FAILED;
        } else if (isServiceOrder(order) && !hasUserResponded(order)) {
            messageStatus = MessageStatus.NEW;
        } else if (hasUserRejected(order)) {
            messageStatus = MessageStatus.REJECTED;
        } else if (hasUserCompleted(order)) {
            messageStatus = MessageStatus.COMPLETED;
        }
        return messageStatus;
    }

    /**
     * Maps each status to its row label resource. `NONE` has no label and yields 0, which is not a
     * valid resource id.
     */
    @StringRes
    public int getStatusMessage(@NonNull MessageStatus messageStatus) {
        return MessageStatus.QUEUED == messageStatus ? R.string.row_order_status_upload_requested
            : MessageStatus.PROCESSING == messageStatus ? R.string.row_order_status_upload_accepted
            : MessageStatus.SYNCHRONIZED == messageStatus ? R.string.row_order_status_upload_complete
            : MessageStatus.FAILED == messageStatus ? R.string.row_order_status_upload_failed
            : MessageStatus.NEW == messageStatus ? R.string.row_order_status_new
            : MessageStatus.REJECTED == messageStatus ? R.string.row_order_status_upload_rejected
            : MessageStatus.COMPLETED == messageStatus ? R.string.row_order_status_upload_completed : 0;
    }

    /**
     * `FAILED` and `QUEUED` share the error background; every other status except `NONE` uses the
     * info background, and `NONE` yields 0.
     */
    @ColorRes
    public int getStatusColor(@NonNull MessageStatus messageStatus) {
        return MessageStatus.FAILED == messageStatus || MessageStatus.QUEUED == messageStatus ?
            R.color.background_rowOrderstatus_error : MessageStatus.PROCESSING == messageStatus
            || MessageStatus.SYNCHRONIZED == messageStatus || MessageStatus.NEW == messageStatus
            || MessageStatus.REJECTED == messageStatus || MessageStatus.COMPLETED == messageStatus
            ? R.color.background_rowOrderstatus_info : 0;
    }

    /**
     * Each of the four per-user checks tests whether the connected-as user is in the matching
     * list, using `UserCollections.contains`.
     */
    public boolean hasUserRead(@NonNull Order order) {
        User connectedAs = getCurrentUser(order);
        return UserCollections.contains(order.getReadBy(), connectedAs);
    }

    public boolean hasUserAccepted(@NonNull Order order) {
        User connectedAs = getCurrentUser(order);
        return UserCollections.contains(order.getAcceptedBy(), connectedAs);
    }

    public boolean hasUserRejected(@NonNull Order order) {
        User connectedAs = getCurrentUser(order);
        return UserCollections.contains(order.getRejectedBy(), connectedAs);
    }

    public boolean hasUserCompleted(@NonNull Order order) {
        User connectedAs = getCurrentUser(order);
        return UserCollections.contains(order.getCompletedBy(), connectedAs);
    }

    /**
     * False when nobody has accepted. Otherwise it is true once every accepted user also appears
     * in `completedBy`. For example, accepted {A, B} and completed {B} leaves A working, so the
     * result is false.
     */
    public boolean hasAllUsersCompleted(@NonNull Order order) {
        return !order.getAcceptedBy().isEmpty() && getWorkingUsers(order).isEmpty();
    }

    /**
     * Reverses the current user's completion: removes them from `completedBy` and clears
     * `completedAt`.
     */
    public void setCurrentUserBackWorking(@NonNull Order order) {
        Log.d(TAG, "Remove current user from completedBy list.");
        UserCollections.removeAll(order.getCompletedBy(),
            Collections.singleton(order.getOrganization().getConnectedAs()));
        order.setCompletedAt(null);
    }

    public boolean hasUserResponded(@NonNull Order order) {
        return hasUserAccepted(order) || hasUserRejected(order);
    }

    /**
     * A user counts as working from accepting the order until completing it;
     * `isCurrentUserWorking` performs the same check.
     */
    public boolean isUserWorking(@NonNull Order order) {
        return hasUserAccepted(order) && !hasUserCompleted(order);
    }

    public User getCurrentUser(@NonNull Order order) {
        return order.getOrganization().getConnectedAs();
    }

    public boolean isCurrentUserWorking(@NonNull Order order) {
        return isUserWorking(order);
    }

    public boolean areUsersWorking(@NonNull Order order) {
        return !getWorkingUsers(order).isEmpty();
    }

    /**
     * Copies `acceptedBy` before removing completed users, so the order's own list is not
     * modified. Accepted {A, B, C} with completed {B} gives [A, C].
     */
    @SuppressWarnings("deprecation")
    @NonNull
    public Collection<? extends User> getWorkingUsers(@NonNull Order order) {
        List<User> workingUsers = new ArrayList<>(order.getAcceptedBy());
        UserCollections.removeAll(workingUsers, Collections.unmodifiableCollection(order.getCompletedBy()));
        return workingUsers;
    }

    /**
     * Joins full names with ", " and puts the owner first. The owner is removed from a copy of the
     * users with `Collection.remove`, which uses `User.equals` and drops one occurrence. The owner
     * is listed even when absent from the users. Example: owner A and users [B, A, C] give "A, B,
     * C".
     */
    @SuppressWarnings("unused")
    @NonNull
    public String getUsersAsString(@NonNull Context context, @Nullable User owner, @NonNull Collection<? extends User> users) {
        Collection<User> workingUsers = new ArrayList<>(users);

        final StringBuilder usersAsString = new StringBuilder();
        if (owner != null) {
            workingUsers.remove(owner);
            usersAsString.append(owner.getFullName());
        }
        for (User workingUser : workingUsers) {
            if (usersAsString.length() > 0) {
                usersAsString.append(", ");
            }
            usersAsString.append(workingUser.getFullName());
        }
        return usersAsString.toString();
    }

    /**
     * Lists the accepted users, with the current user first only if they accepted.
     */
    @NonNull
    public String getAcceptedUsersAsString(@NonNull Context context, @NonNull Order order) {
        return getUsersAsString(context, (hasUserAccepted(order)) ? getCurrentUser(order) : null, order.getAcceptedBy());
    }

    /**
     * Lists the working users, with the current user first only while they are working.
     */
    @NonNull
    public String getWorkingUsersAsString(@NonNull Context context, @NonNull Order order) {
        return getUsersAsString(context, (isCurrentUserWorking(order)) ? getCurrentUser(order) : null, getWorkingUsers(order));
    }

    /**
     * Only editable sales orders can be deleted; a service order never passes `isSalesOrder`.
     */
    public boolean isDeletable(@NonNull Order order) {
        return !isReadOnly(order) && isSalesOrder(order);
    }

    public boolean isUploadable(@NonNull Order order) {
        return !isReadOnly(order);
    }

    public boolean isMultiUploadSupported(@NonNull Order order) {
        return isSalesOrder(order);
    }

    /**
     * Evaluates as (not `CREATED` and not `UPLOAD_FAILED`) or (a service order the current user
     * has not accepted). So a failed sales order stays editable, a queued one is read-only, and a
     * created service order is read-only until the user accepts it.
     */
    public boolean isReadOnly(@NonNull Order order) {
        return !isCreated(order) && !isFailed(order) || (isServiceOrder(order) && !hasUserAccepted(order));
    }

    public boolean isCreated(@NonNull Order order) {
        return Order.Status.CREATED.equals(order.getStatus());
    }

    public boolean isQueued(@NonNull Order order) {
        return Order.Status.UPLOAD_REQUESTED.equals(order.getStatus());
    }

    public boolean isProcessing(@NonNull Order order) {
        return Order.Status.UPLOAD_ACCEPTED.equals(order.getStatus());
    }

    /**
     * `CLOSED` also counts as completed, so `getMessageStatus` shows closed orders as
     * `SYNCHRONIZED`.
     */
    public boolean isCompleted(@NonNull Order order) {
        return Order.Status.UPLOAD_COMPLETE.equals(order.getStatus()) || Order.Status.CLOSED.equals(order.getStatus());
    }

    public boolean isFailed(@NonNull Order order) {
        return Order.Status.UPLOAD_FAILED.equals(order.getStatus());
    }

    public boolean isDeletionRequested(@NonNull Order order) {
        return Order.Status.DELETION_REQUESTED.equals(order.getStatus());
    }

    /**
     * Checks only the label, customer, delivery date and description. A Betreiber or Standort
     * reference, positions or comments do not make an order non-empty.
     */
    public boolean isEmpty(@NonNull Order order) {
        return StringUtils.isEmpty(order.getLabel())
            && order.getCustomer() == null
            && order.getDeliverAt() == null
            && StringUtils.isEmpty(order.getDescription());
    }

    /**
     * Enum which defines the abacus address types supported by an order. In a {@link OrderType#SALES_ORDER},
     * only a {@link #CUSTOMER} is supported. In the case of a {@link OrderType#SERVICE_ORDER} a {@link #BETREIBER}
     * or a {@link #STANDORT} is supported.
     */
    public enum AbacusAddressType {
        /** Supported by a {@link OrderType#SALES_ORDER} */
        CUSTOMER,
        /** Supported by a {@link OrderType#SERVICE_ORDER} */
        BETREIBER,
        /** Supported by a {@link OrderType#SERVICE_ORDER} */
        STANDORT
    }

    /**
     * Enumeration which defines the different order types.
     */
    @SuppressWarnings("unused")
    public enum OrderType {
        /** 'Sales order' for accounting application */
        SALES_ORDER,
        /** 'Service order' for service application */
        SERVICE_ORDER;
    }

    /**
     * The row states computed by `getMessageStatus`; `NONE` has neither a label nor a colour.
     */
    public enum MessageStatus {
        NONE, QUEUED, PROCESSING, SYNCHRONIZED, FAILED, NEW, REJECTED, COMPLETED
    }
}
