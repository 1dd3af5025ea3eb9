/*
 * Dagger factory that asks a CatalogCompletedTaskModule for its task on each get and rejects a
 * null result.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.feature.catalogs.job.CatalogCompletedTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CatalogCompletedTaskModule_ProvideCatalogSyncServiceFactory implements Factory<CatalogCompletedTask> {
  private final CatalogCompletedTaskModule module;

  public CatalogCompletedTaskModule_ProvideCatalogSyncServiceFactory(CatalogCompletedTaskModule module) {  
    this.module = module;
  }

  @Override
  public CatalogCompletedTask get() {  
    // Throws NullPointerException with this message if the module returns null, since the provides
    // method is not marked nullable.
    return Preconditions.checkNotNull(
        module.provideCatalogSyncService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Wraps the given module in a new factory.
   */
  public static Factory<CatalogCompletedTask> create(CatalogCompletedTaskModule module) {  
    return new CatalogCompletedTaskModule_ProvideCatalogSyncServiceFactory(module);
  }

  /** Proxies {@link CatalogCompletedTaskModule#provideCatalogSyncService()}. */
  public static CatalogCompletedTask proxyProvideCatalogSyncService(CatalogCompletedTaskModule instance) {  
    return instance.provideCatalogSyncService();
  }
}
