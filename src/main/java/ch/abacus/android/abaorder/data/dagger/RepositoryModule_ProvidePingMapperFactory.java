/*
 * Supplies the ModelMapper<Ping> built by RepositoryModule.providePingMapper. It needs only the
 * module, and get() calls that method anew each time.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.ping.Ping;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvidePingMapperFactory implements Factory<ModelMapper<Ping>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvidePingMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Ping> get() {
    // A null from the module becomes a NullPointerException carrying this message, never a null
    // binding.
    return Preconditions.checkNotNull(module.providePingMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Ping>> create(RepositoryModule module) {
    return new RepositoryModule_ProvidePingMapperFactory(module);
  }

  /**
   * Bypasses the null check that get() applies.
   */
  public static ModelMapper<Ping> proxyProvidePingMapper(RepositoryModule instance) {
    return instance.providePingMapper();
  }
}
