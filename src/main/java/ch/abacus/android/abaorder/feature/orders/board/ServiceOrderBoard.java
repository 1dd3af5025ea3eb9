/*
 * Represents the service-order board, tied to OrderManager.OrderType.SERVICE_ORDER. It counts as
 * visible only when the outbox flag is off and the stored active board is SERVICE_ORDER. Showing
 * it writes both preferences, which makes its own isVisible true afterwards.
 */
package ch.abacus.android.abaorder.feature.orders.board;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;

@SuppressWarnings("WeakerAccess")
public class ServiceOrderBoard extends OrderBoard {

    public ServiceOrderBoard(@NonNull OrdersActivity activity, @NonNull PreferenceManager manager) {
        super(activity, manager);
    }

    @Override
    public boolean isVisible() {
        // Example: outbox true and active SERVICE_ORDER gives false; outbox false and active
        // SERVICE_ORDER gives true.
        return !preferenceManager.isOutboxActive() && preferenceManager.getActiveOrderBoard() == OrdersActivity.ActiveOrderBoard.SERVICE_ORDER;
    }

    @Override
    @NonNull
    public OrderManager.OrderType getOrderType() {
        return OrderManager.OrderType.SERVICE_ORDER;
    }

    @Override
    protected void setPreferences() {
        // Both writes are needed: storing the active board alone would leave this board hidden if
        // the outbox flag were still true.
        preferenceManager.setActiveOrderBoard(OrdersActivity.ActiveOrderBoard.SERVICE_ORDER);
        preferenceManager.setOutbox(false);
    }

    @Override
    @StringRes
    public int getTitleStringRes() {
        return R.string.navigation_menu_service_order;
    }

}
