/*
 * Supplies SqliteCatalogProductsRepository instances for Dagger. get takes a value from each
 * Provider on every call and passes both to the constructor, so each call builds a new repository.
 */
package ch.abacus.android.abaorder.data.catalog.sqlite;

import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SqliteCatalogProductsRepository_Factory implements Factory<SqliteCatalogProductsRepository> {
  private final Provider<CatalogFileStore> catalogFileStoreProvider;

  private final Provider<CatalogsRepository> catalogsRepositoryProvider;

  public SqliteCatalogProductsRepository_Factory(
      Provider<CatalogFileStore> catalogFileStoreProvider,
      Provider<CatalogsRepository> catalogsRepositoryProvider) {
    this.catalogFileStoreProvider = catalogFileStoreProvider;
    this.catalogsRepositoryProvider = catalogsRepositoryProvider;
  }

  @Override
  public SqliteCatalogProductsRepository get() {
    return new SqliteCatalogProductsRepository(
        catalogFileStoreProvider.get(), catalogsRepositoryProvider.get());
  }

  /**
   * Builds the factory from the two providers. It only stores them, so nothing is resolved until
   * get is called.
   */
  public static Factory<SqliteCatalogProductsRepository> create(
      Provider<CatalogFileStore> catalogFileStoreProvider,
      Provider<CatalogsRepository> catalogsRepositoryProvider) {
    return new SqliteCatalogProductsRepository_Factory(
        catalogFileStoreProvider, catalogsRepositoryProvider);
  }
}
