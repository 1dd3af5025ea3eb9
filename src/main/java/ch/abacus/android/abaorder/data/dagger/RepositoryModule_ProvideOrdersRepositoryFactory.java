/*
 * Supplies an OrdersRepository to Dagger by delegating to
 * RepositoryModule.provideOrdersRepository. The three providers are only stored at construction.
 * get() asks them for a Database, a ModelMapper<Order> and an OrderManager, in that order, and
 * passes all three to the module. A null result from the module is turned into a
 * NullPointerException instead of being handed on.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;

import com.couchbase.lite.Database;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideOrdersRepositoryFactory implements Factory<OrdersRepository> {
  private final RepositoryModule module;

  private final Provider<Database> databaseProvider;

  private final Provider<ModelMapper<Order>> modelMapperProvider;

  private final Provider<OrderManager> orderManagerProvider;

  public RepositoryModule_ProvideOrdersRepositoryFactory(RepositoryModule module,
      Provider<Database> databaseProvider, Provider<ModelMapper<Order>> modelMapperProvider,
      Provider<OrderManager> orderManagerProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
    this.modelMapperProvider = modelMapperProvider;
    this.orderManagerProvider = orderManagerProvider;
  }

  @Override
  public OrdersRepository get() {
    // Nothing is cached here. Every call asks each provider again and runs the module method
    // again, so any reuse of one repository instance depends on how this factory is wrapped.
    return Preconditions.checkNotNull(module.provideOrdersRepository(databaseProvider.get(), modelMapperProvider.get(), orderManagerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static counterpart of the constructor. It keeps the providers as given and does not call them.
   */
  public static Factory<OrdersRepository> create(RepositoryModule module,
      Provider<Database> databaseProvider, Provider<ModelMapper<Order>> modelMapperProvider,
      Provider<OrderManager> orderManagerProvider) {
    return new RepositoryModule_ProvideOrdersRepositoryFactory(module, databaseProvider, modelMapperProvider, orderManagerProvider);
  }

  /**
   * Calls the module with values the caller already holds. It skips both the providers and the
   * null check.
   */
  public static OrdersRepository proxyProvideOrdersRepository(RepositoryModule instance,
      Database database, ModelMapper<Order> modelMapper, OrderManager orderManager) {
    return instance.provideOrdersRepository(database, modelMapper, orderManager);
  }
}
