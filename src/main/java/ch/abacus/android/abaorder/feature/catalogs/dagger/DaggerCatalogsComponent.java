/*
 * Builds the object graph for the catalogs screens. A Builder collects a CatalogsPresenterModule
 * and an ApplicationComponent, and build() rejects either one if it is missing. The private
 * constructor then runs initialize once to assemble the providers. Most providers are small
 * adapters that forward get() to an ApplicationComponent method and reject a null result; the view
 * provider is built from the module instead. Ten providers feed CatalogsPresenter_Factory, and the
 * resulting presenter provider is shared by the members injectors for CatalogsActivity and
 * AddProductActivity. A caller must build the component before calling either inject method.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.addproduct.AddProductActivity;
import ch.abacus.android.abaorder.feature.addproduct.AddProductActivity_MembersInjector;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsActivity;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsActivity_MembersInjector;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsContract;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsPresenter;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsPresenter_Factory;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerCatalogsComponent implements CatalogsComponent {
  private Provider<CatalogsRepository> provideCatalogsRepositoryProvider;

  private Provider<CatalogFileStore> getCatalogFileStoreProvider;

  private Provider<TasksRepository> provideTasksRepositoryProvider;

  private Provider<ModelMapper<Notification>> provideNotificationMapperProvider;

  /**
   * The only provider backed by CatalogsPresenterModule rather than ApplicationComponent, so the
   * view handed to the presenter comes from whatever module was given to the Builder.
   */
  private Provider<CatalogsContract.View> provideCatalogsContractViewProvider;

  private Provider<ConfigurationManager> getConfigurationManagerProvider;

  private Provider<OrganizationManager> providesOrganizationManagerProvider;

  private Provider<UseCaseHandler> getUseCaseHandlerProvider;

  private Provider<NetworkInfo> providesNetworkInfoProvider;

  private Provider<CatalogDownloadManager> provideCatalogDownloadManagerProvider;

  /**
   * This one provider instance is passed to both members injectors, so CatalogsActivity and
   * AddProductActivity draw their presenter through the same Provider object.
   */
  private Provider<CatalogsPresenter> catalogsPresenterProvider;

  private MembersInjector<CatalogsActivity> catalogsActivityMembersInjector;

  private Provider<PreferenceManager> getSharedPreferenceManagerProvider;

  private Provider<EventReporter> getEventReporterProvider;

  private MembersInjector<AddProductActivity> addProductActivityMembersInjector;

  /**
   * Private, so it is reachable only through Builder.build(), which has already checked that both
   * inputs are set; initialize can therefore read the builder fields without null checks.
   */
  private DaggerCatalogsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.provideCatalogsRepositoryProvider =
        new CatalogsRepositoryProvider(builder.applicationComponent);
    this.getCatalogFileStoreProvider = new CatalogFileStoreProvider(builder.applicationComponent);
    this.provideTasksRepositoryProvider =
        new TasksRepositoryProvider(builder.applicationComponent);
    this.provideNotificationMapperProvider =
        new NotificationMapperProvider(builder.applicationComponent);
    // Unlike the adapters below, this provider reads from catalogsPresenterModule, so the module's
    // view is what the presenter is constructed against.
    this.provideCatalogsContractViewProvider =
        CatalogsPresenterModule_ProvideCatalogsContractViewFactory.create(
            builder.catalogsPresenterModule);
    this.getConfigurationManagerProvider =
        new ConfigurationManagerProvider(builder.applicationComponent);
    this.providesOrganizationManagerProvider =
        new OrganizationManagerProvider(builder.applicationComponent);
    this.getUseCaseHandlerProvider = new UseCaseHandlerProvider(builder.applicationComponent);
    this.providesNetworkInfoProvider = new NetworkInfoProvider(builder.applicationComponent);
    this.provideCatalogDownloadManagerProvider =
        new CatalogDownloadManagerProvider(builder.applicationComponent);
    // The argument order must match the order CatalogsPresenter_Factory.create expects, since
    // several of these could be confused if swapped; all ten providers above are already assigned
    // at this point.
    this.catalogsPresenterProvider =
        CatalogsPresenter_Factory.create(
            provideCatalogsRepositoryProvider,
            getCatalogFileStoreProvider,
            provideTasksRepositoryProvider,
            provideNotificationMapperProvider,
            provideCatalogsContractViewProvider,
            getConfigurationManagerProvider,
            providesOrganizationManagerProvider,
            getUseCaseHandlerProvider,
            providesNetworkInfoProvider,
            provideCatalogDownloadManagerProvider);
    this.catalogsActivityMembersInjector =
        CatalogsActivity_MembersInjector.create(catalogsPresenterProvider);
    // The preference and event reporter providers are not used by the presenter; only
    // AddProductActivity's injector consumes them.
    this.getSharedPreferenceManagerProvider =
        new SharedPreferenceManagerProvider(builder.applicationComponent);
    this.getEventReporterProvider = new EventReporterProvider(builder.applicationComponent);
    this.addProductActivityMembersInjector =
        AddProductActivity_MembersInjector.create(
            catalogsPresenterProvider,
            getSharedPreferenceManagerProvider,
            getEventReporterProvider);
  }

  /**
   * Hands the activity to the injector, which sets its injected members from the presenter
   * provider; calling it again on the same activity injects again from the same providers.
   */
  @Override
  public void inject(CatalogsActivity catalogsActivity) {
    catalogsActivityMembersInjector.injectMembers(catalogsActivity);
  }

  /**
   * Fills AddProductActivity's members from three providers: the shared presenter provider, the
   * preference manager and the event reporter.
   */
  @Override
  public void inject(AddProductActivity addProductActivity) {
    addProductActivityMembersInjector.injectMembers(addProductActivity);
  }

  /**
   * Collects the two required inputs; setters may be chained in any order, but build() must come
   * last.
   */
  public static final class Builder {
    private CatalogsPresenterModule catalogsPresenterModule;

    private ApplicationComponent applicationComponent;

    private Builder() {}

    public CatalogsComponent build() {
      // Both setters already reject null, so these checks fire only when a setter was never
      // called. For example, builder().applicationComponent(app).build() throws
      // IllegalStateException with the module's canonical name followed by " must be set".
      if (catalogsPresenterModule == null) {
        throw new IllegalStateException(
            CatalogsPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCatalogsComponent(this);
    }

    /**
     * Returns this so calls can be chained; calling it twice keeps the last module passed in.
     */
    public Builder catalogsPresenterModule(CatalogsPresenterModule catalogsPresenterModule) {
      this.catalogsPresenterModule = Preconditions.checkNotNull(catalogsPresenterModule);
      return this;
    }

    /**
     * Preconditions.checkNotNull throws at set time on null, so a bad argument fails here rather
     * than later in build().
     */
    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Each adapter stores the ApplicationComponent and calls its method on every get(); nothing is
   * cached here, so whether the same instance comes back each time is decided by
   * ApplicationComponent.
   */
  private static class CatalogsRepositoryProvider implements Provider<CatalogsRepository> {
    private final ApplicationComponent applicationComponent;

    CatalogsRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CatalogsRepository get() {
      // A null result from the component method makes checkNotNull throw a NullPointerException
      // carrying this message, so a missing dependency surfaces at get() time rather than later
      // inside the presenter.
      return Preconditions.checkNotNull(
          applicationComponent.provideCatalogsRepository(),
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

  /**
   * The generic type ModelMapper<Notification> must match the presenter's constructor parameter
   * exactly, because CatalogsPresenter_Factory is built against this provider's type.
   */
  private static class NotificationMapperProvider implements Provider<ModelMapper<Notification>> {
    private final ApplicationComponent applicationComponent;

    NotificationMapperProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public ModelMapper<Notification> get() {
      return Preconditions.checkNotNull(
          applicationComponent.provideNotificationMapper(),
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

  /**
   * The download manager reaches the presenter only through this adapter; like the others, it
   * calls the component again on each get().
   */
  private static class CatalogDownloadManagerProvider implements Provider<CatalogDownloadManager> {
    private final ApplicationComponent applicationComponent;

    CatalogDownloadManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CatalogDownloadManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.provideCatalogDownloadManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Exposes getSharedPreferenceManager() under the PreferenceManager type, which is the type
   * AddProductActivity's injector asks for.
   */
  private static class SharedPreferenceManagerProvider implements Provider<PreferenceManager> {
    private final ApplicationComponent applicationComponent;

    SharedPreferenceManagerProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public PreferenceManager get() {
      return Preconditions.checkNotNull(
          applicationComponent.getSharedPreferenceManager(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Used only by AddProductActivity's injector; CatalogsActivity never reaches the event reporter
   * through this component.
   */
  private static class EventReporterProvider implements Provider<EventReporter> {
    private final ApplicationComponent applicationComponent;

    EventReporterProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public EventReporter get() {
      // The same null rule applies: a null EventReporter from the component throws here with the
      // message below instead of being injected.
      return Preconditions.checkNotNull(
          applicationComponent.getEventReporter(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
