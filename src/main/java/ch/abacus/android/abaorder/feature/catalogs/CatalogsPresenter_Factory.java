/*
 * Creates CatalogsPresenter instances for the dependency graph by holding one provider per
 * constructor argument and asking each for its value whenever a presenter is needed. The providers
 * are fixed at construction, and get builds a new presenter on every call; whether arguments are
 * shared between presenters depends only on what each provider returns. create is a static
 * shortcut to the constructor with the same arguments.
 */
package ch.abacus.android.abaorder.feature.catalogs;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CatalogsPresenter_Factory implements Factory<CatalogsPresenter> {
  /**
   * Ten providers, one for each presenter constructor parameter, kept in the constructor's order.
   */
  private final Provider<CatalogsRepository> catalogsRepositoryProvider;

  private final Provider<CatalogFileStore> catalogFileStoreProvider;

  private final Provider<TasksRepository> tasksRepositoryProvider;

  private final Provider<ModelMapper<Notification>> notificationModelMapperProvider;

  private final Provider<CatalogsContract.View> catalogsViewProvider;

  private final Provider<ConfigurationManager> configurationManagerProvider;

  private final Provider<OrganizationManager> organizationManagerProvider;

  private final Provider<UseCaseHandler> useCaseHandlerProvider;

  private final Provider<NetworkInfo> networkInfoProvider;

  private final Provider<CatalogDownloadManager> catalogDownloadManagerProvider;

  /**
   * Only stores the providers; nothing is resolved until get is called.
   */
  public CatalogsPresenter_Factory(
      Provider<CatalogsRepository> catalogsRepositoryProvider,
      Provider<CatalogFileStore> catalogFileStoreProvider,
      Provider<TasksRepository> tasksRepositoryProvider,
      Provider<ModelMapper<Notification>> notificationModelMapperProvider,
      Provider<CatalogsContract.View> catalogsViewProvider,
      Provider<ConfigurationManager> configurationManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider,
      Provider<UseCaseHandler> useCaseHandlerProvider,
      Provider<NetworkInfo> networkInfoProvider,
      Provider<CatalogDownloadManager> catalogDownloadManagerProvider) {
    this.catalogsRepositoryProvider = catalogsRepositoryProvider;
    this.catalogFileStoreProvider = catalogFileStoreProvider;
    this.tasksRepositoryProvider = tasksRepositoryProvider;
    this.notificationModelMapperProvider = notificationModelMapperProvider;
    this.catalogsViewProvider = catalogsViewProvider;
    this.configurationManagerProvider = configurationManagerProvider;
    this.organizationManagerProvider = organizationManagerProvider;
    this.useCaseHandlerProvider = useCaseHandlerProvider;
    this.networkInfoProvider = networkInfoProvider;
    this.catalogDownloadManagerProvider = catalogDownloadManagerProvider;
  }

  /**
   * Resolves every provider once per call and passes the values by position, so their order must
   * match the CatalogsPresenter constructor exactly; each new presenter registers itself with the
   * view it receives.
   */
  @Override
  public CatalogsPresenter get() {
    return new CatalogsPresenter(
        catalogsRepositoryProvider.get(),
        catalogFileStoreProvider.get(),
        tasksRepositoryProvider.get(),
        notificationModelMapperProvider.get(),
        catalogsViewProvider.get(),
        configurationManagerProvider.get(),
        organizationManagerProvider.get(),
        useCaseHandlerProvider.get(),
        networkInfoProvider.get(),
        catalogDownloadManagerProvider.get());
  }

  /**
   * Returns a new factory around the given providers, which must be passed in the same order as
   * the constructor takes them.
   */
  public static Factory<CatalogsPresenter> create(
      Provider<CatalogsRepository> catalogsRepositoryProvider,
      Provider<CatalogFileStore> catalogFileStoreProvider,
      Provider<TasksRepository> tasksRepositoryProvider,
      Provider<ModelMapper<Notification>> notificationModelMapperProvider,
      Provider<CatalogsContract.View> catalogsViewProvider,
      Provider<ConfigurationManager> configurationManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider,
      Provider<UseCaseHandler> useCaseHandlerProvider,
      Provider<NetworkInfo> networkInfoProvider,
      Provider<CatalogDownloadManager> catalogDownloadManagerProvider) {
    return new CatalogsPresenter_Factory(
        catalogsRepositoryProvider,
        catalogFileStoreProvider,
        tasksRepositoryProvider,
        notificationModelMapperProvider,
        catalogsViewProvider,
        configurationManagerProvider,
        organizationManagerProvider,
        useCaseHandlerProvider,
        networkInfoProvider,
        catalogDownloadManagerProvider);
  }
}
