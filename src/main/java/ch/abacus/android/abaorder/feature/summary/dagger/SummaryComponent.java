/*
 * Declares the injection entry point for SummaryActivity, combining SummaryPresenterModule
 * bindings with those of ApplicationComponent under the ForFragment scope.
 */
package ch.abacus.android.abaorder.feature.summary.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.summary.SummaryActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForFragment;

import dagger.Component;

@ForFragment
@Component(modules = SummaryPresenterModule.class, dependencies = ApplicationComponent.class)
public interface SummaryComponent {

	void inject(SummaryActivity summaryActivity);

}
