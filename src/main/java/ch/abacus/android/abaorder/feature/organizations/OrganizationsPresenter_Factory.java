/*
 * Builds an OrganizationsPresenter on each get() from four providers, one per constructor
 * argument. Every provider is asked anew on each call, so whether presenters share a repository,
 * view, file store or handler depends only on the providers given. create() is a static shortcut
 * for the constructor.
 */
package ch.abacus.android.abaorder.feature.organizations;

import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrganizationsPresenter_Factory implements Factory<OrganizationsPresenter> {
  private final Provider<OrganizationsRepository> organizationsRepositoryProvider;

  private final Provider<OrganizationsContract.View> organizationsViewProvider;

  private final Provider<CatalogFileStore> catalogFileStoreProvider;

  private final Provider<UseCaseHandler> useCaseHandlerProvider;

  /**
   * The providers are only stored here and none is called until get(). A provider whose object is
   * not ready at this point can therefore still be passed.
   */
  public OrganizationsPresenter_Factory(
      Provider<OrganizationsRepository> organizationsRepositoryProvider,
      Provider<OrganizationsContract.View> organizationsViewProvider,
      Provider<CatalogFileStore> catalogFileStoreProvider,
      Provider<UseCaseHandler> useCaseHandlerProvider) {
    this.organizationsRepositoryProvider = organizationsRepositoryProvider;
    this.organizationsViewProvider = organizationsViewProvider;
    this.catalogFileStoreProvider = catalogFileStoreProvider;
    this.useCaseHandlerProvider = useCaseHandlerProvider;
  }

  @Override
  public OrganizationsPresenter get() {
    // The arguments follow the constructor's order: repository, view, catalog file store, use-case
    // handler.
    return new OrganizationsPresenter(
        organizationsRepositoryProvider.get(),
        organizationsViewProvider.get(),
        catalogFileStoreProvider.get(),
        useCaseHandlerProvider.get());
  }

  /**
   * Gives the same object as the constructor, typed as the Factory interface.
   */
  public static Factory<OrganizationsPresenter> create(
      Provider<OrganizationsRepository> organizationsRepositoryProvider,
      Provider<OrganizationsContract.View> organizationsViewProvider,
      Provider<CatalogFileStore> catalogFileStoreProvider,
      Provider<UseCaseHandler> useCaseHandlerProvider) {
    return new OrganizationsPresenter_Factory(
        organizationsRepositoryProvider,
        organizationsViewProvider,
        catalogFileStoreProvider,
        useCaseHandlerProvider);
  }
}
