/*
 * Gives Dagger the HTTP client factory that the Couchbase Lite manager and the login manager
 * receive; it calls the module's no-argument providesAbaSkyCblHttpClientFactory and rejects null.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.abaorder.util.couchbaselite.AbaSkyCblHttpClientFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvidesAbaSkyCblHttpClientFactoryFactory implements Factory<AbaSkyCblHttpClientFactory> {
  private final NetworkModule module;

  public NetworkModule_ProvidesAbaSkyCblHttpClientFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public AbaSkyCblHttpClientFactory get() {
    // Each call constructs a new factory; a null result raises a NullPointerException with the
    // message below.
    return Preconditions.checkNotNull(
        module.providesAbaSkyCblHttpClientFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AbaSkyCblHttpClientFactory> create(NetworkModule module) {
    return new NetworkModule_ProvidesAbaSkyCblHttpClientFactoryFactory(module);
  }

  /**
   * Calls the module directly, without the null check that get performs.
   */
  public static AbaSkyCblHttpClientFactory proxyProvidesAbaSkyCblHttpClientFactory(
      NetworkModule instance) {
    return instance.providesAbaSkyCblHttpClientFactory();
  }
}
