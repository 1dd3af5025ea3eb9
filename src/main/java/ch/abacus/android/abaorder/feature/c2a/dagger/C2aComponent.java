/*
 * Declares an activity-scoped Dagger component that takes its bindings from ApplicationComponent
 * and injects the fields of a C2aActivity.
 */
package ch.abacus.android.abaorder.feature.c2a.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.c2a.C2aActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForActivity;

import dagger.Component;

@ForActivity
@Component(dependencies = ApplicationComponent.class)
public interface C2aComponent {
    void inject(C2aActivity c2aActivity);
}
