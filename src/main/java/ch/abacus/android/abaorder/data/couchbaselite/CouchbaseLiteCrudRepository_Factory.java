/*
 * A Dagger Factory for CouchbaseLiteCrudRepository. Each get builds a fresh repository from the
 * current Database and ModelMapper providers, then passes it through the members injector before
 * returning it. create is the static way to assemble the factory from those three inputs.
 */
package ch.abacus.android.abaorder.data.couchbaselite;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.CrudDocument;

import com.couchbase.lite.Database;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CouchbaseLiteCrudRepository_Factory<M extends CrudDocument> implements Factory<CouchbaseLiteCrudRepository<M>> {
  /**
   * Applied to the repository only after its constructor has run, to fill any injectable fields or
   * methods.
   */
  private final MembersInjector<CouchbaseLiteCrudRepository<M>> couchbaseLiteCrudRepositoryMembersInjector;

  private final Provider<Database> databaseProvider;

  private final Provider<ModelMapper<M>> modelMapperProvider;

  public CouchbaseLiteCrudRepository_Factory(
      MembersInjector<CouchbaseLiteCrudRepository<M>> couchbaseLiteCrudRepositoryMembersInjector,
      Provider<Database> databaseProvider, Provider<ModelMapper<M>> modelMapperProvider) {
    this.couchbaseLiteCrudRepositoryMembersInjector = couchbaseLiteCrudRepositoryMembersInjector;
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
  }

  @Override
  public CouchbaseLiteCrudRepository<M> get() {
    // Constructor injection comes first and member injection second;
    // MembersInjectors.injectMembers returns the same instance it was given.
    return MembersInjectors.injectMembers(
        couchbaseLiteCrudRepositoryMembersInjector,
        new CouchbaseLiteCrudRepository<M>(databaseProvider.get(), modelMapperProvider.get()));
  }

  /**
   * No provider is called here; the work is deferred to each get.
   */
  public static <M extends CrudDocument> Factory<CouchbaseLiteCrudRepository<M>> create(
      MembersInjector<CouchbaseLiteCrudRepository<M>> couchbaseLiteCrudRepositoryMembersInjector,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<M>> modelMapperProvider) {
    return new CouchbaseLiteCrudRepository_Factory<M>(
        couchbaseLiteCrudRepositoryMembersInjector, databaseProvider, modelMapperProvider);
  }
}
