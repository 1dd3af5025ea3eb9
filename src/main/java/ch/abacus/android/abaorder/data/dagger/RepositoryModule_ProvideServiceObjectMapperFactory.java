/*
 * Supplies the ModelMapper<ServiceObject> from RepositoryModule.provideServiceObjectMapper. It
 * keeps only the module reference and runs the method again on each get() call.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideServiceObjectMapperFactory implements Factory<ModelMapper<ServiceObject>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideServiceObjectMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<ServiceObject> get() {
    // A null from the module is not allowed through. Preconditions.checkNotNull throws a
    // NullPointerException with this text instead.
    return Preconditions.checkNotNull(module.provideServiceObjectMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<ServiceObject>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideServiceObjectMapperFactory(module);
  }

  /**
   * Direct module call without the null check applied by get().
   */
  public static ModelMapper<ServiceObject> proxyProvideServiceObjectMapper(RepositoryModule instance) {
    return instance.provideServiceObjectMapper();
  }
}
