/*
 * Adapts LoginPresenterModule's view method to a Factory: get() calls provideLoginContractView()
 * on the stored module and throws a NullPointerException with the message below if it returns
 * null. create() is what DaggerLoginComponent uses; the static proxy calls the same module method
 * with no null check.
 */
package ch.abacus.android.abaorder.feature.login.dagger;

import ch.abacus.android.abaorder.feature.login.LoginContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginPresenterModule_ProvideLoginContractViewFactory
    implements Factory<LoginContract.View> {
  private final LoginPresenterModule module;

  public LoginPresenterModule_ProvideLoginContractViewFactory(LoginPresenterModule module) {
    this.module = module;
  }

  @Override
  public LoginContract.View get() {
    return Preconditions.checkNotNull(
        module.provideLoginContractView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginContract.View> create(LoginPresenterModule module) {
    return new LoginPresenterModule_ProvideLoginContractViewFactory(module);
  }

  /** Proxies {@link LoginPresenterModule#provideLoginContractView()}. */
  public static LoginContract.View proxyProvideLoginContractView(LoginPresenterModule instance) {
    return instance.provideLoginContractView();
  }
}
