/*
 * Processes the catalog downloads that the download manager reports, in a background AsyncTask.
 * For each successful download it finds the catalogs whose URL matches and checks that the local
 * file opens as a catalog database. It then copies the file into each catalog's folder, updates
 * the organization's active catalog and cleans up the catalog files. The download and its
 * temporary file are removed only once every matching catalog has been copied. Failed, running,
 * pending and paused downloads are only logged, and a local broadcast tells listeners after each
 * change and at the end of every run.
 */
package ch.abacus.android.abaorder.feature.catalogs.job;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.catalog.sqlite.CatalogDatabase;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.feature.catalogs.dagger.DaggerCatalogCompletedTaskComponent;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogOrganizationId;
import ch.abacus.android.abaorder.util.android.resolver.DownloadManagerResolver;

import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class CatalogCompletedTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = CatalogCompletedTask.class.getName();

    public static final String BROADCAST_CATALOG_CHANGED = TAG + ":broadcastCatalogChanged";

    /**
     * Package-private so the members injector in this package can assign them; the constructor
     * fills them before any other method runs.
     */
    @Inject CatalogsRepository catalogsRepository;
    @Inject CatalogDownloadManager catalogDownloadManager;
    @Inject PreferenceManager preferenceManager;
    @Inject CatalogFileStore catalogFileStore;

    /**
     * Read once in the constructor; when false, doInBackground skips all download handling.
     */
    private final boolean isDownloadMangerEnabled;
    private LocalBroadcastManager broadcaster;

    /**
     * The application must be an AbaOrderApplication, since its application component builds the
     * injector; any other Application fails the cast.
     */
    public CatalogCompletedTask(@NonNull Application application) {
        DaggerCatalogCompletedTaskComponent.builder()
                .applicationComponent(((AbaOrderApplication) application).getApplicationComponent())
                .build()
                .inject(this);
        this.broadcaster = LocalBroadcastManager.getInstance(application);
        this.isDownloadMangerEnabled = DownloadManagerResolver.isDownloadMangerEnabled(application);
        if (!isDownloadMangerEnabled) {
            Log.d(TAG, "Download manager is disabled.");
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        if (isDownloadMangerEnabled) {
            handleSccessfulDownloads();
            handleFailedDownloads();
            showStatus(DownloadManager.STATUS_RUNNING, "running");
            showStatus(DownloadManager.STATUS_PENDING, "pending");
            showStatus(DownloadManager.STATUS_PAUSED, "paused");
        }

        // Sent even when the download manager is disabled, so listeners refresh after every run;
        // the result is always true.
        notifyCatalogChanged();
        return true;
    }

    private void handleSccessfulDownloads() {
        for (Long downloadId : catalogDownloadManager.getAllCatalogIds(DownloadManager.STATUS_SUCCESSFUL)) {
            List<Catalog> catalogs = getDownloadedCatalogs(downloadId);
            if (catalogs.isEmpty()) {
                Log.d(TAG, "Catalog downloaded, but no catalog exist.");
                // No catalog needs this download, so it is dropped and the loop moves on to later
                // successful downloads.
                catalogDownloadManager.removeDownload(downloadId);
                continue;
            }

            File catalogFile = verifyDownloadedCatalog(downloadId);
            if (catalogFile == null) {
                // A bad file is skipped so the remaining downloads are still processed.
                continue;
            }

            boolean allCopied = true;
            for (Catalog catalog : catalogs) {
                Date now = new Date();
                // The expiry, existing-file and size checks below only log, and the copy goes
                // ahead in each case.
                if (catalog.getExpireAt().before(now)) {
                    Log.d(TAG, "Downloaded catalog " + catalog.getLabel() + " is expired.");
                }

                if (catalogFileStore.catalogExists(catalog)) {
                    Log.d(TAG, "Downloaded catalog exists already in the catalog file store.");
                }

                if (catalogFile.length() != catalog.getFileSize()) {
                    Log.d(TAG, "Wrong catalog file size: should " + catalog.getFileSize() + " is " + catalogFile.length());
                }

                try {
                    // On failure the download and its file are kept, so the copy is retried on the
                    // next run.
                    catalogFileStore.copyToCatalogFolder(catalog, catalogFile);
                } catch (IOException e) {
                    Log.d(TAG, "Could not move catalog file from temporary file to source file.", e);
                    Crashlytics.logException(e);
                    allCopied = false;
                    // Skips the active-catalog update and the cleanup for this catalog only; the
                    // other catalogs of the same download are still copied.
                    continue;
                }

                String organizationId = CatalogOrganizationId.getId(catalog);

                Catalog activeCatalog = preferenceManager.getActiveCatalog(organizationId);

                // The new catalog replaces the active one only if the organization already has
                // one; an organization with no active catalog gets none set here.
                if (activeCatalog != null) {
                    preferenceManager.setActiveCatalog(catalog);
                }

                catalogFileStore.cleanUpCatalogs(organizationId, catalogsRepository.getAllCatalogs(organizationId));
            }

            // Example: download 7 matches catalogs A and B, and A copies but B throws; download 7
            // and its file stay, and on the next run both A and B are copied again.
            if (!allCopied) {
                continue;
            }

            catalogDownloadManager.removeDownload(downloadId);

            // Deletes the downloaded temporary file only after its download entry is removed, once
            // its content is in every catalog folder.
            catalogFileStore.deleteCatalog(catalogFile.getPath());

            notifyCatalogChanged();
        }
    }

    private void handleFailedDownloads() {
        // Failed downloads are logged with their reason but are neither removed nor retried here.
        for (Long downloadId : catalogDownloadManager.getAllCatalogIds(DownloadManager.STATUS_FAILED)) {
            int reason = catalogDownloadManager.getFailureReason(downloadId);
            Log.d(TAG, "Download with id " + downloadId + " failed - reason " + reason);
        }
    }

    private void showStatus(int status, String statusName) {
        for (Long downloadId : catalogDownloadManager.getAllCatalogIds(status)) {
            Log.d(TAG, "Download with id " + downloadId + statusName);
        }
    }

    @NonNull
    private List<Catalog> getDownloadedCatalogs(long downloadId) {
        // Matching is exact string equality between the download's URI and each catalog URL, over
        // the catalogs of all organizations; the list may hold several catalogs or none.
        String downloadedUrl = catalogDownloadManager.getCatalogDownloadUri(downloadId);
        Log.d(TAG, "Finished catalog download: " + downloadedUrl);
        List<Catalog> allCatalogs = catalogsRepository.getAllCatalogs();
        List<Catalog> downloadedCatalogs = new ArrayList<>();
        for (Catalog catalog : allCatalogs) {
            if (downloadedUrl.equals(catalog.getUrl().toString())) {
                Log.d(TAG, "Catalog found with unique id " + catalog.getUniqueId() + " for download id " + downloadId);
                downloadedCatalogs.add(catalog);
            }
        }
        return downloadedCatalogs;
    }

    @Nullable
    private File verifyDownloadedCatalog(long downloadId) {
        // A missing local URI, or a file that fails to open as a database, has already removed the
        // download when null comes back; a database that opens but fails verifyCatalog leaves the
        // download in place.
        String catalogFileUri = catalogDownloadManager.getCatalogLocalUri(downloadId);
        if (!verifyDownloadedCatalog(downloadId, catalogFileUri)) {
            Log.e(TAG, "Downloaded catalog uri verify failed.");
            return null;
        }

        Uri synchedCatalogUri = Uri.parse(catalogFileUri);
        File file = new File(synchedCatalogUri.getPath());
        if (!verifyDownloadedCatalogDatabase(downloadId, file)) {
            Log.e(TAG, "Downloaded catalog database verify failed " + catalogFileUri);
            return null;
        }

        return file;
    }

    private boolean verifyDownloadedCatalog(long downloadId, @Nullable String catalogFileUri) {
        // isEmpty is true for both null and "", so either one drops the download and notifies
        // listeners.
        if (StringUtils.isEmpty(catalogFileUri)) {
            Log.d(TAG, "Local downloaded catalog uri is null or zero");
            catalogDownloadManager.removeDownload(downloadId);
            notifyCatalogChanged();
            return false;
        }

        return true;
    }

    private boolean verifyDownloadedCatalogDatabase(long downloadId, @NonNull File file) {
        // When the database opens, verifyCatalog's result decides validity; close runs on both
        // paths, so the file is released before it may be deleted.
        boolean isValid = true;
        CatalogDatabase catalogDatabase = new CatalogDatabase(file.getPath());
        try {
            // A file that cannot be opened, or opens but is no database, throws an SQLiteException.
            catalogDatabase.open();
            isValid = catalogDatabase.verifyCatalog();
            catalogDatabase.close();
        } catch (SQLiteException e) {
            Log.e(TAG, "Could not open database", e);
            catalogDatabase.close();
            catalogDownloadManager.removeDownload(downloadId);
            // The invalid file is deleted together with its download, so it is not checked again.
            catalogFileStore.deleteCatalog(file.getPath());
            notifyCatalogChanged();
            isValid = false;
        }

        return isValid;
    }

    private void notifyCatalogChanged() {
        // The action and the extra key are the same string; LocalBroadcastManager keeps the
        // broadcast inside this app's process, and listeners may get several per run.
        Intent intent = new Intent(BROADCAST_CATALOG_CHANGED);
        intent.putExtra(BROADCAST_CATALOG_CHANGED, "catalog has changed");
        broadcaster.sendBroadcast(intent);
    }

}
