/*
 * Adapts the module's document id method to Factory. get rereads the id on each call and rejects
 * null with the @Provides message, while proxyProvideOrderDocumentId skips that check.
 * DaggerOrderComponent obtains the factory through create.
 */
package ch.abacus.android.abaorder.feature.order.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrderPresenterModule_ProvideOrderDocumentIdFactory implements Factory<String> {
    private final OrderPresenterModule module;

    public OrderPresenterModule_ProvideOrderDocumentIdFactory(OrderPresenterModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return
                Preconditions.checkNotNull(
                        module.provideOrderDocumentId(),
                        "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<String> create(OrderPresenterModule module) {
        return new OrderPresenterModule_ProvideOrderDocumentIdFactory(module);
    }

    public static String proxyProvideOrderDocumentId(OrderPresenterModule instance) {
        return instance.provideOrderDocumentId();
    }
}
