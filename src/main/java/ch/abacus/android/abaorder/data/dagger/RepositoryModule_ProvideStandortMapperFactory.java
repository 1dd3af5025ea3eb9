/*
 * Supplies the ModelMapper<Standort> built by RepositoryModule.provideStandortMapper. get() takes
 * no providers and calls the module method each time it is asked.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.address.standort.Standort;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideStandortMapperFactory implements Factory<ModelMapper<Standort>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideStandortMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Standort> get() {
    // Turns a null module result into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.provideStandortMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Standort>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideStandortMapperFactory(module);
  }

  /**
   * Same module call as get(), minus the null check, so null can reach the caller.
   */
  public static ModelMapper<Standort> proxyProvideStandortMapper(RepositoryModule instance) {
    return instance.provideStandortMapper();
  }
}
