/*
 * Builds CouchbaseLiteOrganizationsRepository instances for Dagger. It keeps providers for the
 * database and for the organization model mapper, and each get() call asks both providers for a
 * value, calls the repository constructor with them, then hands the new object to the members
 * injector. No instance is cached here, so whether instances are shared depends on the providers
 * and on how the factory is used.
 */
package ch.abacus.android.abaorder.data.organization;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import com.couchbase.lite.Database;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CouchbaseLiteOrganizationsRepository_Factory implements Factory<CouchbaseLiteOrganizationsRepository> {
  private final MembersInjector<CouchbaseLiteOrganizationsRepository>
      couchbaseLiteOrganizationsRepositoryMembersInjector;

  private final Provider<Database> databaseProvider;

  private final Provider<ModelMapper<Organization>> modelMapperProvider;

  public CouchbaseLiteOrganizationsRepository_Factory(
      MembersInjector<CouchbaseLiteOrganizationsRepository>
          couchbaseLiteOrganizationsRepositoryMembersInjector,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<Organization>> modelMapperProvider) {
    this.couchbaseLiteOrganizationsRepositoryMembersInjector =
        couchbaseLiteOrganizationsRepositoryMembersInjector;
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
  }

  @Override
  public CouchbaseLiteOrganizationsRepository get() {
    // Members injection runs after construction, so anything it fills is not yet set while the
    // constructor body runs.
    return MembersInjectors.injectMembers(
        couchbaseLiteOrganizationsRepositoryMembersInjector,
        new CouchbaseLiteOrganizationsRepository(databaseProvider.get(), modelMapperProvider.get()));
  }

  /**
   * Static entry point that passes the three dependencies straight to the constructor.
   */
  public static Factory<CouchbaseLiteOrganizationsRepository> create(
      MembersInjector<CouchbaseLiteOrganizationsRepository>
          couchbaseLiteOrganizationsRepositoryMembersInjector,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<Organization>> modelMapperProvider) {
    return new CouchbaseLiteOrganizationsRepository_Factory(
        couchbaseLiteOrganizationsRepositoryMembersInjector,
        databaseProvider,
        modelMapperProvider);
  }
}
