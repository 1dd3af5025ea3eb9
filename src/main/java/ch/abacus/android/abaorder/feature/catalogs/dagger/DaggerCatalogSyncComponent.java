/*
 * Supplies a CatalogSyncService with five services obtained from an ApplicationComponent. Builder
 * stores the parent component, and build() refuses to continue without it. The private constructor
 * then runs initialize, which creates one Provider adapter per needed service and hands all five
 * to CatalogSyncService_MembersInjector. Calls to inject pass the service straight to that
 * injector. Each adapter forwards every get() to the parent and rejects a null answer, so
 * lifetimes and sharing are set by the parent component.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.catalogs.sync.CatalogSyncService;
import ch.abacus.android.abaorder.feature.catalogs.sync.CatalogSyncService_MembersInjector;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Instances exist only through builder().build(), which guarantees the parent component reference
 * used by every adapter is non-null.
 */
public final class DaggerCatalogSyncComponent implements CatalogSyncComponent {
  /**
   * These five fields are written only in initialize and stay unchanged afterwards; the injector
   * is the only code that reads them.
   */
  private Provider<OrganizationsRepository> getOrganizationRepositoryProvider;

  private Provider<CatalogsRepository> provideCatalogsRepositoryProvider;

  private Provider<NetworkInfo> providesNetworkInfoProvider;

  private Provider<CatalogDownloadManager> provideCatalogDownloadManagerProvider;

  private Provider<CatalogFileStore> getCatalogFileStoreProvider;

  /**
   * Needs every provider above, so it is created after them in initialize.
   */
  private MembersInjector<CatalogSyncService> catalogSyncServiceMembersInjector;

  private DaggerCatalogSyncComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // Every adapter receives the same parent component; none of them copies or caches what the
    // parent returns.
    this.getOrganizationRepositoryProvider =
        new OrganizationsRepositoryProvider(builder.applicationComponent);

    this.provideCatalogsRepositoryProvider =
        new CatalogsRepositoryProvider(builder.applicationComponent);

    // Network information also comes from the parent, through its providesNetworkInfo method.
    this.providesNetworkInfoProvider =
        new NetworkInfoProvider(builder.applicationComponent);

    this.provideCatalogDownloadManagerProvider =
        new CatalogDownloadManagerProvider(builder.applicationComponent);

    this.getCatalogFileStoreProvider =
        new CatalogFileStoreProvider(builder.applicationComponent);

    // The argument order follows create's parameters: organizations, catalogs, network info,
    // download manager, then file store.
    this.catalogSyncServiceMembersInjector =
        CatalogSyncService_MembersInjector.create(
            getOrganizationRepositoryProvider,
            provideCatalogsRepositoryProvider,
            providesNetworkInfoProvider,
            provideCatalogDownloadManagerProvider,
            getCatalogFileStoreProvider);
  }

  @Override
  public void inject(CatalogSyncService catalogSyncService) {
    // Each call re-runs the injector on the given service, which draws values through the adapters
    // and therefore from the parent at that moment.
    catalogSyncServiceMembersInjector.injectMembers(catalogSyncService);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public CatalogSyncComponent build() {
      // The applicationComponent setter throws on null, so this branch triggers only when the
      // setter was never called; the message names the missing type.
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCatalogSyncComponent(this);
    }

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder catalogSyncModule(CatalogSyncModule catalogSyncModule) {
      // Checks the argument for null and otherwise ignores it, so the Builder's state stays
      // unchanged.
      Preconditions.checkNotNull(catalogSyncModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Stores the checked reference and returns the Builder so calls can be chained; a repeated
      // call overwrites the earlier value.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Forwards to getOrganizationRepository; a null from the parent raises a NullPointerException
   * instead of reaching the service.
   */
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

  /**
   * Wraps provideCatalogsRepository in the same null-rejecting way as the other adapters.
   */
  private static class CatalogsRepositoryProvider implements Provider<CatalogsRepository> {
    private final ApplicationComponent applicationComponent;

    CatalogsRepositoryProvider(ApplicationComponent applicationComponent) {
      this.applicationComponent = applicationComponent;
    }

    @Override
    public CatalogsRepository get() {
      return Preconditions.checkNotNull(
          applicationComponent.provideCatalogsRepository(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Asks providesNetworkInfo on each get() rather than once, so the value it returns depends on
   * what the parent returns at that call.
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

  /**
   * Backed by provideCatalogDownloadManager; a null result fails with the shown message.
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
   * Reads getCatalogFileStore from the parent on every request and rejects null.
   */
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
}
