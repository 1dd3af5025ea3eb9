/*
 * Supplies the ModelMapper<Project> from RepositoryModule.provideProjectMapper. get() runs that
 * method on every call and has no other dependencies.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.project.Project;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideProjectMapperFactory implements Factory<ModelMapper<Project>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideProjectMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Project> get() {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideProjectMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Project>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideProjectMapperFactory(module);
  }

  /**
   * Calls the module directly, so a null result is passed back unchecked.
   */
  public static ModelMapper<Project> proxyProvideProjectMapper(RepositoryModule instance) {
    return instance.provideProjectMapper();
  }
}
