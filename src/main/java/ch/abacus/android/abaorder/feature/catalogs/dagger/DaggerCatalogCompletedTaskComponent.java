/*
 * Injects a CatalogCompletedTask's dependencies using services taken from an ApplicationComponent.
 * A Builder receives the parent component, build() checks that it was set, and initialize wraps
 * four of the parent's accessor methods in small Provider adapters. Those adapters go to
 * CatalogCompletedTask_MembersInjector, and each inject call hands the task to that injector. The
 * adapters keep only a reference to the parent and call it on every get(), so the parent decides
 * whether instances are shared or fresh.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.catalogs.job.CatalogCompletedTask;
import ch.abacus.android.abaorder.feature.catalogs.job.CatalogCompletedTask_MembersInjector;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Can only be created through builder(), because the constructor is private and needs a Builder
 * whose parent has been set.
 */
public final class DaggerCatalogCompletedTaskComponent implements CatalogCompletedTaskComponent {
  /**
   * Each provider field is assigned once in initialize and then read by the members injector; none
   * of them caches the value it returns.
   */
  private Provider<CatalogsRepository> provideCatalogsRepositoryProvider;

  private Provider<CatalogDownloadManager> provideCatalogDownloadManagerProvider;

  private Provider<PreferenceManager> getSharedPreferenceManagerProvider;

  private Provider<CatalogFileStore> getCatalogFileStoreProvider;

  /**
   * Assigned last in initialize, because creating it needs all four providers to exist already.
   */
  private MembersInjector<CatalogCompletedTask> catalogCompletedTaskMembersInjector;

  private DaggerCatalogCompletedTaskComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    // builder.applicationComponent cannot be null here, because build() throws before reaching the
    // constructor when it is unset.
    this.provideCatalogsRepositoryProvider =
        new CatalogsRepositoryProvider(builder.applicationComponent);

    this.provideCatalogDownloadManagerProvider =
        new CatalogDownloadManagerProvider(builder.applicationComponent);

    this.getSharedPreferenceManagerProvider =
        new PreferenceManagerProvider(builder.applicationComponent);

    this.getCatalogFileStoreProvider =
        new CatalogFileStoreProvider(builder.applicationComponent);

    // The four providers are passed in the order the injector's create method takes them:
    // repository, download manager, preferences, file store.
    this.catalogCompletedTaskMembersInjector =
        CatalogCompletedTask_MembersInjector.create(
            provideCatalogsRepositoryProvider,
            provideCatalogDownloadManagerProvider,
            getSharedPreferenceManagerProvider,
            getCatalogFileStoreProvider);
  }

  @Override
  public void inject(CatalogCompletedTask catalogCompletedTask) {
    // Delegates the whole injection to the members injector, which fills the task's injected
    // members from the providers, and so from the parent component.
    catalogCompletedTaskMembersInjector.injectMembers(catalogCompletedTask);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    public CatalogCompletedTaskComponent build() {
      // The setter already rejects null, so this branch catches only a Builder whose
      // applicationComponent(...) was never called.
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerCatalogCompletedTaskComponent(this);
    }

    /** @deprecated This module is declared, but an instance is not used in the component. */
    @Deprecated
    public Builder catalogSyncModule(CatalogSyncModule catalogSyncModule) {
      // A null argument still fails here with a NullPointerException, even though the module
      // instance is thrown away.
      Preconditions.checkNotNull(catalogSyncModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Fails fast on null; calling it again replaces the earlier component, and build() uses the
      // last one.
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts the parent's provideCatalogsRepository method to a Provider; a null result becomes a
   * NullPointerException carrying the shown message.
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
   * Same adapter pattern, backed by provideCatalogDownloadManager and queried anew on each get().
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
   * Backed by the parent's getSharedPreferenceManager method; the field that holds it keeps that
   * method's name.
   */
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

  /**
   * Last of the four adapters; it reads getCatalogFileStore from the parent on every get().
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
