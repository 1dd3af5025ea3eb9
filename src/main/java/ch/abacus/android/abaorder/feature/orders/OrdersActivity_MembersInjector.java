/*
 * Fills the nine injected fields of OrdersActivity from Dagger providers. The providers are passed
 * once through the constructor or create and kept. injectMembers then calls get on each one in
 * field order and assigns the result, so whether two activities share an object depends on each
 * provider's scope. The static inject methods set one field each, from a provider given in the
 * call, without needing an instance of this class.
 */
package ch.abacus.android.abaorder.feature.orders;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.orders.organizations.OrganizationsPresenter;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.util.event.EventReporter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Keeps no reference to any activity, so one instance can inject any number of them.
 */
public final class OrdersActivity_MembersInjector implements MembersInjector<OrdersActivity> {
  /**
   * One provider for each injected field of OrdersActivity, all final and set only by the
   * constructor.
   */
  private final Provider<OrdersPresenter> ordersPresenterProvider;

  private final Provider<OrganizationsPresenter> organizationsPresenterProvider;

  private final Provider<PreferenceManager> preferenceManagerProvider;

  private final Provider<ReplicationManager> replicationManagerProvider;

  private final Provider<ConfigurationManager> configurationManagerProvider;

  private final Provider<EventReporter> eventReporterProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<OrganizationManager> organizationManagerProvider;

  /**
   * Only stores the providers; none is asked for an object until injectMembers runs.
   */
  public OrdersActivity_MembersInjector(
      Provider<OrdersPresenter> ordersPresenterProvider,
      Provider<OrganizationsPresenter> organizationsPresenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<ReplicationManager> replicationManagerProvider,
      Provider<ConfigurationManager> configurationManagerProvider,
      Provider<EventReporter> eventReporterProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider) {
    this.ordersPresenterProvider = ordersPresenterProvider;
    this.organizationsPresenterProvider = organizationsPresenterProvider;
    this.preferenceManagerProvider = preferenceManagerProvider;
    this.replicationManagerProvider = replicationManagerProvider;
    this.configurationManagerProvider = configurationManagerProvider;
    this.eventReporterProvider = eventReporterProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.orderManagerProvider = orderManagerProvider;
    this.organizationManagerProvider = organizationManagerProvider;
  }

  /**
   * Takes the same providers in the same order as the constructor and passes them through
   * unchanged.
   */
  public static MembersInjector<OrdersActivity> create(
      Provider<OrdersPresenter> ordersPresenterProvider,
      Provider<OrganizationsPresenter> organizationsPresenterProvider,
      Provider<PreferenceManager> preferenceManagerProvider,
      Provider<ReplicationManager> replicationManagerProvider,
      Provider<ConfigurationManager> configurationManagerProvider,
      Provider<EventReporter> eventReporterProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<OrganizationManager> organizationManagerProvider) {
    return new OrdersActivity_MembersInjector(
        ordersPresenterProvider,
        organizationsPresenterProvider,
        preferenceManagerProvider,
        replicationManagerProvider,
        configurationManagerProvider,
        eventReporterProvider,
        loginManagerProvider,
        orderManagerProvider,
        organizationManagerProvider);
  }

  /**
   * Overwrites every field, including ones already set, so a second call gives the activity
   * whatever the providers return at that time.
   */
  @Override
  public void injectMembers(OrdersActivity instance) {
    // A null activity fails here with a clear message instead of at the first field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The activity's injected fields have no access modifier, so they are package-private; only
    // code in this package, such as this class, can assign them directly.
    instance.ordersPresenter = ordersPresenterProvider.get();
    instance.organizationsPresenter = organizationsPresenterProvider.get();
    instance.preferenceManager = preferenceManagerProvider.get();
    instance.replicationManager = replicationManagerProvider.get();
    instance.configurationManager = configurationManagerProvider.get();
    instance.eventReporter = eventReporterProvider.get();
    instance.loginManager = loginManagerProvider.get();
    instance.orderManager = orderManagerProvider.get();
    instance.organizationManager = organizationManagerProvider.get();
  }

  /**
   * Calls the provider's get once per call and replaces only this field, leaving the others as
   * they are; the eight helpers below work the same way.
   */
  public static void injectOrdersPresenter(
      OrdersActivity instance, Provider<OrdersPresenter> ordersPresenterProvider) {
    instance.ordersPresenter = ordersPresenterProvider.get();
  }

  public static void injectOrganizationsPresenter(
      OrdersActivity instance, Provider<OrganizationsPresenter> organizationsPresenterProvider) {
    instance.organizationsPresenter = organizationsPresenterProvider.get();
  }

  public static void injectPreferenceManager(
      OrdersActivity instance, Provider<PreferenceManager> preferenceManagerProvider) {
    instance.preferenceManager = preferenceManagerProvider.get();
  }

  public static void injectReplicationManager(
      OrdersActivity instance, Provider<ReplicationManager> replicationManagerProvider) {
    instance.replicationManager = replicationManagerProvider.get();
  }

  public static void injectConfigurationManager(
      OrdersActivity instance, Provider<ConfigurationManager> configurationManagerProvider) {
    instance.configurationManager = configurationManagerProvider.get();
  }

  public static void injectEventReporter(
      OrdersActivity instance, Provider<EventReporter> eventReporterProvider) {
    instance.eventReporter = eventReporterProvider.get();
  }

  public static void injectLoginManager(
      OrdersActivity instance, Provider<LoginManager> loginManagerProvider) {
    instance.loginManager = loginManagerProvider.get();
  }

  public static void injectOrderManager(
      OrdersActivity instance, Provider<OrderManager> orderManagerProvider) {
    instance.orderManager = orderManagerProvider.get();
  }

  public static void injectOrganizationManager(
      OrdersActivity instance, Provider<OrganizationManager> organizationManagerProvider) {
    instance.organizationManager = organizationManagerProvider.get();
  }
}
