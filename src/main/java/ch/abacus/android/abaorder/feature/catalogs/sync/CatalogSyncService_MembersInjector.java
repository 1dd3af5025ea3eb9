/*
 * Fills the five injected fields of a CatalogSyncService from one Provider each. injectMembers
 * sets them all at once. The static inject methods each set a single field from a given provider,
 * without needing an instance of this class. The fields are package-visible in CatalogSyncService,
 * which lets this class in the same package assign them directly.
 */
package ch.abacus.android.abaorder.feature.catalogs.sync;

import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatalogSyncService_MembersInjector implements MembersInjector<CatalogSyncService> {
  /**
   * Held and queried on every injection, so whether a service receives a shared or a new object
   * depends on each provider's own scoping.
   */
  private final Provider<OrganizationsRepository> organizationsRepositoryProvider;
  private final Provider<CatalogsRepository> catalogsRepositoryProvider;
  private final Provider<NetworkInfo> networkInfoProvider;
  private final Provider<CatalogDownloadManager> catalogDownloadManagerProvider;
  private final Provider<CatalogFileStore> catalogFileStoreProvider;

  public CatalogSyncService_MembersInjector(Provider<OrganizationsRepository> organizationsRepositoryProvider, Provider<CatalogsRepository> catalogsRepositoryProvider, Provider<NetworkInfo> networkInfoProvider, Provider<CatalogDownloadManager> catalogDownloadManagerProvider, Provider<CatalogFileStore> catalogFileStoreProvider) {
    this.organizationsRepositoryProvider = organizationsRepositoryProvider;
    this.catalogsRepositoryProvider = catalogsRepositoryProvider;
    this.networkInfoProvider = networkInfoProvider;
    this.catalogDownloadManagerProvider = catalogDownloadManagerProvider;
    this.catalogFileStoreProvider = catalogFileStoreProvider;
  }

  /**
   * Static factory equal to the constructor; it only keeps the providers and does no injection
   * itself.
   */
  public static MembersInjector<CatalogSyncService> create(Provider<OrganizationsRepository> organizationsRepositoryProvider, Provider<CatalogsRepository> catalogsRepositoryProvider, Provider<NetworkInfo> networkInfoProvider, Provider<CatalogDownloadManager> catalogDownloadManagerProvider, Provider<CatalogFileStore> catalogFileStoreProvider) {  
      return new CatalogSyncService_MembersInjector(organizationsRepositoryProvider, catalogsRepositoryProvider, networkInfoProvider, catalogDownloadManagerProvider, catalogFileStoreProvider);
  }

  @Override
  public void injectMembers(CatalogSyncService instance) {
    // A null target fails fast with a message instead of a bare exception at the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in declaration order; if a provider throws, the fields before it are
    // already set and the ones after it stay unset.
    instance.organizationsRepository = organizationsRepositoryProvider.get();
    instance.catalogsRepository = catalogsRepositoryProvider.get();
    instance.networkInfo = networkInfoProvider.get();
    instance.catalogDownloadManager = catalogDownloadManagerProvider.get();
    instance.catalogFileStore = catalogFileStoreProvider.get();
  }

  /**
   * Each static injector calls get() on the passed provider once and overwrites just one field;
   * unlike injectMembers it has no null check, so a null instance throws on the assignment.
   */
  public static void injectOrganizationsRepository(CatalogSyncService instance, Provider<OrganizationsRepository> organizationsRepositoryProvider) {
    instance.organizationsRepository = organizationsRepositoryProvider.get();
  }

  public static void injectCatalogsRepository(CatalogSyncService instance, Provider<CatalogsRepository> catalogsRepositoryProvider) {
    instance.catalogsRepository = catalogsRepositoryProvider.get();
  }

  public static void injectNetworkInfo(CatalogSyncService instance, Provider<NetworkInfo> networkInfoProvider) {
    instance.networkInfo = networkInfoProvider.get();
  }

  public static void injectCatalogDownloadManager(CatalogSyncService instance, Provider<CatalogDownloadManager> catalogDownloadManagerProvider) {
    instance.catalogDownloadManager = catalogDownloadManagerProvider.get();
  }

  public static void injectCatalogFileStore(CatalogSyncService instance, Provider<CatalogFileStore> catalogFileStoreProvider) {
    instance.catalogFileStore = catalogFileStoreProvider.get();
  }
}
