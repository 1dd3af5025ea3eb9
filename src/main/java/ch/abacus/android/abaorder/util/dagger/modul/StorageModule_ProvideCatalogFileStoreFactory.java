/*
 * Exposes StorageModule's catalog file store method as a Factory. Each get() fetches a Context,
 * builds the store through the module and throws NullPointerException if the module returns null.
 * create() forwards to the constructor. The static proxy calls the module with a caller-supplied
 * Context and does no null check.
 */
package ch.abacus.android.abaorder.util.dagger.modul;

import android.content.Context;

import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideCatalogFileStoreFactory
    implements Factory<CatalogFileStore> {
  private final StorageModule module;

  private final Provider<Context> contextProvider;

  public StorageModule_ProvideCatalogFileStoreFactory(
      StorageModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CatalogFileStore get() {
    // Nothing is cached in this class, so sharing one store depends on a scoping wrapper around
    // this factory.
    return Preconditions.checkNotNull(
        module.provideCatalogFileStore(contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CatalogFileStore> create(
      StorageModule module, Provider<Context> contextProvider) {
    return new StorageModule_ProvideCatalogFileStoreFactory(module, contextProvider);
  }

  /** Proxies {@link StorageModule#provideCatalogFileStore(Context)}. */
  public static CatalogFileStore proxyProvideCatalogFileStore(
      StorageModule instance, Context context) {
    return instance.provideCatalogFileStore(context);
  }
}
