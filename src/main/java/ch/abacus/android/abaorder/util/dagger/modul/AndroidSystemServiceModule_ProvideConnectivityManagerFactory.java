/*
 * Exposes the module's ConnectivityManager lookup as a Factory. get() calls the module on every
 * use and throws a NullPointerException with the given message if the result is null. create
 * builds an instance, and the static proxy calls the module method without that null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Looks the ConnectivityManager up through the context the module holds; no providers are needed.
 */
public final class AndroidSystemServiceModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  /**
   * This is the only state the factory holds, and the factory caches nothing itself. Repeated
   * get() calls repeat the lookup.
   */
  private final AndroidSystemServiceModule module;

  public AndroidSystemServiceModule_ProvideConnectivityManagerFactory(AndroidSystemServiceModule module) {
    this.module = module;
  }

  @Override
  public ConnectivityManager get() {
    return Preconditions.checkNotNull(
        module.provideConnectivityManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ConnectivityManager> create(AndroidSystemServiceModule module) {
    return new AndroidSystemServiceModule_ProvideConnectivityManagerFactory(module);
  }

  /** Proxies {@link AndroidSystemServiceModule#provideConnectivityManager()}. */
  public static ConnectivityManager proxyProvideConnectivityManager(AndroidSystemServiceModule instance) {
    return instance.provideConnectivityManager();
  }
}
