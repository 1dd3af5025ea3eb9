/*
 * Fills the package-visible presenter field of CatalogsActivity from a Provider. injectMembers
 * throws NullPointerException for a null activity and then calls get(); the static injectPresenter
 * does the same without the null check. Each call asks the provider again, so whether both paths
 * share one presenter depends on how the provider is scoped.
 */
package ch.abacus.android.abaorder.feature.catalogs;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CatalogsActivity_MembersInjector implements MembersInjector<CatalogsActivity> {
  private final Provider<CatalogsPresenter> presenterProvider;

  public CatalogsActivity_MembersInjector(Provider<CatalogsPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CatalogsActivity> create(
      Provider<CatalogsPresenter> presenterProvider) {
    return new CatalogsActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CatalogsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Assigns the field directly, which is why the field in the activity isn't private.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      CatalogsActivity instance, Provider<CatalogsPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
