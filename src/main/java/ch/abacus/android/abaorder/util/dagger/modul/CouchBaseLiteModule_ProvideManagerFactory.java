/*
 * Gives Dagger the Couchbase Lite Manager by resolving the application Context and the HTTP client
 * factory and passing both to the module's provideManager. The factory itself caches nothing, so
 * each get call runs the module method again.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.util.couchbaselite.AbaSkyCblHttpClientFactory;

import com.couchbase.lite.Manager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CouchBaseLiteModule_ProvideManagerFactory implements Factory<Manager> {
  private final CouchBaseLiteModule module;

  private final Provider<Context> contextProvider;

  private final Provider<AbaSkyCblHttpClientFactory> httpClientFactoryProvider;

  /**
   * The module and both providers are only stored; no dependency is created while the factory is
   * being built.
   */
  public CouchBaseLiteModule_ProvideManagerFactory(
      CouchBaseLiteModule module,
      Provider<Context> contextProvider,
      Provider<AbaSkyCblHttpClientFactory> httpClientFactoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
  }

  @Override
  public Manager get() {
    // The context is resolved before the HTTP client factory, matching the module method's
    // parameter order; a null result is turned into a NullPointerException carrying the message
    // below.
    return Preconditions.checkNotNull(
        module.provideManager(contextProvider.get(), httpClientFactoryProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Manager> create(
      CouchBaseLiteModule module,
      Provider<Context> contextProvider,
      Provider<AbaSkyCblHttpClientFactory> httpClientFactoryProvider) {
    return new CouchBaseLiteModule_ProvideManagerFactory(
        module, contextProvider, httpClientFactoryProvider);
  }
}
