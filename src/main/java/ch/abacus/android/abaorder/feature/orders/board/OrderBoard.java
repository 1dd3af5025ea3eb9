/*
 * Gives a board a title on the activity's action bar and stores its selection in shared
 * preferences. Callers use showOrderBoard, which sets the title from the subclass's string
 * resource and then lets the subclass write its preferences. Subclasses decide visibility by
 * reading those same preferences back, so showing a board is what makes it report itself visible.
 */
package ch.abacus.android.abaorder.feature.orders.board;

import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;

public abstract class OrderBoard {

    /**
     * Kept private and used only to reach the activity's support action bar when setting the
     * title.
     */
    private final OrdersActivity ordersActivity;
    /**
     * Shared with subclasses, which read it in isVisible and write it in setPreferences.
     */
    protected final PreferenceManager preferenceManager;

    public OrderBoard(@NonNull OrdersActivity ordersActivity, @NonNull PreferenceManager preferenceManager) {
        this.ordersActivity = ordersActivity;
        this.preferenceManager = preferenceManager;
    }

    public abstract boolean isVisible();

    @StringRes
    public abstract int getTitleStringRes();

    @NonNull
    public abstract OrderManager.OrderType getOrderType();

    public void setTitle() {
        setTitle(getTitleStringRes());
    }

    /**
     * Title comes first, then preferences; boards read the stored flags in isVisible, so they only
     * agree on visibility after this call.
     */
    public void showOrderBoard() {
        setTitle();
        setPreferences();
    }

    protected abstract void setPreferences();

    protected void setTitle(@StringRes int title) {
        // Relies on the activity having a support action bar at the time the board is shown.
        ordersActivity.getSupportActionBar().setTitle(title);
    }
}
