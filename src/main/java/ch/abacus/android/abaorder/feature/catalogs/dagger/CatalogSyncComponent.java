/*
 * Dagger component in the service scope that injects a CatalogSyncService, using the application
 * component and CatalogSyncModule.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.feature.catalogs.sync.CatalogSyncService;
import ch.abacus.android.abaorder.util.dagger.scope.ForService;

import dagger.Component;

@ForService
@Component(
	dependencies = {ApplicationComponent.class},
	modules = {CatalogSyncModule.class}
)
public interface CatalogSyncComponent {

	void inject(CatalogSyncService service);

}
