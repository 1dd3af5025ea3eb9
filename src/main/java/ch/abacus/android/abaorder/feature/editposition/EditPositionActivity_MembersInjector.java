/*
 * Fills the package-visible editPositionPresenter field of EditPositionActivity from a Provider.
 * injectMembers first throws NullPointerException for a null activity and then assigns the
 * provider's get() result. The static injectEditPositionPresenter assigns the same way without
 * that check. Each call asks the provider again.
 */
package ch.abacus.android.abaorder.feature.editposition;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EditPositionActivity_MembersInjector implements MembersInjector<EditPositionActivity> {
  private final Provider<EditPositionPresenter> editPositionPresenterProvider;

  public EditPositionActivity_MembersInjector(
      Provider<EditPositionPresenter> editPositionPresenterProvider) {
    this.editPositionPresenterProvider = editPositionPresenterProvider;
  }

  public static MembersInjector<EditPositionActivity> create(
      Provider<EditPositionPresenter> editPositionPresenterProvider) {
    return new EditPositionActivity_MembersInjector(editPositionPresenterProvider);
  }

  @Override
  public void injectMembers(EditPositionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A direct field write, which needs the field to stay non-private.
    instance.editPositionPresenter = editPositionPresenterProvider.get();
  }

  public static void injectEditPositionPresenter(
      EditPositionActivity instance, Provider<EditPositionPresenter> editPositionPresenterProvider) {
    instance.editPositionPresenter = editPositionPresenterProvider.get();
  }
}
