/*
 * Builds the object graph for the organization screen and injects it into an OrganizationActivity.
 * A Builder collects an id module, an optional presenter module and the parent
 * ApplicationComponent, and build validates them. initialize then turns these into a chain of
 * Provider objects. Nine small wrappers forward requests for shared services to the
 * ApplicationComponent and reject null answers, and the id comes from the id module's factory.
 * These ten providers feed the presenter factory, which backs the members injector used by inject.
 * Nothing here caches a value, so every get on a provider asks its source again.
 */
package ch.abacus.android.abaorder.feature.addeditorganization.dagger;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.account.AccountRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationActivity;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationActivity_MembersInjector;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationContract;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Only Builder.build creates an instance, and only after its checks pass, so every provider field
 * below is set before inject can run.
 */
public final class DaggerOrganizationComponent implements OrganizationComponent {
  /**
   * Supplies the organization id from OrganizationIdModule and may yield null, unlike the other
   * providers here.
   */
  private Provider<String> provideOrganizationIdProvider;

  private Provider<ObjectMapper> provideJacksonObjectMapperProvider;

  private Provider<OrganizationsRepository> getOrganizationRepositoryProvider;

  private Provider<TasksRepository> provideTasksRepositoryProvider;

  private Provider<ConfigurationManager> getConfigurationManagerProvider;

  private Provider<OrganizationManager> providesOrganizationManagerProvider;

  private Provider<UseCaseHandler> getUseCaseHandlerProvider;

  private Provider<AccountRepository> provideAccountRepositoryProvider;

  private Provider<NetworkInfo> providesNetworkInfoProvider;

  /**
   * Supplies the Retrofit used as the presenter's AbacusCloud-named Retrofit argument.
   */
  private Provider<Retrofit> providesAbacusCloudRetrofitProvider;

  /**
   * Creates a new presenter on each get from the ten providers above.
   */
  private Provider<OrganizationContract.Presenter> providePresenterProvider;

  /**
   * Built last in initialize, from providePresenterProvider, and reused by every inject call.
   */
  private MembersInjector<OrganizationActivity> organizationActivityMembersInjector;

  private DaggerOrganizationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: the presenter factory and the members injector copy provider
   * references when they are created, so every provider they take must already be assigned.
   */
  private void initialize(final Builder builder) {
    // The factory keeps the module, not the id, so the id is read again on each get.
    this.provideOrganizationIdProvider =
        OrganizationIdModule_ProvideOrganizationIdFactory.create(builder.organizationIdModule);
    // Each wrapper only stores the component; the component is first called when get runs, so a
    // null service is detected then rather than during build.
    this.provideJacksonObjectMapperProvider =
        new ObjectMapperProvider(builder.applicationComponent);
    this.getOrganizationRepositoryProvider =
        new OrganizationsRepositoryProvider(builder.applicationComponent);
    this.provideTasksRepositoryProvider =
        new TasksRepositoryProvider(builder.applicationComponent);
    this.getConfigurationManagerProvider =
        new ConfigurationManagerProvider(builder.applicationComponent);
    this.providesOrganizationManagerProvider =
        new OrganizationManagerProvider(builder.applicationComponent);
    this.getUseCaseHandlerProvider = new UseCaseHandlerProvider(builder.applicationComponent);
    this.provideAccountRepositoryProvider =
        new AccountRepositoryProvider(builder.applicationComponent);
    this.providesNetworkInfoProvider = new NetworkInfoProvider(builder.applicationComponent);
    this.providesAbacusCloudRetrofitProvider =
        new AbacusCloudRetrofitProvider(builder.applicationComponent);
    // Takes the module plus ten providers, in the order the factory's constructor declares them;
    // reordering the arguments would hand values to the wrong parameters only where types match,
    // so keep this order aligned with create.
    this.providePresenterProvider =
        OrganizationPresenterModule_ProvidePresenterFactory.create(
            builder.organizationPresenterModule,
            provideOrganizationIdProvider,
            provideJacksonObjectMapperProvider,
            getOrganizationRepositoryProvider,
            provideTasksRepositoryProvider,
            getConfigurationManagerProvider,
            providesOrganizationManagerProvider,
            getUseCaseHandlerProvider,
            provideAccountRepositoryProvider,
            providesNetworkInfoProvider,
            providesAbacusCloudRetrofitProvider);
    // Depends on providePresenterProvider, which is why it is assigned after it.
    this.organizationActivityMembersInjector =
        OrganizationActivity_MembersInjector.create(providePresenterProvider);
  }

  @Override
  public void inject(OrganizationActivity organizationActivity) {
    // Any presenter the injector needs comes from providePresenterProvider, which builds a fresh
    // one on every get.
    organizationActivityMembersInjector.injectMembers(organizationActivity);
  }

  /**
   * Each setter returns this so calls can be chained before build.
   */
  public static final class Builder {
    private OrganizationIdModule organizationIdModule;

    private OrganizationPresenterModule organizationPresenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public OrganizationComponent build() {
      // No default is possible here because OrganizationIdModule has only a constructor that takes
      // the id.
      if (organizationIdModule == null) {
        throw new IllegalStateException(
            OrganizationIdModule.class.getCanonicalName() + " must be set");
      }
      // The presenter module has no constructor arguments, so a default instance is made when none
      // was given.
      if (organizationPresenterModule == null) {
        this.organizationPresenterModule = new OrganizationPresenterModule();
      }
      // The parent component supplies nine of the ten presenter inputs, so it is mandatory.
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerOrganizationComponent(this);
    }

    public Builder organizationIdModule(OrganizationIdModule organizationIdModule) {
      // Passing null throws NullPointerException at once. A module holding a null id is still
      // accepted.
      this.organizationIdModule = Preconditions.checkNotNull(organizationIdModule);
      return this;
    }

    /**
     * Optional; build falls back to a new OrganizationPresenterModule when this is never called.
     */
    public Builder organizationPresenterModule(
        OrganizationPresenterModule organizationPresenterModule) {
      this.organizationPresenterModule = Preconditions.checkNotNull(organizationPresenterModule);
      return this;
    }

    /**
     * Required; build throws IllegalStateException if this was not called.
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Same pattern as the eight wrappers below: hold the parent component, call its matching method
   * on each get, and throw NullPointerException with the message if it returns null.
   */
  private static class ObjectMapperProvider implements Provider<ObjectMapper> {
    private final ApplicationComponent applicationComponent;

    ObjectMapperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ObjectMapper get() {
      // The check runs on every get, so a component that sometimes returns null fails only on
      // those calls.
      return Preconditions.checkNotNull(
          applicationComponent.provideJacksonObjectMapper(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class OrganizationsRepositoryProvider
      implements Provider<OrganizationsRepository> {
    private final ApplicationComponent applicationComponent;

    OrganizationsRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public OrganizationsRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.getOrganizationRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class TasksRepositoryProvider implements Provider<TasksRepository> {
    private final ApplicationComponent applicationComponent;

    TasksRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public TasksRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.provideTasksRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class ConfigurationManagerProvider implements Provider<ConfigurationManager> {
    private final ApplicationComponent applicationComponent;

    ConfigurationManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ConfigurationManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.getConfigurationManager(),
          "Cannot return null from a non-@Nullable component method");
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
          applicationComponent.providesOrganizationManager(),
          "Cannot return null from a non-@Nullable component method");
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
          applicationComponent.getUseCaseHandler(),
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

  private static class AbacusCloudRetrofitProvider implements Provider<Retrofit> {
    private final ApplicationComponent applicationComponent;

    AbacusCloudRetrofitProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public Retrofit get() {
      return Preconditions.checkNotNull(
          applicationComponent.providesAbacusCloudRetrofit(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
