/*
 * Adapts providesGeoLegancyRetrofit to the Factory interface. On each get() it resolves the
 * converter factory and the OkHttpClient from their providers and passes both to the module. It
 * then rejects a null Retrofit. The static proxy takes both dependencies directly and skips the
 * null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Builds the geocoder Retrofit from the shared converter factory and OkHttpClient.
 */
public final class NetworkModule_ProvidesGeoLegancyRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  /**
   * Holds the converter factory dependency, fetched anew on every get(). Whether that yields a
   * shared instance depends on the binding behind this provider.
   */
  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<OkHttpClient> okClientProvider;

  public NetworkModule_ProvidesGeoLegancyRetrofitFactory(NetworkModule module, Provider<Converter.Factory> converterFactoryProvider, Provider<OkHttpClient> okClientProvider) {
    this.module = module;
    this.converterFactoryProvider = converterFactoryProvider;
    this.okClientProvider = okClientProvider;
  }

  @Override
  public Retrofit get() {
    // Arguments are evaluated left to right, so the converter factory is resolved first and the
    // client second. A failure in the first stops the second from being resolved.
    return Preconditions.checkNotNull(
        module.providesGeoLegancyRetrofit(converterFactoryProvider.get(), okClientProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(NetworkModule module, Provider<Converter.Factory> converterFactoryProvider, Provider<OkHttpClient> okClientProvider) {
    return new NetworkModule_ProvidesGeoLegancyRetrofitFactory(module, converterFactoryProvider, okClientProvider);
  }

  /** Proxies {@link NetworkModule#providesGeoLegancyRetrofit(Converter.Factory, OkHttpClient)}. */
  public static Retrofit proxyProvidesGeoLegancyRetrofit(NetworkModule instance, Converter.Factory converterFactory, OkHttpClient okClient) {
    return instance.providesGeoLegancyRetrofit(converterFactory, okClient);
  }
}
