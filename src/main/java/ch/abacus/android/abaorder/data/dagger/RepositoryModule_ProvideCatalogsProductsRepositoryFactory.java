/*
 * Supplies CatalogProductsRepository by reading a CatalogFileStore and a CatalogsRepository from
 * their providers and forwarding them to the module's provideCatalogsProductsRepository on each
 * get.
 */
package ch.abacus.android.abaorder.data.dagger;

import ch.abacus.android.abaorder.data.catalog.CatalogProductsRepository;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideCatalogsProductsRepositoryFactory implements Factory<CatalogProductsRepository> {
  private final RepositoryModule module;

  private final Provider<CatalogFileStore> catalogFileStoreProvider;

  /**
   * In the module this dependency is the binding from provideCatalogsRepository. Since that
   * binding is unscoped, each get here also brings a new catalogs repository with it.
   */
  private final Provider<CatalogsRepository> catalogsRepositoryProvider;

  public RepositoryModule_ProvideCatalogsProductsRepositoryFactory(RepositoryModule module,
      Provider<CatalogFileStore> catalogFileStoreProvider,
      Provider<CatalogsRepository> catalogsRepositoryProvider) {
    this.module = module;
    this.catalogFileStoreProvider = catalogFileStoreProvider;
    this.catalogsRepositoryProvider = catalogsRepositoryProvider;
  }

  @Override
  public CatalogProductsRepository get() {
    // The file store is fetched before the catalogs repository; a null from the module fails with
    // a NullPointerException and this message.
    return Preconditions.checkNotNull(module.provideCatalogsProductsRepository(catalogFileStoreProvider.get(), catalogsRepositoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CatalogProductsRepository> create(RepositoryModule module,
      Provider<CatalogFileStore> catalogFileStoreProvider,
      Provider<CatalogsRepository> catalogsRepositoryProvider) {
    return new RepositoryModule_ProvideCatalogsProductsRepositoryFactory(module, catalogFileStoreProvider, catalogsRepositoryProvider);
  }

  /**
   * Calls the module directly with dependencies that are already built, bypassing the providers
   * and the null check.
   */
  public static CatalogProductsRepository proxyProvideCatalogsProductsRepository(RepositoryModule instance,
      CatalogFileStore catalogFileStore, CatalogsRepository catalogsRepository) {
    return instance.provideCatalogsProductsRepository(catalogFileStore, catalogsRepository);
  }
}
