/*
 * Adapts the network module's Jackson converter method to the Factory interface. get() asks the
 * module for a converter factory on each call and throws if the module returns null. The static
 * proxy calls the module directly without that check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Converter;

/**
 * Factory for the Jackson converter shared by both Retrofit instances.
 */
public final class NetworkModule_ProvideJacksonConverterFactoryFactory implements Factory<Converter.Factory> {
  /**
   * The only field, because the converter method has no parameters to resolve.
   */
  private final NetworkModule module;

  public NetworkModule_ProvideJacksonConverterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public Converter.Factory get() {
    return Preconditions.checkNotNull(
        module.provideJacksonConverterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Converter.Factory> create(NetworkModule module) {
    return new NetworkModule_ProvideJacksonConverterFactoryFactory(module);
  }

  /** Proxies {@link NetworkModule#provideJacksonConverterFactory()}. */
  public static Converter.Factory proxyProvideJacksonConverterFactory(NetworkModule instance) {
    return instance.provideJacksonConverterFactory();
  }
}
