/*
 * Dagger module that supplies the one CatalogCompletedTask it was built with; its constructor is
 * package-private, so only code in this package can create it.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.feature.catalogs.job.CatalogCompletedTask;

import dagger.Provides;

@dagger.Module
public class CatalogCompletedTaskModule {

	private final CatalogCompletedTask catalogCompletedTask;

	CatalogCompletedTaskModule(CatalogCompletedTask catalogCompletedTask) {
		this.catalogCompletedTask = catalogCompletedTask;
	}

	@Provides
	CatalogCompletedTask provideCatalogSyncService() {
		return catalogCompletedTask;
	}

}
