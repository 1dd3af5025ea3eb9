/*
 * Supplies an OrganizationsRepository by passing a Database and a ModelMapper<Organization> into
 * RepositoryModule.provideOrganizationRepository. Both providers stay unresolved until get().
 * get() fetches the database first, then the mapper, and rejects a null repository with a
 * NullPointerException.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;

import com.couchbase.lite.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideOrganizationRepositoryFactory implements Factory<OrganizationsRepository> {
  private final RepositoryModule module;

  private final Provider<Database> databaseProvider;

  private final Provider<ModelMapper<Organization>> modelMapperProvider;

  public RepositoryModule_ProvideOrganizationRepositoryFactory(RepositoryModule module,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<Organization>> modelMapperProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
  }

  @Override
  public OrganizationsRepository get() {
    // Each call queries both providers again and builds a new repository through the module.
    // Whether the database or mapper instances are shared across calls is up to those providers.
    return Preconditions.checkNotNull(module.provideOrganizationRepository(databaseProvider.get(), modelMapperProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Equivalent to the constructor. No provider is called at this point.
   */
  public static Factory<OrganizationsRepository> create(RepositoryModule module,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<Organization>> modelMapperProvider) {
    return new RepositoryModule_ProvideOrganizationRepositoryFactory(module, databaseProvider, modelMapperProvider);
  }

  /**
   * Direct module call with ready-made values: no provider lookup and no null check on the result.
   */
  public static OrganizationsRepository proxyProvideOrganizationRepository(RepositoryModule instance,
      Database database, ModelMapper<Organization> modelMapper) {
    return instance.provideOrganizationRepository(database, modelMapper);
  }
}
