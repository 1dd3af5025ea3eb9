/*
 * Declares the login component: it draws shared objects from ApplicationComponent and the view
 * from LoginPresenterModule, carries the ForFragment scope, and offers one operation, injecting a
 * LoginActivity.
 */
package ch.abacus.android.abaorder.feature.login.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.login.LoginActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForFragment;

import dagger.Component;

/**
 * Login feature component.
 */

@ForFragment
@Component(
    dependencies = ApplicationComponent.class,
    modules = LoginPresenterModule.class
)
public interface LoginComponent {

    void inject(LoginActivity loginActivity);

}
