/*
 * Wires the organizations screen: a Builder collects the presenter module, which holds the view,
 * and the application component, and build() rejects either one if it is missing. The constructor
 * then chains providers. Repository, catalog file store and use-case handler are read from the
 * application component through small adapter providers, and the view comes from the module. All
 * four feed the presenter factory, and that presenter provider backs the members injector that
 * inject() uses. A component must therefore be built through the Builder before any activity is
 * injected.
 */
package ch.abacus.android.abaorder.feature.organizations.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.organizations.OrganizationsActivity;
import ch.abacus.android.abaorder.feature.organizations.OrganizationsActivity_MembersInjector;
import ch.abacus.android.abaorder.feature.organizations.OrganizationsContract;
import ch.abacus.android.abaorder.feature.organizations.OrganizationsPresenter;
import ch.abacus.android.abaorder.feature.organizations.OrganizationsPresenter_Factory;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerOrganizationsComponent implements OrganizationsComponent {
  private Provider<OrganizationsRepository> getOrganizationRepositoryProvider;

  private Provider<OrganizationsContract.View> provideOrganizationContractViewProvider;

  private Provider<CatalogFileStore> getCatalogFileStoreProvider;

  private Provider<UseCaseHandler> getUseCaseHandlerProvider;

  private Provider<OrganizationsPresenter> organizationsPresenterProvider;

  private MembersInjector<OrganizationsActivity> organizationsActivityMembersInjector;

  private DaggerOrganizationsComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The order of assignments matters: the presenter factory and the members injector receive the
   * provider fields' current values when they are created, so each provider must be assigned
   * before the line that passes it on, or a null provider would be handed onward.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.getOrganizationRepositoryProvider =
        new OrganizationRepositoryProvider(builder.applicationComponent);

    this.provideOrganizationContractViewProvider =
        OrganizationsPresenterModule_ProvideOrganizationContractViewFactory.create(
            builder.organizationsPresenterModule);

    this.getCatalogFileStoreProvider = new CatalogFileStoreProvider(builder.applicationComponent);

    this.getUseCaseHandlerProvider = new UseCaseHandlerProvider(builder.applicationComponent);

    this.organizationsPresenterProvider =
        OrganizationsPresenter_Factory.create(
            getOrganizationRepositoryProvider,
            provideOrganizationContractViewProvider,
            getCatalogFileStoreProvider,
            getUseCaseHandlerProvider);

    this.organizationsActivityMembersInjector =
        OrganizationsActivity_MembersInjector.create(organizationsPresenterProvider);
  }

  @Override
  public void inject(OrganizationsActivity activity) {
    // Reuses the single injector set up in initialize for every activity passed in; the component
    // itself keeps no per-activity state.
    organizationsActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private OrganizationsPresenterModule organizationsPresenterModule;
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * Both checks run before construction, so a missing dependency fails here with its type's
     * canonical name followed by " must be set", not later inside a provider.
     */
    public OrganizationsComponent build() {
      if (organizationsPresenterModule == null) {
        throw new IllegalStateException(
            OrganizationsPresenterModule.class.getCanonicalName() + " must be set");
      }
      if (applicationComponent == null) {
        throw new IllegalStateException(
            ApplicationComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerOrganizationsComponent(this);
    }

    /**
     * Rejects null at once through checkNotNull and returns the builder for chaining; calling it
     * twice keeps the last module.
     */
    public Builder organizationsPresenterModule(
        OrganizationsPresenterModule organizationsPresenterModule) {
      this.organizationsPresenterModule = Preconditions.checkNotNull(organizationsPresenterModule);
      return this;
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      this.applicationComponent = Preconditions.checkNotNull(applicationComponent);
      return this;
    }
  }

  /**
   * Adapts the application component's repository accessor into a Provider. Each get() calls the
   * accessor again and throws with the message if it returns null, so the presenter factory never
   * receives a null repository.
   */
  private static class OrganizationRepositoryProvider
      implements Provider<OrganizationsRepository> {
    private final ApplicationComponent applicationComponent;

    OrganizationRepositoryProvider(ApplicationComponent applicationComponent) {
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
   * Same adapter pattern as the repository provider, applied to the catalog file store accessor.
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

  /**
   * Same adapter pattern again, for the use-case handler accessor.
   */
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
}
