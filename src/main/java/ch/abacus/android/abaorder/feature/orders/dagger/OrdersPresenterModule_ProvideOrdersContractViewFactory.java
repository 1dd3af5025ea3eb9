/*
 * Adapts OrdersPresenterModule to a Dagger Factory: get asks the module for its view on each call
 * and throws NullPointerException with the given message if it is null. DaggerOrdersComponent
 * obtains it through create, while proxyProvideOrdersContractView calls the module directly and
 * skips the null check.
 */
package ch.abacus.android.abaorder.feature.orders.dagger;

import ch.abacus.android.abaorder.feature.orders.OrdersContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrdersPresenterModule_ProvideOrdersContractViewFactory implements Factory<OrdersContract.View> {
  private final OrdersPresenterModule module;

  public OrdersPresenterModule_ProvideOrdersContractViewFactory(OrdersPresenterModule module) {
    this.module = module;
  }

  @Override
  public OrdersContract.View get() {
    return Preconditions.checkNotNull(module.provideOrdersContractView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrdersContract.View> create(OrdersPresenterModule module) {
    return new OrdersPresenterModule_ProvideOrdersContractViewFactory(module);
  }

  public static OrdersContract.View proxyProvideOrdersContractView(OrdersPresenterModule instance) {
    return instance.provideOrdersContractView();
  }
}
