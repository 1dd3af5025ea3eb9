/*
 * Wires SummaryActivity's dependencies. A Builder collects a SummaryPresenterModule and an
 * ApplicationComponent, and construction runs initialize once to set up a chain of providers. The
 * order id comes from the module, and the other seven presenter inputs are fetched from the
 * ApplicationComponent by small adapter providers. All eight feed a SummaryPresenter_Factory,
 * which in turn feeds the members injector used by inject. Because no provider in this chain
 * caches, each get() on the presenter provider builds a new presenter and queries the
 * ApplicationComponent again.
 */
package ch.abacus.android.abaorder.feature.summary.dagger;

import android.content.Context;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.feature.summary.SummaryActivity;
import ch.abacus.android.abaorder.feature.summary.SummaryActivity_MembersInjector;
import ch.abacus.android.abaorder.feature.summary.SummaryPresenter;
import ch.abacus.android.abaorder.feature.summary.SummaryPresenter_Factory;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerSummaryComponent implements SummaryComponent {
  private Provider<String> provideOrderDocumentIdProvider;

  private Provider<OrdersRepository> getOrderRepositoryProvider;

  private Provider<UseCaseHandler> getUseCaseHandlerProvider;

  private Provider<OrderManager> getOrderManagerProvider;

  private Provider<OrganizationManager> providesOrganizationManagerProvider;

  private Provider<NetworkInfo> providesNetworkInfoProvider;

  private Provider<EventReporter> getEventReporterProvider;

  private Provider<Context> provideApplicationContextProvider;

  private Provider<SummaryPresenter> summaryPresenterProvider;

  private MembersInjector<SummaryActivity> summaryActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked that both inputs
   * are set.
   */
  private DaggerSummaryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: SummaryPresenter_Factory.create captures the provider fields as they
   * are at that moment, so every provider must be assigned before it, and the members injector
   * must come after the presenter provider. Moving a line up would pass a null provider down the
   * chain.
   */
  private void initialize(final Builder builder) {

    this.provideOrderDocumentIdProvider =
        SummaryPresenterModule_ProvideOrderDocumentIdFactory.create(builder.summaryPresenterModule);

    // These adapters keep the component reference and call it lazily on each get(), not here.
    this.getOrderRepositoryProvider =
        new OrdersRepositoryProvider(builder.applicationComponent);

    this.getUseCaseHandlerProvider =
        new UseCaseHandlerProvider(builder.applicationComponent);

    this.getOrderManagerProvider =
        new OrderManagerProvider(builder.applicationComponent);

    this.providesOrganizationManagerProvider =
        new OrganizationManagerProvider(builder.applicationComponent);

    this.providesNetworkInfoProvider =
        new NetworkInfoProvider(builder.applicationComponent);

    this.getEventReporterProvider =
        new EventReporterProvider(builder.applicationComponent);

    this.provideApplicationContextProvider =
        new ApplicationContextProvider(builder.applicationComponent);

    // The presenter provider is the plain factory with no caching wrapper, so each get() builds a
    // new SummaryPresenter.
    this.summaryPresenterProvider =
        SummaryPresenter_Factory.create(
            provideOrderDocumentIdProvider,
            getOrderRepositoryProvider,
            getUseCaseHandlerProvider,
            getOrderManagerProvider,
            providesOrganizationManagerProvider,
            providesNetworkInfoProvider,
            getEventReporterProvider,
            provideApplicationContextProvider);

    this.summaryActivityMembersInjector =
        SummaryActivity_MembersInjector.create(summaryPresenterProvider);
  }

  @Override
  public void inject(SummaryActivity summaryActivity) {
    // Fills SummaryActivity's injected members through the injector created in initialize.
    summaryActivityMembersInjector.injectMembers(summaryActivity);
  }

  /**
   * Both setters reject null immediately, and build refuses to create a component while either
   * input is missing, so initialize can rely on both fields being set.
   */
  public static final class Builder {
    private SummaryPresenterModule summaryPresenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public SummaryComponent build() {
      // Example: builder().applicationComponent(app).build() without a summaryPresenterModule
      // throws IllegalStateException naming SummaryPresenterModule's canonical class name.
      if (summaryPresenterModule == null) {
        throw new IllegalStateException(SummaryPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerSummaryComponent(this);
    }

    public Builder summaryPresenterModule(SummaryPresenterModule summaryPresenterModule) {
      this.summaryPresenterModule = Preconditions.checkNotNull(summaryPresenterModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Each of the seven adapter classes follows the same pattern: get() asks the
   * ApplicationComponent again with no caching, and a null result throws with the given message
   * instead of reaching the presenter.
   */
  private static class OrdersRepositoryProvider implements Provider<OrdersRepository> {
    private final ApplicationComponent applicationComponent;

    OrdersRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrdersRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.getOrderRepository(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class UseCaseHandlerProvider implements Provider<UseCaseHandler> {
    private final ApplicationComponent applicationComponent;

    UseCaseHandlerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public UseCaseHandler get() {
      return Preconditions.checkNotNull(
          applicationComponent.getUseCaseHandler(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class OrderManagerProvider implements Provider<OrderManager> {
    private final ApplicationComponent applicationComponent;

    OrderManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrderManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.getOrderManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class OrganizationManagerProvider implements Provider<OrganizationManager> {
    private final ApplicationComponent applicationComponent;

    OrganizationManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrganizationManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.providesOrganizationManager(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class NetworkInfoProvider implements Provider<NetworkInfo> {
    private final ApplicationComponent applicationComponent;

    NetworkInfoProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NetworkInfo get() {
      return Preconditions.checkNotNull(
          applicationComponent.providesNetworkInfo(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class EventReporterProvider implements Provider<EventReporter> {
    private final ApplicationComponent applicationComponent;

    EventReporterProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EventReporter get() {
      return Preconditions.checkNotNull(
          applicationComponent.getEventReporter(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ApplicationContextProvider implements Provider<Context> {
    private final ApplicationComponent applicationComponent;

    ApplicationContextProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Context get() {
      // Supplies the Context the presenter uses for resources, assets and the content resolver.
      return Preconditions.checkNotNull(
          applicationComponent.provideApplicationContext(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
