/*
 * On each sync run, walks every organization from the repository. When the download manager is
 * enabled and roaming is off, it queues downloads for catalogs whose files are missing, then
 * deletes local catalog files the repository no longer lists. Organizations marked for deletion
 * instead lose all their catalog files. The file store, download manager and network info come in
 * through the constructor, while both repositories are taken from the application component at the
 * start of each run. Each queued download triggers a local broadcast.
 */
package ch.abacus.android.abaorder.feature.catalogs.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.application.dagger.ApplicationComponent;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationsRepository;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.android.resolver.DownloadManagerResolver;

import java.util.Date;
import java.util.List;

/**
 * Checks if there are new catalogs available and download them in a background task.
 */
public class CatalogSyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Used both as the broadcast action and as the key of its extra, so receivers register for
     * this string.
     */
    public static final String BROADCAST_CATALOG_CHANGED = CatalogSyncAdapter.class.getName() + ":broadcastCatalogChanged";
    private static final String TAG = CatalogSyncAdapter.class.getName();
    private final CatalogFileStore catalogFileStore;
    private final CatalogDownloadManager catalogDownloadManager;
    private final NetworkInfo networkInfo;
    private final LocalBroadcastManager broadcaster;

    public CatalogSyncAdapter(
            @NonNull Context context,
            @NonNull CatalogFileStore catalogFileStore,
            @NonNull CatalogDownloadManager catalogDownloadManager,
            @NonNull NetworkInfo networkInfo) {
        super(context, true);
        this.networkInfo = networkInfo;
        this.catalogFileStore = catalogFileStore;
        this.catalogDownloadManager = catalogDownloadManager;

        this.broadcaster = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String s, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        // The application context must be an AbaOrderApplication, or this cast throws before any
        // sync work starts.
        ApplicationComponent bean = ((AbaOrderApplication) getContext().getApplicationContext()).getApplicationComponent();
        OrganizationsRepository organizationRepository = bean.getOrganizationRepository();
        CatalogsRepository catalogsRepository = bean.provideCatalogsRepository();

        Log.d(TAG, "onPerformSync for account " + account.name);

        boolean isDownloadMangerEnabled = DownloadManagerResolver.isDownloadMangerEnabled(getContext());
        // Both conditions are needed to sync; when either fails, the branches below only log the
        // reason and nothing is downloaded or deleted.
        if (isDownloadMangerEnabled && !networkInfo.isRoamingOn()) {
            Log.d(TAG, "Synchronize catalogs.");
            List<Organization> organizations = organizationRepository.getAllOrganizations();
            for (Organization organization : organizations) {
                Log.d(TAG, "Sync catalogs from organization " + organization.getLabel());
                synchronizeCatalogs(catalogsRepository, organization);
            }
        } else if (networkInfo.isRoamingOn()) {
            Log.d(TAG, "Does not synchronize catalogs, because Wifi is not on and roaming is on.");
        } else if (!isDownloadMangerEnabled) {
            Log.d(TAG, "Android download manager is disabled.");
        } else {
            Log.d(TAG, "Does not synchronize catalogs, because Wifi is not on.");
        }
    }

    private void synchronizeCatalogs(@NonNull CatalogsRepository catalogsRepository, @NonNull Organization organization) {
        // An organization awaiting deletion gets its whole catalog folder removed and skips both
        // download and cleanup.
        if (organization.getStatus() == Organization.Status.DELETION_REQUESTED) {
            catalogFileStore.deleteAllCatalogs(organization.getUniqueId());

            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read again for every organization, defaulting to true when the preference was never set,
        // and passed unchanged as the third argument of enqueue.
        boolean freeOfCharge = sharedPreferences.getBoolean(getContext().getString(R.string.prefs_key_data_usage_sync_catalogs), true);

        List<Catalog> catalogs = catalogsRepository.getAllCatalogs(organization.getUniqueId());
        Date currentDate = new Date();
        for (Catalog catalog : catalogs) {
            // An expired catalog is only logged; it is still downloaded if missing and still
            // counts as available in the cleanup below.
            if (catalog.getExpireAt().before(currentDate)){
                Log.d(TAG, "Catalog " + catalog.getLabel() + " is expired.");
            }

            if (catalogFileStore.catalogExists(catalog)) {
                Log.d(TAG, "Catalog " + catalog.getLabel() + " exists already.");
            } else {
                Log.d(TAG, "Download catalog " + catalog.getLabel());
                // The broadcast is sent right after enqueue returns, so for three missing catalogs
                // three broadcasts go out.
                catalogDownloadManager.enqueue(catalog, false, freeOfCharge);
                notifyCatalogChanged();
            }
        }

        // Runs after the loop with the full repository list, so any ".sqlite" file in the
        // organization folder that matches none of these catalogs is deleted with its sidecars.
        catalogFileStore.cleanUpCatalogs(organization.getUniqueId(), catalogs);
    }

    private void notifyCatalogChanged() {
        Intent intent = new Intent(BROADCAST_CATALOG_CHANGED);
        intent.putExtra(BROADCAST_CATALOG_CHANGED, "catalog has changed");
        broadcaster.sendBroadcast(intent);
    }
}
