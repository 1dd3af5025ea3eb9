/*
 * Copies a LoginManager from a provider into the application's package-visible loginManager field.
 * create and the constructor only store the provider, and each injection calls its get once, so
 * whether the application receives a shared or a fresh manager depends on that provider.
 * injectMembers rejects a null target before touching the provider, while the static
 * injectLoginManager writes the field without that check.
 */
package ch.abacus.android.abaorder.application;

import ch.abacus.android.abaorder.feature.login.manager.LoginManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the injected login manager field of the application from its provider.
 */
public final class AbaOrderApplication_MembersInjector implements MembersInjector<AbaOrderApplication> {
  private final Provider<LoginManager> loginManagerProvider;

  public AbaOrderApplication_MembersInjector(Provider<LoginManager> loginManagerProvider) {
    this.loginManagerProvider = loginManagerProvider;
  }

  public static MembersInjector<AbaOrderApplication> create(Provider<LoginManager> loginManagerProvider) {
    return new AbaOrderApplication_MembersInjector(loginManagerProvider);
  }

  @Override
  public void injectMembers(AbaOrderApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.loginManager = loginManagerProvider.get();
  }

  public static void injectLoginManager(AbaOrderApplication instance, Provider<LoginManager> loginManagerProvider) {
    instance.loginManager = loginManagerProvider.get();
  }
}
