/*
 * Builds BarcodeScanPresenter instances for the dependency graph from seven providers. The
 * constructor or create() only stores the providers. Each get() call then asks every provider for
 * a value and passes the values to the presenter's constructor.
 */
package ch.abacus.android.abaorder.feature.barcode;

import ch.abacus.android.abaorder.data.catalog.CatalogProductsRepository;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.product.ProductFullImageLoader;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Nothing is cached here, so each get() returns a new presenter. Whether a dependency is shared
 * between presenters depends on its own provider.
 */
public final class BarcodeScanPresenter_Factory implements Factory<BarcodeScanPresenter> {
  private final Provider<OrdersRepository> ordersRepositoryProvider;

  /**
   * The order document id is injected as a plain String. Whichever String binding the graph
   * supplies here is the id the presenter receives.
   */
  private final Provider<String> orderDocumentIdProvider;

  private final Provider<CatalogProductsRepository> catalogProductsRepositoryProvider;

  private final Provider<UseCaseHandler> useCaseHandlerProvider;

  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<OrganizationManager> organizationManagerProvider;

  private final Provider<ProductFullImageLoader> productFullImageLoaderProvider;

  public BarcodeScanPresenter_Factory(
      Provider<OrdersRepository> ordersRepositoryProvider,
      Provider<String> orderDocumentIdProvider,
      Provider<CatalogProductsRepository> catalogProductsRepositoryProvider,
      Provider<UseCaseHandler> useCaseHandlerProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider,
      Provider<ProductFullImageLoader> productFullImageLoaderProvider) {
    this.ordersRepositoryProvider = ordersRepositoryProvider;
    this.orderDocumentIdProvider = orderDocumentIdProvider;
    this.catalogProductsRepositoryProvider = catalogProductsRepositoryProvider;
    this.useCaseHandlerProvider = useCaseHandlerProvider;
    this.orderManagerProvider = orderManagerProvider;
    this.organizationManagerProvider = organizationManagerProvider;
    this.productFullImageLoaderProvider = productFullImageLoaderProvider;
  }

  @Override
  public BarcodeScanPresenter get() {
    // The providers are read in the same order as the presenter's constructor parameters. Both
    // lists must change together, or arguments of the same type would be passed in swapped
    // positions.
    return new BarcodeScanPresenter(
        ordersRepositoryProvider.get(),
        orderDocumentIdProvider.get(),
        catalogProductsRepositoryProvider.get(),
        useCaseHandlerProvider.get(),
        orderManagerProvider.get(),
        organizationManagerProvider.get(),
        productFullImageLoaderProvider.get());
  }

  /**
   * The static entry point has the same effect as the constructor and returns the result typed as
   * the Factory interface.
   */
  public static Factory<BarcodeScanPresenter> create(
      Provider<OrdersRepository> ordersRepositoryProvider,
      Provider<String> orderDocumentIdProvider,
      Provider<CatalogProductsRepository> catalogProductsRepositoryProvider,
      Provider<UseCaseHandler> useCaseHandlerProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider,
      Provider<ProductFullImageLoader> productFullImageLoaderProvider) {
    return new BarcodeScanPresenter_Factory(
        ordersRepositoryProvider,
        orderDocumentIdProvider,
        catalogProductsRepositoryProvider,
        useCaseHandlerProvider,
        orderManagerProvider,
        organizationManagerProvider,
        productFullImageLoaderProvider);
  }
}
