/*
 * Builds OrderPresenter instances for injection. It holds one javax.inject Provider per
 * constructor dependency and, on each get(), takes a value from every provider and passes them to
 * the constructor in its parameter order. create() wraps the providers in a new factory, while
 * newOrderPresenter() calls the constructor directly with ready values. Each get() makes a new
 * presenter; whether its dependencies are shared depends on what the providers return.
 */
package ch.abacus.android.abaorder.feature.order;

import android.content.Context;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements the dagger.internal.Factory interface, so it can stand wherever a provider of
 * OrderPresenter is expected.
 */
public final class OrderPresenter_Factory implements Factory<OrderPresenter> {
  /**
   * Supplies the document id the presenter watches. It is the first constructor argument.
   */
  private final Provider<String> documentIdProvider;

  private final Provider<OrdersRepository> repositoryProvider;

  private final Provider<TasksRepository> tasksRepoProvider;

  private final Provider<UseCaseHandler> useCaseProvider;

  private final Provider<OrderContract.View> viewProvider;

  private final Provider<OrderManager> orderMangrProvider;

  private final Provider<PreferenceManager> preferenceProvider;

  private final Provider<OrganizationManager> organizationMngrProvider;

  private final Provider<ConfigurationManager> configurationMngrProvider;

  private final Provider<NetworkInfo> networkProvider;

  private final Provider<EventReporter> eventProvider;

  private final Provider<Context> contextProvider;

  /**
   * Only stores the providers. No value is requested until get() is called.
   */
  public OrderPresenter_Factory(
      Provider<String> documentIdProvider,
      Provider<OrdersRepository> repositoryProvider,
      Provider<TasksRepository> tasksRepoProvider,
      Provider<UseCaseHandler> useCaseProvider,
      Provider<OrderContract.View> viewProvider,
      Provider<OrderManager> orderMangrProvider,
      Provider<PreferenceManager> preferenceProvider,
      Provider<OrganizationManager> organizationMngrProvider,
      Provider<ConfigurationManager> configurationMngrProvider,
      Provider<NetworkInfo> networkProvider,
      Provider<EventReporter> eventProvider,
      Provider<Context> contextProvider) {
    this.documentIdProvider = documentIdProvider;
    this.repositoryProvider = repositoryProvider;
    this.tasksRepoProvider = tasksRepoProvider;
    this.useCaseProvider = useCaseProvider;
    this.viewProvider = viewProvider;
    this.orderMangrProvider = orderMangrProvider;
    this.preferenceProvider = preferenceProvider;
    this.organizationMngrProvider = organizationMngrProvider;
    this.configurationMngrProvider = configurationMngrProvider;
    this.networkProvider = networkProvider;
    this.eventProvider = eventProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OrderPresenter get() {
    // Arguments must keep the constructor's order; several share a type with no check against
    // swapping. Each call runs the constructor, so each new presenter registers itself with the
    // supplied view through setPresenter.
    return new OrderPresenter(
        documentIdProvider.get(),
        repositoryProvider.get(),
        tasksRepoProvider.get(),
        useCaseProvider.get(),
        viewProvider.get(),
        orderMangrProvider.get(),
        preferenceProvider.get(),
        organizationMngrProvider.get(),
        configurationMngrProvider.get(),
        networkProvider.get(),
        eventProvider.get(),
        contextProvider.get());
  }

  /**
   * Static entry point that gives the same result as calling the constructor with these providers.
   */
  public static Factory<OrderPresenter> create(
      Provider<String> documentIdProvider,
      Provider<OrdersRepository> repositoryProvider,
      Provider<TasksRepository> tasksRepoProvider,
      Provider<UseCaseHandler> useCaseProvider,
      Provider<OrderContract.View> viewProvider,
      Provider<OrderManager> orderMangrProvider,
      Provider<PreferenceManager> preferenceProvider,
      Provider<OrganizationManager> organizationMngrProvider,
      Provider<ConfigurationManager> configurationMngrProvider,
      Provider<NetworkInfo> networkProvider,
      Provider<EventReporter> eventProvider,
      Provider<Context> contextProvider) {
    return new OrderPresenter_Factory(
        documentIdProvider,
        repositoryProvider,
        tasksRepoProvider,
        useCaseProvider,
        viewProvider,
        orderMangrProvider,
        preferenceProvider,
        organizationMngrProvider,
        configurationMngrProvider,
        networkProvider,
        eventProvider,
        contextProvider);
  }

  /** Proxies {@link OrderPresenter#OrderPresenter(String, OrdersRepository, TasksRepository, UseCaseHandler, OrderContract.View, OrderManager, PreferenceManager, OrganizationManager, ConfigurationManager, NetworkInfo, EventReporter, Context)}. */
  public static OrderPresenter newOrderPresenter(
      String orderDocumentId,
      OrdersRepository ordersRepository,
      TasksRepository tasksRepository,
      UseCaseHandler useCaseHandler,
      OrderContract.View view,
      OrderManager orderManager,
      PreferenceManager preferenceManager,
      OrganizationManager organizationManager,
      ConfigurationManager configurationManager,
      NetworkInfo networkInfo,
      EventReporter eventReporter,
      Context context) {
    // Skips the providers but runs the same constructor, with the same setPresenter side effect.
    // It sits in the presenter's package, which lets it reach the package-private constructor.
    return new OrderPresenter(
        orderDocumentId,
        ordersRepository,
        tasksRepository,
        useCaseHandler,
        view,
        orderManager,
        preferenceManager,
        organizationManager,
        configurationManager,
        networkInfo,
        eventReporter,
        context);
  }
}
