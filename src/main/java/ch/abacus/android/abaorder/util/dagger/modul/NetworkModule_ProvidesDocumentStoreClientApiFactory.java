/*
 * Exposes NetworkModule's document store client method as a Factory. Each get() takes one Retrofit
 * from the injected provider, passes it to the module method and throws NullPointerException if
 * the module returns null. create() only forwards to the constructor. The static proxy calls the
 * module with a caller-supplied Retrofit and skips the null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import ch.abacus.android.cloud.database.DocumentStoreApiClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesDocumentStoreClientApiFactory implements Factory<DocumentStoreApiClient> {
  private final NetworkModule module;

  private final Provider<Retrofit> abacusCloudRetrofitProvider;

  public NetworkModule_ProvidesDocumentStoreClientApiFactory(
      NetworkModule module, Provider<Retrofit> abacusCloudRetrofitProvider) {
    this.module = module;
    this.abacusCloudRetrofitProvider = abacusCloudRetrofitProvider;
  }

  @Override
  public DocumentStoreApiClient get() {
    // A Retrofit is fetched on every call, so clients share one Retrofit only if that provider
    // itself returns a shared instance.
    return Preconditions.checkNotNull(
        module.providesDocumentStoreClientApi(abacusCloudRetrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DocumentStoreApiClient> create(
      NetworkModule module, Provider<Retrofit> abacusCloudRetrofitProvider) {
    return new NetworkModule_ProvidesDocumentStoreClientApiFactory(
        module, abacusCloudRetrofitProvider);
  }

  /** Proxies {@link NetworkModule#providesDocumentStoreClientApi(Retrofit)}. */
  public static DocumentStoreApiClient proxyProvidesDocumentStoreClientApi(
      NetworkModule instance, Retrofit retrofit) {
    return instance.providesDocumentStoreClientApi(retrofit);
  }
}
