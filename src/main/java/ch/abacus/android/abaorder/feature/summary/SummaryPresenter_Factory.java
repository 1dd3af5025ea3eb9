/*
 * Builds SummaryPresenter instances for dependency injection. It holds one Provider per
 * constructor argument, and each get() pulls a value from all eight and passes them to the
 * constructor. Nothing is cached, so each get() returns a new presenter built from whatever the
 * providers return at that moment.
 */
package ch.abacus.android.abaorder.feature.summary;

import android.content.Context;

import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * A {@link Factory} for {@link SummaryPresenter} instances.
 */
public final class SummaryPresenter_Factory implements Factory<SummaryPresenter> {
  private final Provider<String> orderDocumentIdProvider;

  private final Provider<OrdersRepository> ordersRepositoryProvider;

  private final Provider<UseCaseHandler> useCaseHandlerProvider;

  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<OrganizationManager> organizationManagerProvider;

  private final Provider<NetworkInfo> networkInfoProvider;

  private final Provider<EventReporter> eventReporterProvider;

  private final Provider<Context> contextProvider;

  /**
   * Only stores the providers; none of them is queried until get().
   */
  public SummaryPresenter_Factory(
      Provider<String> orderDocumentIdProvider,
      Provider<OrdersRepository> ordersRepositoryProvider,
      Provider<UseCaseHandler> useCaseHandlerProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider,
      Provider<NetworkInfo> networkInfoProvider,
      Provider<EventReporter> eventReporterProvider,
      Provider<Context> contextProvider) {
    this.orderDocumentIdProvider = orderDocumentIdProvider;
    this.ordersRepositoryProvider = ordersRepositoryProvider;
    this.useCaseHandlerProvider = useCaseHandlerProvider;
    this.orderManagerProvider = orderManagerProvider;
    this.organizationManagerProvider = organizationManagerProvider;
    this.networkInfoProvider = networkInfoProvider;
    this.eventReporterProvider = eventReporterProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SummaryPresenter get() {
    // Argument order mirrors the SummaryPresenter constructor; since all eight argument types
    // differ, a mismatch fails to compile instead of silently swapping values.
    return new SummaryPresenter(
        orderDocumentIdProvider.get(),
        ordersRepositoryProvider.get(),
        useCaseHandlerProvider.get(),
        orderManagerProvider.get(),
        organizationManagerProvider.get(),
        networkInfoProvider.get(),
        eventReporterProvider.get(),
        contextProvider.get());
  }

  /**
   * Static entry point that DaggerSummaryComponent uses to build this factory; it only wraps the
   * providers, the same as calling the constructor.
   */
  public static Factory<SummaryPresenter> create(
      Provider<String> orderDocumentIdProvider,
      Provider<OrdersRepository> ordersRepositoryProvider,
      Provider<UseCaseHandler> useCaseHandlerProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider,
      Provider<NetworkInfo> networkInfoProvider,
      Provider<EventReporter> eventReporterProvider,
      Provider<Context> contextProvider) {
    return new SummaryPresenter_Factory(
        orderDocumentIdProvider,
        ordersRepositoryProvider,
        useCaseHandlerProvider,
        orderManagerProvider,
        organizationManagerProvider,
        networkInfoProvider,
        eventReporterProvider,
        contextProvider);
  }
}
