/*
 * Produces the CatalogsRepository from the unqualified Database and the Catalog mapper. Each is
 * fetched from its Provider when get runs and passed to
 * RepositoryModule.provideCatalogsRepository.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import com.couchbase.lite.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideCatalogsRepositoryFactory implements Factory<CatalogsRepository> {
  private final RepositoryModule module;

  private final Provider<Database> databaseProvider;

  /**
   * The Catalog mapper binding is unscoped and this provider is read on every get, so each
   * repository built here receives its own mapper instance.
   */
  private final Provider<ModelMapper<Catalog>> modelMapperProvider;

  public RepositoryModule_ProvideCatalogsRepositoryFactory(RepositoryModule module,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<Catalog>> modelMapperProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
  }

  @Override
  public CatalogsRepository get() {
    // A null from the module is rejected with a NullPointerException carrying this message instead
    // of reaching the caller.
    return Preconditions.checkNotNull(module.provideCatalogsRepository(databaseProvider.get(), modelMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CatalogsRepository> create(RepositoryModule module,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<Catalog>> modelMapperProvider) {
    return new RepositoryModule_ProvideCatalogsRepositoryFactory(module, databaseProvider, modelMapperProvider);
  }

  /**
   * Takes ready values and calls the module with no null check.
   */
  public static CatalogsRepository proxyProvideCatalogsRepository(RepositoryModule instance,
      Database database, ModelMapper<Catalog> modelMapper) {
    return instance.provideCatalogsRepository(database, modelMapper);
  }
}
