/*
 * Dagger component in the fragment scope that injects CatalogsActivity and AddProductActivity,
 * taking bindings from the application component and from CatalogsPresenterModule, which supplies
 * the catalogs view.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.addproduct.AddProductActivity;
import ch.abacus.android.abaorder.feature.catalogs.CatalogsActivity;
import ch.abacus.android.abaorder.util.dagger.scope.ForFragment;

import dagger.Component;

@ForFragment
@Component(
        dependencies = {ApplicationComponent.class},
        modules = {CatalogsPresenterModule.class}
)
public interface CatalogsComponent {

	void inject(CatalogsActivity activity);

	void inject(AddProductActivity activity);

}
