/*
 * Adapts NetworkModule's Abacus cloud Retrofit method to Dagger's Factory interface, so a Retrofit
 * can be requested on demand. Each get() call pulls one value from each of the three injected
 * providers, passes them to the module method and rejects a null result. create() is a static
 * shorthand for the constructor. The static proxy reaches the same module method directly, without
 * the null check. No Retrofit is cached here, so whether instances are shared depends on any
 * scoping applied around this factory.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.abaorder.data.preference.SharedPreferenceManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class NetworkModule_ProvidesAbacusCloudRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<SharedPreferenceManager> sharedPreferenceManagerProvider;

  public NetworkModule_ProvidesAbacusCloudRetrofitFactory(
      NetworkModule module,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SharedPreferenceManager> sharedPreferenceManagerProvider) {
    this.module = module;
    this.converterFactoryProvider = converterFactoryProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.sharedPreferenceManagerProvider = sharedPreferenceManagerProvider;
  }

  @Override
  public Retrofit get() {
    // Providers are queried in argument order: converter factory, HTTP client, then preference
    // manager. If the module returns null, checkNotNull throws a NullPointerException carrying the
    // message below instead of handing null to the caller.
    return Preconditions.checkNotNull(
        module.providesAbacusCloudRetrofit(
            converterFactoryProvider.get(),
            okHttpClientProvider.get(),
            sharedPreferenceManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(
      NetworkModule module,
      Provider<Converter.Factory> converterFactoryProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<SharedPreferenceManager> sharedPreferenceManagerProvider) {
    return new NetworkModule_ProvidesAbacusCloudRetrofitFactory(
        module, converterFactoryProvider, okHttpClientProvider, sharedPreferenceManagerProvider);
  }

  /** Proxies {@link NetworkModule#providesAbacusCloudRetrofit(Converter.Factory, OkHttpClient, SharedPreferenceManager)}. */
  public static Retrofit proxyProvidesAbacusCloudRetrofit(
      NetworkModule instance,
      Converter.Factory converterFactory,
      OkHttpClient okHttpClient,
      SharedPreferenceManager manager) {
    // Callers of this proxy get whatever the module returns, including null, because the check in
    // get() is not applied here.
    return instance.providesAbacusCloudRetrofit(converterFactory, okHttpClient, manager);
  }
}
