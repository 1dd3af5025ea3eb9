/*
 * Fills the four injected fields of a CatalogCompletedTask from four Providers. The injector keeps
 * the providers passed to its constructor or to create, and injectMembers calls get on each of
 * them once per task. Whether the task receives shared or fresh objects depends on those
 * providers. The static inject methods each set a single field from a given provider.
 */
package ch.abacus.android.abaorder.feature.catalogs.job;

import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatalogCompletedTask_MembersInjector
    implements MembersInjector<CatalogCompletedTask> {
  private final Provider<CatalogsRepository> catalogsRepositoryProvider;

  private final Provider<CatalogDownloadManager> catalogDownloadManagerProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<CatalogFileStore> catalogFileStoreProvider;

  public CatalogCompletedTask_MembersInjector(
      Provider<CatalogsRepository> catalogsRepositoryProvider,
      Provider<CatalogDownloadManager> catalogDownloadManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<CatalogFileStore> catalogFileStoreProvider) {
    this.catalogsRepositoryProvider = catalogsRepositoryProvider;
    this.catalogDownloadManagerProvider = catalogDownloadManagerProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.catalogFileStoreProvider = catalogFileStoreProvider;
  }

  /**
   * Static factory that does the same as the constructor and returns the injector through its
   * MembersInjector interface.
   */
  public static MembersInjector<CatalogCompletedTask> create(
      Provider<CatalogsRepository> catalogsRepositoryProvider,
      Provider<CatalogDownloadManager> catalogDownloadManagerProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<CatalogFileStore> catalogFileStoreProvider) {
    return new CatalogCompletedTask_MembersInjector(
        catalogsRepositoryProvider,
        catalogDownloadManagerProvider,
        preferenceManagerProvider,
        catalogFileStoreProvider);
  }

  @Override
  public void injectMembers(CatalogCompletedTask instance) {
    // A null task fails fast with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each field is assigned directly, which works because the fields are package-private and this
    // class is in the same package as the task.
    instance.catalogsRepository = catalogsRepositoryProvider.get();
    instance.catalogDownloadManager = catalogDownloadManagerProvider.get();
    instance.preferenceManager = preferenceManagerProvider.get();
    instance.catalogFileStore = catalogFileStoreProvider.get();
  }

  /**
   * Unlike injectMembers, these methods do not check the instance for null, so a null task throws
   * on the field assignment.
   */
  public static void injectCatalogsRepository(
      CatalogCompletedTask instance,
      Provider<CatalogsRepository> catalogsRepositoryProvider) {
    instance.catalogsRepository = catalogsRepositoryProvider.get();
  }

  public static void injectCatalogDownloadManager(
      CatalogCompletedTask instance,
      Provider<CatalogDownloadManager> catalogDownloadManagerProvider) {
    instance.catalogDownloadManager = catalogDownloadManagerProvider.get();
  }

  public static void injectPreferenceManager(
      CatalogCompletedTask instance,
      Provider<PreferenceManager> preferenceManagerProvider) {
    instance.preferenceManager = preferenceManagerProvider.get();
  }

  public static void injectCatalogFileStore(
      CatalogCompletedTask instance,
      Provider<CatalogFileStore> catalogFileStoreProvider) {
    instance.catalogFileStore = catalogFileStoreProvider.get();
  }
}
