/*
 * Supplies a TasksRepository by passing a Database and a ModelMapper<Task> into
 * RepositoryModule.provideTasksRepository. Providers are kept unresolved until get(). get()
 * resolves the database, then the mapper, and throws a NullPointerException if the module returns
 * null.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TasksRepository;

import com.couchbase.lite.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideTasksRepositoryFactory implements Factory<TasksRepository> {
  private final RepositoryModule module;

  private final Provider<Database> databaseProvider;

  private final Provider<ModelMapper<Task>> modelMapperProvider;

  public RepositoryModule_ProvideTasksRepositoryFactory(RepositoryModule module,
      Provider<Database> databaseProvider, Provider<ModelMapper<Task>> modelMapperProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
  }

  @Override
  public TasksRepository get() {
    // No caching: each call fetches fresh values from both providers and rebuilds the repository
    // through the module.
    return Preconditions.checkNotNull(module.provideTasksRepository(databaseProvider.get(), modelMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static equivalent of the constructor. It does not touch the providers.
   */
  public static Factory<TasksRepository> create(RepositoryModule module,
      Provider<Database> databaseProvider, Provider<ModelMapper<Task>> modelMapperProvider) {
    return new RepositoryModule_ProvideTasksRepositoryFactory(module, databaseProvider, modelMapperProvider);
  }

  /**
   * Takes already-resolved arguments and returns the module result unchecked for null.
   */
  public static TasksRepository proxyProvideTasksRepository(RepositoryModule instance,
      Database database, ModelMapper<Task> modelMapper) {
    return instance.provideTasksRepository(database, modelMapper);
  }
}
