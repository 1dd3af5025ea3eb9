/*
 * Dagger factory that builds OrdersPresenter instances. It keeps one Provider for each constructor
 * dependency, and each get() call takes a value from every provider and passes them in the
 * constructor's argument order. The static create method wraps the providers, and
 * newOrdersPresenter builds a presenter from ready-made instances without providers. Every
 * presenter built here calls setPresenter on the view it receives, so the most recently built
 * presenter is the one registered with that view.
 */
package ch.abacus.android.abaorder.feature.orders;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.ping.PingRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrdersPresenter_Factory implements Factory<OrdersPresenter> {

    private final Provider<OrdersRepository> repositoryProvider;

    private final Provider<TasksRepository> tasksRepoProvider;

    private final Provider<PingRepository> pingRepoProvider;

    /**
     * Supplies the view; the presenter's constructor calls setPresenter on whatever this returns.
     */
    private final Provider<OrdersContract.View> viewProvider;

    private final Provider<UseCaseHandler> useCaseProvider;

    private final Provider<PreferenceManager> preferenceMngrProvider;

    private final Provider<OrderManager> orderMngrProvider;

    private final Provider<OrganizationManager> organizationMngrProvider;

    private final Provider<ConfigurationManager> configurationMngrProvider;

    private final Provider<NetworkInfo> networkProvider;

    private final Provider<EventReporter> eventProvider;

    /**
     * Only stores the providers; none is called until get(), so dependencies are resolved when
     * each presenter is built rather than when the factory is created.
     */
    public OrdersPresenter_Factory(Provider<OrdersRepository> repositoryProvider,
            Provider<TasksRepository> tasksRepoProvider,
            Provider<PingRepository> pingRepoProvider,
            Provider<OrdersContract.View> viewProvider,
            Provider<UseCaseHandler> useCaseProvider,
            Provider<PreferenceManager> preferenceMngrProvider,
            Provider<OrderManager> orderMngrProvider,
            Provider<OrganizationManager> organizationMngrProvider,
            Provider<ConfigurationManager> configurationMngrProvider,
            Provider<NetworkInfo> networkProvider,
            Provider<EventReporter> eventProvider) {
        this.repositoryProvider = repositoryProvider;
        this.tasksRepoProvider = tasksRepoProvider;
        this.pingRepoProvider = pingRepoProvider;
        this.viewProvider = viewProvider;
        this.useCaseProvider = useCaseProvider;
        this.preferenceMngrProvider = preferenceMngrProvider;
        this.orderMngrProvider = orderMngrProvider;
        this.organizationMngrProvider = organizationMngrProvider;
        this.configurationMngrProvider = configurationMngrProvider;
        this.networkProvider = networkProvider;
        this.eventProvider = eventProvider;
    }

    @Override
    public OrdersPresenter get() {
        // Builds a new presenter on every call. Whether the dependencies are shared between calls
        // depends on how each provider is scoped. All eleven parameter types differ, so a wrong
        // argument order would fail to compile.
        return new OrdersPresenter(
                repositoryProvider.get(),
                tasksRepoProvider.get(),
                pingRepoProvider.get(),
                viewProvider.get(),
                useCaseProvider.get(),
                preferenceMngrProvider.get(),
                orderMngrProvider.get(),
                organizationMngrProvider.get(),
                configurationMngrProvider.get(),
                networkProvider.get(),
                eventProvider.get());
    }

    /**
     * Equivalent to calling the constructor, and returned as the Factory interface.
     */
    public static Factory<OrdersPresenter> create(
            Provider<OrdersRepository> repositoryProvider,
            Provider<TasksRepository> tasksRepoProvider,
            Provider<PingRepository> pingRepoProvider,
            Provider<OrdersContract.View> viewProvider,
            Provider<UseCaseHandler> useCaseProvider,
            Provider<PreferenceManager> preferenceMngrProvider,
            Provider<OrderManager> orderMngrProvider,
            Provider<OrganizationManager> organizationMngrProvider,
            Provider<ConfigurationManager> configurationMngrProvider,
            Provider<NetworkInfo> networkProvider,
            Provider<EventReporter> eventProvider) {
        return new OrdersPresenter_Factory(
                repositoryProvider,
                tasksRepoProvider,
                pingRepoProvider,
                viewProvider,
                useCaseProvider,
                preferenceMngrProvider,
                orderMngrProvider,
                organizationMngrProvider,
                configurationMngrProvider,
                networkProvider,
                eventProvider);
    }

    /**
     * Bypasses the providers and passes the given instances straight to the constructor in the
     * same order that get() uses.
     */
    public static OrdersPresenter newOrdersPresenter(
            OrdersRepository repository,
            TasksRepository tasksRepo,
            PingRepository pingRepo,
            OrdersContract.View view,
            UseCaseHandler useCase,
            PreferenceManager preferenceMngr,
            OrderManager orderMngr,
            OrganizationManager organizationMngr,
            ConfigurationManager configurationMngr,
            NetworkInfo network,
            EventReporter event) {
        return new OrdersPresenter(
                repository,
                tasksRepo,
                pingRepo,
                view,
                useCase,
                preferenceMngr,
                orderMngr,
                organizationMngr,
                configurationMngr,
                network,
                event);
    }
}
