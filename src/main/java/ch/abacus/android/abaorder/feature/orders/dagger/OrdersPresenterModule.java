/*
 * Hands the OrdersContract.View given at construction to the orders presenter, returning that same
 * instance on every call.
 */
package ch.abacus.android.abaorder.feature.orders.dagger;

import ch.abacus.android.abaorder.feature.orders.OrdersContract;

import dagger.Provides;

@dagger.Module
public class OrdersPresenterModule {

    private final OrdersContract.View ordersView;

    public OrdersPresenterModule(OrdersContract.View ordersView) {
        this.ordersView = ordersView;
    }

    @Provides
    OrdersContract.View provideOrdersContractView() {
        return ordersView;
    }

}
