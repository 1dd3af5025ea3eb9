/*
 * Declares the injector for EditPositionActivity. It combines what ApplicationComponent exposes
 * with the view and ids held by EditPositionPresenterModule.
 */
package ch.abacus.android.abaorder.feature.editposition.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.editposition.EditPositionActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForFragment;

import dagger.Component;

@ForFragment
@Component(
    dependencies = ApplicationComponent.class,
    modules = EditPositionPresenterModule.class)
public interface EditPositionComponent {
    void inject(EditPositionActivity editPositionActivity);
}
