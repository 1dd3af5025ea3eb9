/*
 * Dagger component in the service scope that injects a CatalogCompletedTask, drawing bindings from
 * the application component and CatalogSyncModule.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.catalogs.job.CatalogCompletedTask;
import ch.abacus.android.abaorder.util.dagger.scope.ForService;

import dagger.Component;

@ForService
@Component(
	dependencies = {ApplicationComponent.class},
	modules = {CatalogSyncModule.class}
)
public interface CatalogCompletedTaskComponent {

	void inject(CatalogCompletedTask service);

}
