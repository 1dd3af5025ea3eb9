/*
 * Callback handed a non-null order that the listener should show.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;

public interface OnOrdersShowListener {

    void onShowOrder(@NonNull Order order);

}
