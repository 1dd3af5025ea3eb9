/*
 * Adapts provideCouchbaseLiteReplicationManager to the Factory interface. It holds one provider
 * per parameter of the module method and resolves none of them until get(). Building this factory
 * therefore creates none of the five dependencies; each call to get() resolves them again and asks
 * the module for a new replication manager, then rejects a null result. Whether the same instance
 * comes back twice depends on the scope the component applies around this factory.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;

import com.couchbase.lite.Manager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * All five dependencies are resolved before the module builds the replication manager.
 */
public final class CouchBaseLiteModule_ProvideCouchbaseLiteReplicationManagerFactory implements Factory<ReplicationManager> {
  private final CouchBaseLiteModule module;

  private final Provider<Context> contextProvider;

  private final Provider<Manager> managerProvider;

  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<AccountRepository> accountRepositoryProvider;

  private final Provider<ConfigurationManager> configurationManagerProvider;

  /**
   * Only stores the providers, without calling any of them, so construction never triggers a
   * dependency.
   */
  public CouchBaseLiteModule_ProvideCouchbaseLiteReplicationManagerFactory(CouchBaseLiteModule module, Provider<Context> contextProvider, Provider<Manager> managerProvider, Provider<OrderManager> orderManagerProvider, Provider<AccountRepository> accountRepositoryProvider, Provider<ConfigurationManager> configurationManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.orderManagerProvider = orderManagerProvider;
    this.accountRepositoryProvider = accountRepositoryProvider;
    this.configurationManagerProvider = configurationManagerProvider;
  }

  @Override
  public ReplicationManager get() {
    // Java evaluates these arguments left to right. The context is resolved first and the
    // configuration manager last, so a provider that throws stops the ones after it from being
    // resolved.
    return Preconditions.checkNotNull(
        module.provideCouchbaseLiteReplicationManager(contextProvider.get(), managerProvider.get(), orderManagerProvider.get(), accountRepositoryProvider.get(), configurationManagerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the providers in the same order as the constructor and the module method's parameters.
   */
  public static Factory<ReplicationManager> create(CouchBaseLiteModule module, Provider<Context> contextProvider, Provider<Manager> managerProvider, Provider<OrderManager> orderManagerProvider, Provider<AccountRepository> accountRepositoryProvider, Provider<ConfigurationManager> configurationManagerProvider) {
    return new CouchBaseLiteModule_ProvideCouchbaseLiteReplicationManagerFactory(module, contextProvider, managerProvider, orderManagerProvider, accountRepositoryProvider, configurationManagerProvider);
  }

  /** Proxies {@link CouchBaseLiteModule#provideCouchbaseLiteReplicationManager(Context, Manager, OrderManager, AccountRepository, ConfigurationManager)}. */
  public static ReplicationManager proxyProvideCouchbaseLiteReplicationManager(CouchBaseLiteModule instance, Context context, Manager manager, OrderManager orderManager, AccountRepository accountRepository, ConfigurationManager configurationManager) {
    return instance.provideCouchbaseLiteReplicationManager(context, manager, orderManager, accountRepository, configurationManager);
  }
}
