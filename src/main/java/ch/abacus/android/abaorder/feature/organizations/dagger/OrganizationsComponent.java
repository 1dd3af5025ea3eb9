/*
 * Declares the injection entry point for the organizations activity, taking shared services from
 * the application component and the view from the presenter module.
 */
package ch.abacus.android.abaorder.feature.organizations.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.organizations.OrganizationsActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForFragment;

import dagger.Component;

@ForFragment
@Component(
  dependencies = ApplicationComponent.class,
  modules = {OrganizationsPresenterModule.class}
)
public interface OrganizationsComponent {
  void inject(OrganizationsActivity activity);
}
