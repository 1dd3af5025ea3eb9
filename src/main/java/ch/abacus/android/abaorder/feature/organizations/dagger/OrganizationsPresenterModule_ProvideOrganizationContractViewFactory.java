/*
 * Turns the module's view-providing method into a factory. get() calls the module each time and
 * throws if it returns null, create() wraps a module, and the proxy method calls the module
 * directly without that null check.
 */
package ch.abacus.android.abaorder.feature.organizations.dagger;

import ch.abacus.android.abaorder.feature.organizations.OrganizationsContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OrganizationsPresenterModule_ProvideOrganizationContractViewFactory
    implements Factory<OrganizationsContract.View> {
  private final OrganizationsPresenterModule module;

  public OrganizationsPresenterModule_ProvideOrganizationContractViewFactory(
      OrganizationsPresenterModule module) {
    this.module = module;
  }

  @Override
  public OrganizationsContract.View get() {
    // The @NonNull marker on the module's constructor does not stop a null view, so a module built
    // with null fails here rather than inside the presenter.
    return Preconditions.checkNotNull(
        module.provideOrganizationContractView(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OrganizationsContract.View> create(OrganizationsPresenterModule module) {
    return new OrganizationsPresenterModule_ProvideOrganizationContractViewFactory(module);
  }

  public static OrganizationsContract.View proxyProvideOrganizationContractView(
      OrganizationsPresenterModule instance) {
    return instance.provideOrganizationContractView();
  }
}
