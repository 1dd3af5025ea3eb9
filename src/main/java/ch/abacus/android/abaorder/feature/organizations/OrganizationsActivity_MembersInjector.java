/*
 * Sets the presenter field of an OrganizationsActivity from a provider. It does this either
 * through the MembersInjector interface, which rejects a null activity, or through the static
 * injectPresenter helper, which makes no null check.
 */
package ch.abacus.android.abaorder.feature.organizations;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrganizationsActivity_MembersInjector implements MembersInjector<OrganizationsActivity> {
  private final Provider<OrganizationsPresenter> presenterProvider;

  public OrganizationsActivity_MembersInjector(Provider<OrganizationsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OrganizationsActivity> create(
      Provider<OrganizationsPresenter> presenterProvider) {
    return new OrganizationsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OrganizationsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked again on every injection, so whether activities share one presenter
    // depends only on that provider.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      OrganizationsActivity instance, Provider<OrganizationsPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
