/*
 * Represents the outbox, which is visible whenever the outbox flag in preferences is set, whatever
 * order board is stored as active. Showing it sets that flag. It has no order type, so
 * getOrderType throws and callers must tell this board apart before asking for one.
 */
package ch.abacus.android.abaorder.feature.orders.board;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;

@SuppressWarnings("WeakerAccess")
public class OutboxOrderBoard extends OrderBoard {

    public OutboxOrderBoard(@NonNull OrdersActivity activity, @NonNull PreferenceManager manager) {
        super(activity, manager);
    }

    @Override
    public boolean isVisible() {
        // ServiceOrderBoard tests this same flag negated, so while it is true the service board is
        // hidden.
        return preferenceManager.isOutboxActive();
    }

    @Override
    @NonNull
    public OrderManager.OrderType getOrderType() {
        // Thrown on every call; the @NonNull return is never reached.
        throw new UnsupportedOperationException("Outbox has no oder type.");
    }

    @Override
    protected void setPreferences() {
        // Only the flag changes; the stored active order board is left as it was.
        preferenceManager.setOutbox(true);
    }

    @Override
    @StringRes
    public int getTitleStringRes() {
        return R.string.navigation_menu_outbox;
    }

}
