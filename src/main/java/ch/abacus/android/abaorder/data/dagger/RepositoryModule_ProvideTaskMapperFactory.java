/*
 * Supplies the ModelMapper<Task> from RepositoryModule.provideTaskMapper. Only the module is held,
 * and every get() call invokes the method anew.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.task.Task;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RepositoryModule_ProvideTaskMapperFactory implements Factory<ModelMapper<Task>> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideTaskMapperFactory(RepositoryModule module) {
    this.module = module;
  }

  @Override
  public ModelMapper<Task> get() {
    // A null from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideTaskMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ModelMapper<Task>> create(RepositoryModule module) {
    return new RepositoryModule_ProvideTaskMapperFactory(module);
  }

  /**
   * Returns the module result directly, without the null check.
   */
  public static ModelMapper<Task> proxyProvideTaskMapper(RepositoryModule instance) {
    return instance.provideTaskMapper();
  }
}
