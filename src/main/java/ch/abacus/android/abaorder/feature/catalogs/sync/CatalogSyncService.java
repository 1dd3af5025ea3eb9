/*
 * Android service that hands the system the binder of one sync adapter shared by the whole
 * process. onCreate first injects the dependencies through the catalog sync component built on the
 * application component. It then builds the adapter from them if none exists yet, and onBind
 * returns that adapter's binder.
 */
package ch.abacus.android.abaorder.feature.catalogs.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.feature.catalogs.dagger.DaggerCatalogSyncComponent;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;

import javax.inject.Inject;

/**
 * Sync service to run in background to synchronize the catalogs with the server.
 */
public class CatalogSyncService extends Service {

    /**
     * Static lock guarding the check-and-create of the static adapter below.
     */
    private static final Object catalogSyncAdapterLock = new Object();

    @Inject
    OrganizationsRepository organizationsRepository;
    @Inject
    CatalogsRepository catalogsRepository;
    @Inject
    NetworkInfo networkInfo;
    @Inject
    CatalogDownloadManager catalogDownloadManager;
    @Inject
    CatalogFileStore catalogFileStore;

    private static CatalogSyncAdapter catalogSyncAdapter;

    @Override
    public void onCreate() {
        DaggerCatalogSyncComponent
                .builder()
                .applicationComponent(((AbaOrderApplication) getApplication()).getApplicationComponent())
                .build()
                .inject(this);


        synchronized (catalogSyncAdapterLock) {
            // Only the first onCreate in the process builds the adapter; later service instances
            // reuse it, and their freshly injected objects are not passed to it.
            if (catalogSyncAdapter == null) {
                catalogSyncAdapter = new CatalogSyncAdapter(
                        getApplicationContext(),
                        catalogFileStore,
                        catalogDownloadManager,
                        networkInfo);
            }
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Relies on onCreate having run first, which Android does before any bind, so the adapter
        // is set here.
        return catalogSyncAdapter.getSyncAdapterBinder();
    }
}
