/*
 * Adapts OrderPresenterModule's view method to Factory. get asks the module on every call and
 * throws if it returns null, while the static proxy calls the module directly with no null check.
 * create is the entry point DaggerOrderComponent uses.
 */
package ch.abacus.android.abaorder.feature.order.dagger;

import ch.abacus.android.abaorder.feature.order.OrderContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrderPresenterModule_ProvideOrderContractViewFactory implements Factory<OrderContract.View> {
    private final OrderPresenterModule module;

    public OrderPresenterModule_ProvideOrderContractViewFactory(OrderPresenterModule module) {
        this.module = module;
    }

    @Override
    public OrderContract.View get() {
        return
                Preconditions.checkNotNull(
                        module.provideOrderContractView(),
                        "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OrderContract.View> create(OrderPresenterModule module) {
        return new OrderPresenterModule_ProvideOrderContractViewFactory(module);
    }

    /**
     * Unlike get, this passes a null from the module straight through.
     */
    public static OrderContract.View proxyProvideOrderContractView(OrderPresenterModule instance) {
        return instance.provideOrderContractView();
    }
}
