/*
 * A Dagger Factory that builds a new CouchbaseLiteBaseRepository on each get call, taking the
 * Database and ModelMapper from their providers at that moment. create is the static way to wrap
 * the two providers.
 */
package ch.abacus.android.abaorder.data.couchbaselite;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.Document;

import com.couchbase.lite.Database;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CouchbaseLiteBaseRepository_Factory<M extends Document> implements Factory<CouchbaseLiteBaseRepository<M>> {
  private final Provider<Database> databaseProvider;

  private final Provider<ModelMapper<M>> modelMapperProvider;

  public CouchbaseLiteBaseRepository_Factory(
      Provider<Database> databaseProvider, Provider<ModelMapper<M>> modelMapperProvider) {
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
  }

  @Override
  public CouchbaseLiteBaseRepository<M> get() {
    // Each call asks both providers again, so no repository instance is cached by this factory.
    return new CouchbaseLiteBaseRepository<M>(databaseProvider.get(), modelMapperProvider.get());
  }

  /**
   * Only wraps the providers; nothing is resolved until get is called.
   */
  public static <M extends Document> Factory<CouchbaseLiteBaseRepository<M>> create(
      Provider<Database> databaseProvider, Provider<ModelMapper<M>> modelMapperProvider) {
    return new CouchbaseLiteBaseRepository_Factory<M>(databaseProvider, modelMapperProvider);
  }
}
