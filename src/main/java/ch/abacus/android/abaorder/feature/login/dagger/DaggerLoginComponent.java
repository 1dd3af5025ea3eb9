/*
 * Wires the login screen's dependencies: the Builder collects a LoginPresenterModule and an
 * ApplicationComponent, build() rejects either being absent, and initialize() turns them into
 * Provider objects. Seven of those providers are small adapters that call a getter on the
 * ApplicationComponent each time get() runs and reject a null result, while the view provider
 * reads from the module. The providers feed LoginPresenter_Factory, and that presenter provider
 * plus the notification manager provider feed LoginActivity_MembersInjector. inject() hands an
 * activity to that injector, which is the only way this component supplies objects.
 */
package ch.abacus.android.abaorder.feature.login.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.login.LoginActivity;
import ch.abacus.android.abaorder.feature.login.LoginActivity_MembersInjector;
import ch.abacus.android.abaorder.feature.login.LoginContract;
import ch.abacus.android.abaorder.feature.login.LoginPresenter;
import ch.abacus.android.abaorder.feature.login.LoginPresenter_Factory;
import ch.abacus.android.abaorder.feature.login.manager.LoginManager;
import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;
import ch.abacus.android.abaorder.feature.replication.ReplicationManager;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginComponent implements LoginComponent {
  /**
   * Every provider field is assigned once in initialize(), which the constructor calls, and is not
   * reassigned later; most names mirror the component getter or module method they call.
   */
  private Provider<NetworkInfo> providesNetworkInfoProvider;

  private Provider<LoginManager> getLoginManagerProvider;

  private Provider<ReplicationManager> getReplicationManagerProvider;

  private Provider<PreferenceManager> getSharedPreferenceManagerProvider;

  private Provider<AccountRepository> provideAccountRepositoryProvider;

  private Provider<LoginContract.View> provideLoginContractViewProvider;

  private Provider<CatalogFileStore> getCatalogFileStoreProvider;

  private Provider<LoginPresenter> loginPresenterProvider;

  private Provider<AbaOrderNotificationManager> getAbaOrderNotificationManagerProvider;

  /**
   * Built last in initialize() because it depends on the presenter and notification manager
   * providers; inject() relies on it being set.
   */
  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  /**
   * Only Builder.build() calls this, and only after both inputs passed their null checks, so
   * initialize() can read them without checking again.
   */
  private DaggerLoginComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Each adapter keeps a reference to the same ApplicationComponent and asks it for the value on
    // every get(), so nothing is fetched from it while the graph is being built.
    this.providesNetworkInfoProvider =
        new NetworkInfoProvider(builder.applicationComponent);

    this.getLoginManagerProvider =
        new LoginManagerProvider(builder.applicationComponent);

    this.getReplicationManagerProvider =
        new ReplicationManagerProvider(builder.applicationComponent);

    this.getSharedPreferenceManagerProvider =
        new PreferenceManagerProvider(builder.applicationComponent);

    this.provideAccountRepositoryProvider =
        new AccountRepositoryProvider(builder.applicationComponent);

    // The view is the one object not taken from the application component; it comes from the
    // module instance passed to the Builder, so each component built this way serves exactly that
    // view.
    this.provideLoginContractViewProvider =
        LoginPresenterModule_ProvideLoginContractViewFactory.create(builder.loginPresenterModule);

    this.getCatalogFileStoreProvider =
        new CatalogFileStoreProvider(builder.applicationComponent);

    // Providers rather than instances are passed, so the presenter's seven dependencies are only
    // resolved when the factory is asked for a presenter.
    this.loginPresenterProvider =
        LoginPresenter_Factory.create(
            providesNetworkInfoProvider,
            getLoginManagerProvider,
            getReplicationManagerProvider,
            getSharedPreferenceManagerProvider,
            provideAccountRepositoryProvider,
            provideLoginContractViewProvider,
            getCatalogFileStoreProvider);

    // The presenter factory does not take this provider; only the activity's members injector
    // below uses it.
    this.getAbaOrderNotificationManagerProvider =
        new AbaOrderNotificationManagerProvider(builder.applicationComponent);

    this.loginActivityMembersInjector =
        LoginActivity_MembersInjector.create(
            loginPresenterProvider, getAbaOrderNotificationManagerProvider);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    // Sets the activity's injected members from the presenter provider and the notification
    // manager provider; calling it again on another activity queries those providers again.
    loginActivityMembersInjector.injectMembers(loginActivity);
  }

  /**
   * Both setters must be called before build(); passing null to either setter throws a
   * NullPointerException right away instead of at build time.
   */
  public static final class Builder {
    private LoginPresenterModule loginPresenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public LoginComponent build() {
      // The module is checked first, so when both inputs are missing the IllegalStateException
      // names LoginPresenterModule, e.g. its canonical name followed by " must be set".
      if (loginPresenterModule == null) {
        throw new IllegalStateException(
            LoginPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginComponent(this);
    }

    public Builder loginPresenterModule(LoginPresenterModule loginPresenterModule) {
      this.loginPresenterModule = Preconditions.checkNotNull(loginPresenterModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapter over ApplicationComponent.providesNetworkInfo(); a null from the component raises a
   * NullPointerException with the message below instead of reaching the presenter. The six
   * provider classes that follow use the same pattern with a different getter.
   */
  private static class NetworkInfoProvider implements Provider<NetworkInfo> {
    private final ApplicationComponent applicationComponent;

    NetworkInfoProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public NetworkInfo get() {
      return Preconditions.checkNotNull(
          applicationComponent.providesNetworkInfo(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class LoginManagerProvider implements Provider<LoginManager> {
    private final ApplicationComponent applicationComponent;

    LoginManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public LoginManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.getLoginManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ReplicationManagerProvider implements Provider<ReplicationManager> {
    private final ApplicationComponent applicationComponent;

    ReplicationManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ReplicationManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.getReplicationManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class PreferenceManagerProvider implements Provider<PreferenceManager> {
    private final ApplicationComponent applicationComponent;

    PreferenceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PreferenceManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.getSharedPreferenceManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AccountRepositoryProvider implements Provider<AccountRepository> {
    private final ApplicationComponent applicationComponent;

    AccountRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AccountRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.provideAccountRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class CatalogFileStoreProvider implements Provider<CatalogFileStore> {
    private final ApplicationComponent applicationComponent;

    CatalogFileStoreProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CatalogFileStore get() {
      return Preconditions.checkNotNull(
          applicationComponent.getCatalogFileStore(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class AbaOrderNotificationManagerProvider
      implements Provider<AbaOrderNotificationManager> {
    private final ApplicationComponent applicationComponent;

    AbaOrderNotificationManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public AbaOrderNotificationManager get() {
      // The message tells a null component result apart from a missing Builder input, which
      // build() reports as IllegalStateException.
      return Preconditions.checkNotNull(
          applicationComponent.getAbaOrderNotificationManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
