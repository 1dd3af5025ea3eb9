package ch.abacus.android.abaorder.feature.order.usecase.editorder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.util.usecase.UseCase;

/**
 *  Use this class to easily check frequently occurring cases in UseCases, which concerns the editing of
 *  an order, DEMAND or COMPLAINT
 */
public class EditOrderVerifier {

    /**
     * Error codes passed to callback.onError. EditOrderCallback maps them to view messages, so
     * changing them requires changing it as well.
     */
    static final int ERROR_ORDER_MISSING = 1001;
    static final int ERROR_ORDER_READONLY = 1002;

    @NonNull
    private final OrderManager orderManager;

    public EditOrderVerifier(@NonNull final OrderManager orderManager) {
        this.orderManager = orderManager;
    }

    /**
     *
     * @param order       Order, DEMAND or COMPLAINT
     * @param callback    It has to be the callback of the caller, so that the error can be reported to the caller
     * @return            true if the object does exist and it is not in readonly
     */
    public <P> boolean verify(@Nullable final Order order, @NonNull final UseCase.UseCaseCallback<P> callback) {

        return verify(order, false, callback);
    }

    /**
     *
     * @param order       Order, DEMAND or COMPLAINT
     * @param ignoreReadOnly   true to skip the readonly check
     * @param callback    It has to be the callback of the caller, so that the error can be reported to the caller
     * @return            true if the object does exist and (ignoreReadOnly is true or it is not in readonly)
     */
    public <P> boolean verify(@Nullable final Order order, boolean ignoreReadOnly, @NonNull final UseCase.UseCaseCallback<P> callback) {

        // The existence check must run first. Otherwise the read-only check would receive a null
        // order.
        if (!orderExist(order, callback)) {
            return false;
        }
        // With ignoreReadOnly the read-only state is never queried, so no read-only error can be
        // reported.
        if (!ignoreReadOnly && isReadOnly(order, callback)) {
            return false;
        }

        return true;
    }

    /**
     * Reports ERROR_ORDER_MISSING through the callback as a side effect, so callers must not
     * report it again.
     */
    private <P> boolean orderExist(@Nullable final Order order, @NonNull final UseCase.UseCaseCallback<P> callback) {

        if (order == null) {
            callback.onError(ERROR_ORDER_MISSING);
            return false;
        }

        return true;
    }

    /**
     * Reports ERROR_ORDER_READONLY through the callback when true. A true result means the error
     * was already sent.
     */
    private <P> boolean isReadOnly(@NonNull final Order order, @NonNull final UseCase.UseCaseCallback<P> callback) {
        if (orderManager.isReadOnly(order)) {
            callback.onError(ERROR_ORDER_READONLY);
            return true;
        }
        return false;
    }

}
