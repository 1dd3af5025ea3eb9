/*
 * Supplies the Betreiber mapper through the module's provideBetreiberMapper, keeping only the
 * module instance it was created with.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.address.betreiber.Betreiber;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideBetreiberMapperFactory implements Factory<ModelMapper<Betreiber>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideBetreiberMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Betreiber> get() {
    // Each get calls the module again, so this factory never shares an instance; a null result
    // throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideBetreiberMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Betreiber>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideBetreiberMapperFactory(module);
  }

  /**
   * Calls the module directly, with no null check.
   */
  public static ModelMapper<Betreiber> proxyProvideBetreiberMapper(RepositoryModule instance) {
    return instance.provideBetreiberMapper();
  }
}
