/*
 * Wraps the module's providesOrderManager in a Factory that holds only the module, because the
 * method takes no arguments. Each get() builds a new OrderManager and rejects null.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.abaorder.data.order.OrderManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Factory for the OrderManager; the module method takes no dependencies.
 */
public final class AbaOrderModule_ProvidesOrderManagerFactory implements Factory<OrderManager> {
  private final AbaOrderModule module;

  public AbaOrderModule_ProvidesOrderManagerFactory(AbaOrderModule module) {
    this.module = module;
  }

  @Override
  public OrderManager get() {
    // checkNotNull throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(
        module.providesOrderManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrderManager> create(AbaOrderModule module) {
    return new AbaOrderModule_ProvidesOrderManagerFactory(module);
  }

  /** Proxies {@link AbaOrderModule#providesOrderManager()}. */
  public static OrderManager proxyProvidesOrderManager(AbaOrderModule instance) {
    // Calls the module directly and skips the null check.
    return instance.providesOrderManager();
  }
}
