/*
 * Implements Dagger's MembersInjector for OrderActivity. It holds one Provider per injected field,
 * and injectMembers asks each provider for a value and writes it into the activity's
 * package-visible fields: order manager, order presenter, barcode presenter, then file store. The
 * static inject methods each set a single field from the given provider and skip the null check.
 */
package ch.abacus.android.abaorder.feature.order;

import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.feature.barcode.BarcodeScanPresenter;
import ch.abacus.android.abaorder.feature.order.persistence.AttachmentFileStore;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrderActivity_MembersInjector implements MembersInjector<OrderActivity> {
  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<OrderPresenter> orderPresenterProvider;

  private final Provider<BarcodeScanPresenter> barcodeScanPresenterProvider;

  private final Provider<AttachmentFileStore> attachmentFileStoreProvider;

  public OrderActivity_MembersInjector(
      Provider<OrderManager> orderManagerProvider,
      Provider<OrderPresenter> orderPresenterProvider,
      Provider<BarcodeScanPresenter> barcodeScanPresenterProvider,
      Provider<AttachmentFileStore> attachmentFileStoreProvider) {
    this.orderManagerProvider = orderManagerProvider;
    this.orderPresenterProvider = orderPresenterProvider;
    this.barcodeScanPresenterProvider = barcodeScanPresenterProvider;
    this.attachmentFileStoreProvider = attachmentFileStoreProvider;
  }

  /**
   * Works the same as the constructor, but exposes the injector only through the MembersInjector
   * type.
   */
  public static MembersInjector<OrderActivity> create(
      Provider<OrderManager> orderManagerProvider,
      Provider<OrderPresenter> orderPresenterProvider,
      Provider<BarcodeScanPresenter> barcodeScanPresenterProvider,
      Provider<AttachmentFileStore> attachmentFileStoreProvider) {
    return new OrderActivity_MembersInjector(
        orderManagerProvider,
        orderPresenterProvider,
        barcodeScanPresenterProvider,
        attachmentFileStoreProvider);
  }

  @Override
  public void injectMembers(OrderActivity instance) {
    // Null is rejected before any provider is asked, so a failed call leaves the providers
    // untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() is called on every injection; whether it returns a shared or a new instance depends on
    // how the provider is scoped.
    instance.orderManager = orderManagerProvider.get();
    instance.orderPresenter = orderPresenterProvider.get();
    instance.barcodeScanPresenter = barcodeScanPresenterProvider.get();
    instance.attachmentFileStore = attachmentFileStoreProvider.get();
  }

  public static void injectOrderManager(
      OrderActivity instance, Provider<OrderManager> orderManagerProvider) {
    instance.orderManager = orderManagerProvider.get();
  }

  public static void injectOrderPresenter(
      OrderActivity instance, Provider<OrderPresenter> orderPresenterProvider) {
    instance.orderPresenter = orderPresenterProvider.get();
  }

  public static void injectBarcodeScanPresenter(
      OrderActivity instance, Provider<BarcodeScanPresenter> barcodeScanPresenterProvider) {
    instance.barcodeScanPresenter = barcodeScanPresenterProvider.get();
  }

  public static void injectAttachmentFileStore(
      OrderActivity instance, Provider<AttachmentFileStore> attachmentFileStoreProvider) {
    instance.attachmentFileStore = attachmentFileStoreProvider.get();
  }
}
