/*
 * Declares the organization screen's component with ForFragment scope. It depends on
 * ApplicationComponent for shared services, uses the id and presenter modules, and exposes only
 * inject for OrganizationActivity.
 */
package ch.abacus.android.abaorder.feature.addeditorganization.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.addeditorganization.OrganizationActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForFragment;

import dagger.Component;

@ForFragment
@Component(
  dependencies = ApplicationComponent.class,
  modules = {OrganizationIdModule.class, OrganizationPresenterModule.class}
)
public interface OrganizationComponent {
  void inject (OrganizationActivity organizationActivity);
}
