/*
 * Dagger factory that asks a CatalogSyncModule for its service on each get and rejects a null
 * result.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.feature.catalogs.sync.CatalogSyncService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CatalogSyncModule_ProvideCatalogSyncServiceFactory implements Factory<CatalogSyncService> {
  private final CatalogSyncModule module;

  public CatalogSyncModule_ProvideCatalogSyncServiceFactory(CatalogSyncModule module) {  
    this.module = module;
  }

  @Override
  public CatalogSyncService get() {  
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.<CatalogSyncService>checkNotNull(
        module.provideCatalogSyncService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the given module in a new factory.
   */
  public static Factory<CatalogSyncService> create(CatalogSyncModule module) {  
    return new CatalogSyncModule_ProvideCatalogSyncServiceFactory(module);
  }

  /** Proxies {@link CatalogSyncModule#provideCatalogSyncService()}. */
  public static CatalogSyncService proxyProvideCatalogSyncService(CatalogSyncModule instance) {  
    return instance.provideCatalogSyncService();
  }
}
