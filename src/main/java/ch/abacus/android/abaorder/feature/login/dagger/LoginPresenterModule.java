/*
 * Holds the LoginContract.View given at construction and supplies it to the component graph, so
 * the presenter is given the same view object that was passed into the builder's module.
 */
package ch.abacus.android.abaorder.feature.login.dagger;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.feature.login.LoginContract;

import dagger.Provides;

/**
 * Provide the login presenter dependencies.
 */

@dagger.Module
public class LoginPresenterModule {

    private final LoginContract.View loginView;

    public LoginPresenterModule(@NonNull LoginContract.View loginView) {
        this.loginView = loginView;
    }

    @Provides
    @NonNull
    LoginContract.View provideLoginContractView() {
        return loginView;
    }

}
