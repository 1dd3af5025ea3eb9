/*
 * Dagger module that supplies the single CatalogSyncService passed to its package-private
 * constructor.
 */
package ch.abacus.android.abaorder.feature.catalogs.dagger;

import ch.abacus.android.abaorder.feature.catalogs.sync.CatalogSyncService;

import dagger.Provides;

@dagger.Module
public class CatalogSyncModule {

	private final CatalogSyncService catalogSyncService;

	CatalogSyncModule(CatalogSyncService catalogSyncService) {
		this.catalogSyncService = catalogSyncService;
	}

	@Provides
	CatalogSyncService provideCatalogSyncService() {
		return catalogSyncService;
	}

}
