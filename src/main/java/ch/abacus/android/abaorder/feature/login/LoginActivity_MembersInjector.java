/*
 * Fills the two package-visible fields of LoginActivity, the presenter and the notification
 * manager, each from its own Provider. injectMembers throws NullPointerException for a null
 * activity, then sets the presenter and after it the notification manager. The two static methods
 * each set one field the same way but without the null check. Every call asks its provider again,
 * so whether instances are shared depends on the providers' scope.
 */
package ch.abacus.android.abaorder.feature.login;

import ch.abacus.android.abaorder.feature.notification.manager.AbaOrderNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginPresenter> presenterProvider;

  private final Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider;

  public LoginActivity_MembersInjector(
      Provider<LoginPresenter> presenterProvider,
      Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider) {
    this.presenterProvider = presenterProvider;
    this.abaOrderNotificationManagerProvider = abaOrderNotificationManagerProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<LoginPresenter> presenterProvider,
      Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider) {
    return new LoginActivity_MembersInjector(presenterProvider, abaOrderNotificationManagerProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The presenter is set before the notification manager; each is a direct write to a
    // non-private field of the activity.
    instance.presenter = presenterProvider.get();
    instance.abaOrderNotificationManager = abaOrderNotificationManagerProvider.get();
  }

  public static void injectPresenter(
      LoginActivity instance, Provider<LoginPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }

  public static void injectAbaOrderNotificationManager(
      LoginActivity instance,
      Provider<AbaOrderNotificationManager> abaOrderNotificationManagerProvider) {
    instance.abaOrderNotificationManager = abaOrderNotificationManagerProvider.get();
  }
}
