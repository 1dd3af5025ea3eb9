/*
 * Fills the presenter field of a SummaryActivity from a provider. injectMembers does this for the
 * whole instance after a null check, while the static injectPresenter sets only that field and
 * does no check. Each call asks the provider again, so whether the same presenter comes back
 * depends on how the provider is scoped.
 */
package ch.abacus.android.abaorder.feature.summary;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SummaryActivity_MembersInjector implements MembersInjector<SummaryActivity> {
  private final Provider<SummaryPresenter> presenterProvider;

  public SummaryActivity_MembersInjector(Provider<SummaryPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SummaryActivity> create(
      Provider<SummaryPresenter> presenterProvider) {
    return new SummaryActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SummaryActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field must be reachable from this package, because it is assigned directly rather than
    // through a setter.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      SummaryActivity instance, Provider<SummaryPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
