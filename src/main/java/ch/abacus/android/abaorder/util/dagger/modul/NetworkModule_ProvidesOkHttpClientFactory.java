/*
 * Adapts providesOkHttpClient to the Factory interface. get() delegates to the module with no
 * providers to resolve and throws if the module returns null. create and the static proxy are the
 * other two entry points, and only the proxy skips the null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

/**
 * Each get() builds a new client; the component keeps one.
 */
public final class NetworkModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  public NetworkModule_ProvidesOkHttpClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    // Repeated calls yield separate clients, each with its own connection pool and dispatcher in
    // OkHttp, so sharing relies on the caller keeping one.
    return Preconditions.checkNotNull(
        module.providesOkHttpClient(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(NetworkModule module) {
    return new NetworkModule_ProvidesOkHttpClientFactory(module);
  }

  /** Proxies {@link NetworkModule#providesOkHttpClient()}. */
  public static OkHttpClient proxyProvidesOkHttpClient(NetworkModule instance) {
    return instance.providesOkHttpClient();
  }
}
