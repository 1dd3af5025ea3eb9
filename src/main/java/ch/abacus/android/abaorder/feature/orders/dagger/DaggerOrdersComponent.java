/*
 * Supplies OrdersActivity's injected members. Builder.build requires an OrdersPresenterModule and
 * an ApplicationComponent, then the constructor runs initialize once, creating every provider. The
 * two presenter providers and most application-level providers are handed to the activity's
 * members injector, which inject uses. Each nested provider forwards get to one
 * ApplicationComponent method on every call without caching and turns a null result into a
 * NullPointerException, so object lifetimes are decided by the application component.
 */
package ch.abacus.android.abaorder.feature.orders.dagger;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.ping.PingRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity;
import ch.abacus.android.abaorder.feature.orders.OrdersActivity_MembersInjector;
import ch.abacus.android.abaorder.feature.orders.OrdersContract;
import ch.abacus.android.abaorder.feature.orders.OrdersPresenter;
import ch.abacus.android.abaorder.feature.orders.OrdersPresenter_Factory;
import ch.abacus.android.abaorder.feature.orders.organizations.OrganizationsPresenter;
import ch.abacus.android.abaorder.feature.orders.organizations.OrganizationsPresenter_Factory;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "unused"})
public final class DaggerOrdersComponent implements OrdersComponent {
  // Assigned only in initialize and not reassigned afterwards.
  private Provider<OrdersRepository> getOrderRepositoryProvider;
  private Provider<TasksRepository> provideTasksRepositoryProvider;
  private Provider<PingRepository> providePingRepositoryProvider;
  // Passed to the activity injector, so the activity's presenter comes from
  // OrdersPresenter_Factory built on the providers below.
  private Provider<OrdersPresenter> ordersPresenterProvider;
  private Provider<OrganizationsRepository> getOrganizationRepositoryProvider;
  private Provider<OrganizationsPresenter> organizationsPresenterProvider;
  private MembersInjector<OrdersActivity> ordersActivityMembersInjector;
  // The only provider fed from the module rather than the application component.
  private Provider<OrdersContract.View> provideOrdersContractViewProvider;
  private Provider<UseCaseHandler> getUseCaseHandlerProvider;
  private Provider<PreferenceManager> getSharedPreferenceManagerProvider;
  private Provider<OrderManager> getOrderManagerProvider;
  private Provider<OrganizationManager> providesOrganizationManagerProvider;
  private Provider<ConfigurationManager> getConfigurationManagerProvider;
  private Provider<NetworkInfo> providesNetworkInfoProvider;
  private Provider<EventReporter> getEventReporterProvider;
  private Provider<LoginManager> getLoginManagerProvider;
  private Provider<ReplicationManager> getReplicationManagerProvider;

  // Reachable only through Builder.build, so both dependencies are non-null here.
  private DaggerOrdersComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Order matters: every provider passed to a factory must be assigned earlier in this method,
  // otherwise the factory receives a still-null field.
  private void initialize(final Builder builder) {
    this.getOrderRepositoryProvider = new OrdersRepositoryProvider(builder.applicationComponent);
    this.provideTasksRepositoryProvider = new TasksRepositoryProvider(builder.applicationComponent);
    this.providePingRepositoryProvider = new PingRepositoryProvider(builder.applicationComponent);
    // The orders view comes from the module the caller built, not from the application component.
    this.provideOrdersContractViewProvider = OrdersPresenterModule_ProvideOrdersContractViewFactory.create(builder.ordersPresenterModule);
    this.getUseCaseHandlerProvider = new UseCaseHandlerProvider(builder.applicationComponent);
    this.getSharedPreferenceManagerProvider = new PreferenceManagerProvider(builder.applicationComponent);
    this.getOrderManagerProvider = new OrderManagerProvider(builder.applicationComponent);
    this.providesOrganizationManagerProvider = new OrganizationManagerProvider(builder.applicationComponent);
    this.getConfigurationManagerProvider = new ConfigurationManagerProvider(builder.applicationComponent);
    this.providesNetworkInfoProvider = new NetworkInfoProvider(builder.applicationComponent);
    this.getEventReporterProvider = new EventReporterProvider(builder.applicationComponent);
    // Eleven providers feed the orders presenter; several of them are also passed to the activity
    // injector below.
    this.ordersPresenterProvider = OrdersPresenter_Factory.create(getOrderRepositoryProvider, provideTasksRepositoryProvider, providePingRepositoryProvider, provideOrdersContractViewProvider, getUseCaseHandlerProvider, getSharedPreferenceManagerProvider, getOrderManagerProvider, providesOrganizationManagerProvider, getConfigurationManagerProvider, providesNetworkInfoProvider, getEventReporterProvider);
    this.getOrganizationRepositoryProvider = new OrganizationRepositoryProvider(builder.applicationComponent);
    // Shares the PreferenceManager provider with the orders presenter and the activity; whether
    // they see one instance depends on the application component.
    this.organizationsPresenterProvider = OrganizationsPresenter_Factory.create(getOrganizationRepositoryProvider, getSharedPreferenceManagerProvider);
    this.getReplicationManagerProvider = new ReplicationManagerProvider(builder.applicationComponent);
    this.getLoginManagerProvider = new LoginManagerProvider(builder.applicationComponent);
    // ReplicationManager and LoginManager providers are used only here, so they reach the activity
    // but neither presenter.
    this.ordersActivityMembersInjector = OrdersActivity_MembersInjector.create(ordersPresenterProvider, organizationsPresenterProvider, getSharedPreferenceManagerProvider, getReplicationManagerProvider, getConfigurationManagerProvider, getEventReporterProvider, getLoginManagerProvider, getOrderManagerProvider, providesOrganizationManagerProvider);
  }

  @Override
  public void inject(OrdersActivity activity) {
    // Fills the activity's members from the providers set up in initialize; the component exists
    // only after build, so those providers are always assigned.
    ordersActivityMembersInjector.injectMembers(activity);
  }

  // Setters reject null immediately; build rejects anything never set.
  public static final class Builder {
    private OrdersPresenterModule ordersPresenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {
    }

    /**
     * The module is checked first, so if both are missing the message names OrdersPresenterModule.
     * Example: builder().applicationComponent(app).build() throws IllegalStateException naming
     * OrdersPresenterModule.
     */
    public OrdersComponent build() {
      if (ordersPresenterModule == null) {
        throw new IllegalStateException(OrdersPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerOrdersComponent(this);
    }

    /**
     * Calling again replaces the earlier module; a null argument throws NullPointerException here
     * rather than at build.
     */
    public Builder ordersPresenterModule(OrdersPresenterModule ordersPresenterModule) {
      this.ordersPresenterModule = Preconditions.checkNotNull(ordersPresenterModule);
      return this;
    }

    /**
     * Calling again replaces the earlier component; a null argument throws NullPointerException
     * here.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  // Feeds only the orders presenter.
  private static class OrdersRepositoryProvider implements Provider<OrdersRepository> {
    private final ApplicationComponent applicationComponent;

    OrdersRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrdersRepository get() {
      return Preconditions.checkNotNull(applicationComponent.getOrderRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds only the orders presenter.
  private static class TasksRepositoryProvider implements Provider<TasksRepository> {
    private final ApplicationComponent applicationComponent;

    TasksRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public TasksRepository get() {
      return Preconditions.checkNotNull(applicationComponent.provideTasksRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds only the orders presenter.
  private static class PingRepositoryProvider implements Provider<PingRepository> {
    private final ApplicationComponent applicationComponent;

    PingRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PingRepository get() {
      return Preconditions.checkNotNull(applicationComponent.providePingRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds only the orders presenter.
  private static class UseCaseHandlerProvider implements Provider<UseCaseHandler> {
    private final ApplicationComponent applicationComponent;

    UseCaseHandlerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public UseCaseHandler get() {
      return Preconditions.checkNotNull(applicationComponent.getUseCaseHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // The one provider shared by the orders presenter, the organizations presenter and the activity.
  private static class PreferenceManagerProvider implements Provider<PreferenceManager> {
    private final ApplicationComponent applicationComponent;

    PreferenceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PreferenceManager get() {
      return Preconditions.checkNotNull(applicationComponent.getSharedPreferenceManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds the orders presenter and the activity.
  private static class OrderManagerProvider implements Provider<OrderManager> {
    private final ApplicationComponent applicationComponent;

    OrderManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrderManager get() {
      return Preconditions.checkNotNull(applicationComponent.getOrderManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds the orders presenter and the activity.
  private static class OrganizationManagerProvider implements Provider<OrganizationManager> {
    private final ApplicationComponent applicationComponent;

    OrganizationManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrganizationManager get() {
      return Preconditions.checkNotNull(applicationComponent.providesOrganizationManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds the orders presenter and the activity.
  private static class ConfigurationManagerProvider implements Provider<ConfigurationManager> {
    private final ApplicationComponent applicationComponent;

    ConfigurationManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ConfigurationManager get() {
      return Preconditions.checkNotNull(applicationComponent.getConfigurationManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds only the orders presenter.
  private static class NetworkInfoProvider implements Provider<NetworkInfo> {
    private final ApplicationComponent applicationComponent;

    NetworkInfoProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NetworkInfo get() {
      return Preconditions.checkNotNull(applicationComponent.providesNetworkInfo(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds the orders presenter and the activity.
  private static class EventReporterProvider implements Provider<EventReporter> {
    private final ApplicationComponent applicationComponent;

    EventReporterProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EventReporter get() {
      return Preconditions.checkNotNull(applicationComponent.getEventReporter(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds only the organizations presenter.
  private static class OrganizationRepositoryProvider implements Provider<OrganizationsRepository> {
    private final ApplicationComponent applicationComponent;

    OrganizationRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrganizationsRepository get() {
      return Preconditions.checkNotNull(applicationComponent.getOrganizationRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds only the activity injector.
  private static class ReplicationManagerProvider implements Provider<ReplicationManager> {
    private final ApplicationComponent applicationComponent;

    ReplicationManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ReplicationManager get() {
      return Preconditions.checkNotNull(applicationComponent.getReplicationManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  // Feeds only the activity injector.
  private static class LoginManagerProvider implements Provider<LoginManager> {
    private final ApplicationComponent applicationComponent;

    LoginManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public LoginManager get() {
      return Preconditions.checkNotNull(applicationComponent.getLoginManager(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
