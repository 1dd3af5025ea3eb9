/*
 * Adapts provideConfigurationDatabase to the Factory interface. get() first resolves the Manager
 * from its provider, then asks the module to open the configuration database, and rejects a null
 * result. An IllegalStateException from the module passes straight through to the caller.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import com.couchbase.lite.Database;
import com.couchbase.lite.Manager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Opens the configuration database, the one the account repository reads, from the shared Manager.
 */
public final class CouchBaseLiteModule_ProvideConfigurationDatabaseFactory implements Factory<Database> {
  private final CouchBaseLiteModule module;

  /**
   * Resolved inside get(), not at construction, so the Manager is only created when the database
   * is first requested.
   */
  private final Provider<Manager> managerProvider;

  public CouchBaseLiteModule_ProvideConfigurationDatabaseFactory(CouchBaseLiteModule module, Provider<Manager> managerProvider) {
    this.module = module;
    this.managerProvider = managerProvider;
  }

  @Override
  public Database get() {
    return Preconditions.checkNotNull(
        module.provideConfigurationDatabase(managerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Database> create(CouchBaseLiteModule module, Provider<Manager> managerProvider) {
    return new CouchBaseLiteModule_ProvideConfigurationDatabaseFactory(module, managerProvider);
  }

  /** Proxies {@link CouchBaseLiteModule#provideConfigurationDatabase(Manager)}. */
  public static Database proxyProvideConfigurationDatabase(CouchBaseLiteModule instance, Manager manager) {
    return instance.provideConfigurationDatabase(manager);
  }
}
