/*
 * Wraps the module's providesNotificationManager in a Factory. Each get() asks the context
 * provider for a Context, passes it to the module and rejects a null result. Nothing is cached
 * here, so repeated calls create new managers.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the app notification manager, built from the application context.
 */
public final class AbaOrderModule_ProvidesNotificationManagerFactory implements Factory<AbaOrderNotificationManager> {
  private final AbaOrderModule module;

  private final Provider<Context> contextProvider;

  public AbaOrderModule_ProvidesNotificationManagerFactory(AbaOrderModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AbaOrderNotificationManager get() {
    // A null from the module causes checkNotNull to throw a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(
        module.providesNotificationManager(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AbaOrderNotificationManager> create(AbaOrderModule module, Provider<Context> contextProvider) {
    // The same as calling the constructor.
    return new AbaOrderModule_ProvidesNotificationManagerFactory(module, contextProvider);
  }

  /** Proxies {@link AbaOrderModule#providesNotificationManager(Context)}. */
  public static AbaOrderNotificationManager proxyProvidesNotificationManager(AbaOrderModule instance, Context context) {
    // Passes the given Context straight through, with no provider and no null check.
    return instance.providesNotificationManager(context);
  }
}
