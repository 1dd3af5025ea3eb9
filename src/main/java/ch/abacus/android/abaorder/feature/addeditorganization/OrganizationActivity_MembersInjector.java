/*
 * Fills OrganizationActivity's presenter field from a Dagger Provider. create builds the injector,
 * and injectMembers must run before the activity touches presenter; OrganizationActivity calls its
 * component's inject in onCreate before passing the presenter to its fragment.
 */
package ch.abacus.android.abaorder.feature.addeditorganization;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OrganizationActivity_MembersInjector implements MembersInjector<OrganizationActivity> {
  private final Provider<OrganizationContract.Presenter> presenterProvider;

  public OrganizationActivity_MembersInjector(
      Provider<OrganizationContract.Presenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<OrganizationActivity> create(
      Provider<OrganizationContract.Presenter> presenterProvider) {
    return new OrganizationActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(OrganizationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider anew, so the binding's scope decides whether the same presenter
    // instance comes back.
    instance.presenter = presenterProvider.get();
  }

  /**
   * Static field-by-field form of the same assignment; unlike injectMembers it has no explicit
   * null check.
   */
  public static void injectPresenter(
      OrganizationActivity instance, Provider<OrganizationContract.Presenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
