/*
 * Dagger factory that builds a CouchbaseLiteOrdersRepository from providers of its three
 * constructor arguments, then runs the members injector on the new instance. Each get call asks
 * every provider again and creates a new repository, so any sharing of instances is left to the
 * providers and the component using this factory.
 */
package ch.abacus.android.abaorder.data.order;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import com.couchbase.lite.Database;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CouchbaseLiteOrdersRepository_Factory
    implements Factory<CouchbaseLiteOrdersRepository> {
  private final MembersInjector<CouchbaseLiteOrdersRepository>
      couchbaseLiteOrdersRepositoryMembersInjector;

  private final Provider<Database> databaseProvider;

  private final Provider<ModelMapper<Order>> modelMapperProvider;

  private final Provider<OrderManager> orderManagerProvider;

  public CouchbaseLiteOrdersRepository_Factory(
      MembersInjector<CouchbaseLiteOrdersRepository> couchbaseLiteOrdersRepositoryMembersInjector,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<Order>> modelMapperProvider,
      Provider<OrderManager> orderManagerProvider) {
    this.couchbaseLiteOrdersRepositoryMembersInjector =
        couchbaseLiteOrdersRepositoryMembersInjector;
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
    this.orderManagerProvider = orderManagerProvider;
  }

  /**
   * The constructor runs first; injectMembers then applies any field or method injection to that
   * same instance and returns it.
   */
  @Override
  public CouchbaseLiteOrdersRepository get() {
    return MembersInjectors.injectMembers(
        couchbaseLiteOrdersRepositoryMembersInjector,
        new CouchbaseLiteOrdersRepository(
            databaseProvider.get(),
            modelMapperProvider.get(),
            orderManagerProvider.get()));
  }

  /**
   * Static entry point equal to calling the constructor, returning the factory through its
   * interface type.
   */
  public static Factory<CouchbaseLiteOrdersRepository> create(
      MembersInjector<CouchbaseLiteOrdersRepository> couchbaseLiteOrdersRepositoryMembersInjector,
      Provider<Database> databaseProvider,
      Provider<ModelMapper<Order>> modelMapperProvider,
      Provider<OrderManager> orderManagerProvider) {
    return new CouchbaseLiteOrdersRepository_Factory(
        couchbaseLiteOrdersRepositoryMembersInjector,
        databaseProvider,
        modelMapperProvider,
        orderManagerProvider);
  }
}
