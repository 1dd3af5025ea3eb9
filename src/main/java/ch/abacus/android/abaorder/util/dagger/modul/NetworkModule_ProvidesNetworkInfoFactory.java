/*
 * Exposes NetworkModule's NetworkInfo method as a Factory. Each get() asks the context provider
 * for a Context, hands it to the module and turns a null result into a NullPointerException. The
 * static proxy calls the module with a caller-supplied Context and does no null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.util.android.network.NetworkInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvidesNetworkInfoFactory implements Factory<NetworkInfo> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidesNetworkInfoFactory(
      NetworkModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NetworkInfo get() {
    // Nothing is cached, so each call may build a new NetworkInfo unless scoping is applied
    // outside this factory.
    return Preconditions.checkNotNull(
        module.providesNetworkInfo(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<NetworkInfo> create(
      NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvidesNetworkInfoFactory(module, contextProvider);
  }

  /** Proxies {@link NetworkModule#providesNetworkInfo(Context)}. */
  public static NetworkInfo proxyProvidesNetworkInfo(NetworkModule instance, Context context) {
    return instance.providesNetworkInfo(context);
  }
}
