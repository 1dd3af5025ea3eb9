/*
 * Supplies the Configuration mapper by delegating to provideConfigurationMapper on the module
 * passed at construction.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.configuration.Configuration;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideConfigurationMapperFactory implements Factory<ModelMapper<Configuration>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideConfigurationMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Configuration> get() {
    // The module builds the mapper from ConfigurationVersion.SUPPORTED_VERSION on each call, so no
    // instance is reused; null is rejected with a NullPointerException and this message.
    return Preconditions.checkNotNull(module.provideConfigurationMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Configuration>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideConfigurationMapperFactory(module);
  }

  /**
   * Bypasses the null check and returns whatever the module gives.
   */
  public static ModelMapper<Configuration> proxyProvideConfigurationMapper(RepositoryModule instance) {
    return instance.provideConfigurationMapper();
  }
}
