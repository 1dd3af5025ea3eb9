/*
 * Robolectric tests of the catalog features for the organization CatalogFixture makes active. They
 * cover the content provider's product queries and CatalogsActivity's list, with picking,
 * downloading and deleting. They also cover the refresh banner, the path from a finished download
 * through CatalogCompletedTask, and CatalogSyncAdapter's cleanup. Downloads are simulated through
 * ShadowDownloadManager. completeDownload writes the file for the newest running request, marks it
 * successful, broadcasts DOWNLOAD_COMPLETE and drains the main looper, and then runCompletedTask
 * runs the completion work directly. Each test builds its own organization, catalog documents and
 * files.
 */
package ch.abacus.android.abaorder.feature.catalogs;

import android.accounts.Account;
import android.app.DownloadManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.notification.NotificationId;
import ch.abacus.android.abaorder.data.notification.NotificationType;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TaskId;
import ch.abacus.android.abaorder.feature.catalogs.job.CatalogCompletedTask;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.provider.CatalogsContentProvider;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFile;
import ch.abacus.android.abaorder.feature.catalogs.sync.CatalogSyncAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static ch.abacus.android.abaorder.feature.addeditorganization.OrganizationFixture.await;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.catalog;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.graph;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.install;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.installDownloadManager;
import static ch.abacus.android.abaorder.feature.catalogs.CatalogFixture.organization;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Managing the catalogs of the active organization, their downloads and sync, and the catalogs
 * content provider.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogsTest {

    /**
     * A product as CatalogFixture.write expects it: type A, article number M-100, barcode 761,
     * search name "Brenner Düse", unit Stk.
     */
    private static final String[] BRENNER = {"A", "M-100", "761", "Brenner Düse", "Stk"};

    @Test
    public void theContentProviderAnswersProductsByTypeAndSearch() {
        final Organization organization = organization();
        final Catalog catalog = catalog(organization, "shop1", "Heizung");
        install(catalog, BRENNER, new String[]{"A", "M-200", "762", "Ölfilter", "Stk"}, new String[]{"B", "S-1", "", "Wartung", "h"});

        final String fileName = CatalogFile.getFileName(catalog);
        // Of the three rows two have type A, so the type query gives 2 and the unfiltered query
        // gives 3. Searching "brenn" within type A matches only "Brenner Düse", giving 1. The only
        // type B row is "Wartung", so the same search within B gives 0.
        assertEquals(2, count(CatalogsContentProvider.createAllProductsByTypeUrl(organization.getUniqueId(), fileName, "A")));
        assertEquals(3, count(CatalogsContentProvider.createAllProductsUrl(organization.getUniqueId(), fileName)));
        assertEquals(1, count(CatalogsContentProvider.createSearchQueryUrl(organization.getUniqueId(), fileName, "A", "brenn")));
        assertEquals(0, count(CatalogsContentProvider.createSearchQueryUrl(organization.getUniqueId(), fileName, "B", "brenn")));
    }

    @Test
    public void listsPicksDownloadsAndDeletesCatalogs() throws Exception {
        installDownloadManager();
        final Organization organization = organization();
        final Catalog heizung = catalog(organization, "shop1", "Heizung");
        final Catalog sanitaer = catalog(organization, "shop2", "Sanitär");
        // Only Heizung gets a file, so the two rows show one downloaded state and one
        // not-downloaded state.
        final File file = install(heizung, BRENNER);

        final RecyclerView list = open().findViewById(R.id.catalog_list);
        // The list fills asynchronously, so the test waits until both catalog documents have rows.
        await(() -> list.getChildCount() == 2);
        assertEquals("Heizung", text(list, 0, R.id.list_row_catalog_label));
        // The installed catalog shows the document's file size of 8192 bytes as 8.19 kB, while
        // Sanitär, which has no file, shows "Not downloaded".
        assertEquals("Size: 8.19 kB", text(list, 0, R.id.list_row_catalog_state));
        assertEquals("Not downloaded", text(list, 1, R.id.list_row_catalog_state));

        list.getChildAt(0).performClick();
        // The active catalog is already stored when the click returns, while the row's active
        // marker only appears after the list refreshes, hence the await below.
        assertEquals("shop1", graph().getSharedPreferenceManager().getActiveCatalog(organization).getUniqueId());
        await(() -> list.getChildAt(0).findViewById(R.id.list_row_catalog_active).isShown());

        list.getChildAt(1).findViewById(R.id.list_row_catalog_download).performClick();
        // The download button enqueues the catalog URL; the pending list must hold exactly
        // Sanitär's URL and nothing else.
        assertEquals(Collections.singletonList(sanitaer.getUrl().toString()),
                graph().provideCatalogDownloadManager().getAllCatalogDownloads(DownloadManager.STATUS_PENDING));

        list.getChildAt(0).findViewById(R.id.list_row_catalog_delete).performClick();
        // Deleting removes the file, and the row goes back to the not-downloaded state once the
        // list refreshes.
        await(() -> "Not downloaded".equals(text(list, 0, R.id.list_row_catalog_state)));
        assertFalse(file.exists());
    }

    @Test
    public void refreshWritesTheTaskAndTheBannerTellsOfItAndOfStaleCatalogs() throws Exception {
        final Organization organization = organization();
        final CatalogsActivity activity = open();
        final TextView message = activity.findViewById(R.id.cloud_notification_message_text);
        final TextView details = activity.findViewById(R.id.cloud_notification_message_details);

        // onRefresh is called directly, just as the pull-to-refresh gesture would call it.
        activity.onRefresh();

        // A refresh writes a REFRESH_CATALOGS task for the organization, and the banner then shows
        // it as pending.
        await(() -> graph().provideTasksRepository().get(TaskId.from("abaservice", organization, null, Task.Operation.REFRESH_CATALOGS)) != null);
        await(() -> message.isShown() && details.getText().toString().startsWith("Pending since"));
        assertEquals("Catalogs will be updated.", message.getText().toString());

        // A STALE_CATALOGS notification document written through the mapper must change the banner
        // details to mention the last successful synchronization.
        final Notification notification = new Notification();
        notification.setId(NotificationId.from("abaservice", organization, Notification.Reason.STALE_CATALOGS));
        notification.setType(NotificationType.getDocumentType("abaservice"));
        notification.setSchemaVersion(1);
        notification.setReason(Notification.Reason.STALE_CATALOGS);
        notification.setStaleSince(new Date());
        graph().provideNotificationMapper().mapModelToDocument(graph().getDatabase().getDocument(notification.getId()), notification);

        await(() -> details.getText().toString().contains("last successful synchronization"));
    }

    @Test
    public void aCompletedDownloadIsCheckedStoredAndMadeTheActiveCatalog() throws Exception {
        installDownloadManager();
        final Organization organization = organization();
        final Catalog old = catalog(organization, "shop1", "Heizung 2023");
        install(old, BRENNER);
        // An older catalog is installed and active, so the test can see the completed download
        // take over as the active catalog.
        graph().getSharedPreferenceManager().setActiveCatalog(old);
        final Catalog catalog = catalog(organization, "shop2", "Heizung 2024");
        graph().provideCatalogDownloadManager().enqueue(catalog, true, false);

        // The download's destination gets a valid catalog file written by the fixture.
        final File downloaded = completeDownload(file -> CatalogFixture.write(file, BRENNER));
        final JobScheduler jobScheduler = (JobScheduler) RuntimeEnvironment.getApplication().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Receiving the broadcast must schedule a job with id 1; the test then runs that job's
        // work itself.
        assertNotNull(jobScheduler.getPendingJob(1));
        runCompletedTask();

        assertTrue(graph().getCatalogFileStore().catalogExists(catalog));
        assertEquals("shop2", graph().getSharedPreferenceManager().getActiveCatalog(organization).getUniqueId());
        // After a successful completion the request is gone from the download manager, and the
        // downloaded file is no longer at its destination.
        assertEquals(0, downloads().getRequestCount());
        assertFalse(downloaded.exists());
    }

    @Test
    public void aDownloadThatIsNoCatalogIsNotStored() throws Exception {
        installDownloadManager();
        final Organization organization = organization();
        final Catalog catalog = catalog(organization, "shop1", "Heizung");
        final CatalogDownloadManager catalogDownloadManager = graph().provideCatalogDownloadManager();

        catalogDownloadManager.enqueue(catalog, true, false);
        // An HTML body stands for a server error page that was saved in place of an SQLite file.
        completeDownload(file -> {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write("<html>Not found</html>".getBytes("UTF-8"));
            }
        });
        runCompletedTask();
        assertFalse(graph().getCatalogFileStore().catalogExists(catalog));
        // Even the rejected download must be removed from the download manager.
        assertEquals("the download is dropped", 0, downloads().getRequestCount());

        catalogDownloadManager.enqueue(catalog, true, false);
        completeDownload(file -> {
            // This is valid SQLite, but its PRODUCTS table lacks the catalog columns, so it must
            // fail the content check too.
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(file, null);
            database.execSQL("CREATE TABLE PRODUCTS (ID INTEGER PRIMARY KEY, TYPE TEXT)");
            database.close();
        });
        runCompletedTask();
        assertFalse("a database without the catalog columns is not stored", graph().getCatalogFileStore().catalogExists(catalog));

        // After two rejected downloads, a good download of another catalog still has to be stored.
        final Catalog next = catalog(organization, "shop2", "Sanitär");
        catalogDownloadManager.enqueue(next, true, false);
        completeDownload(file -> CatalogFixture.write(file, BRENNER));
        runCompletedTask();
        assertTrue("a bad download holds up no later one", graph().getCatalogFileStore().catalogExists(next));
    }

    @Test
    public void theSyncDownloadsMissingCatalogsAndRemovesOldOnesAndThoseOfDeletedOrganizations() throws Exception {
        installDownloadManager();
        final Organization organization = organization();
        final File present = install(catalog(organization, "shop1", "Heizung"), BRENNER);
        final Catalog missing = catalog(organization, "shop2", "Sanitär");
        // A catalog file in the same directory that has no catalog document, which the sync should
        // delete.
        final File old = new File(present.getParentFile(), "old.sqlite");
        CatalogFixture.write(old, BRENNER);
        // A second organization() call also makes this organization the active one.
        final Organization deleted = organization();
        final File deletedCatalog = install(catalog(deleted, "shop3", "Alt"), BRENNER);
        deleted.setStatus(Organization.Status.DELETION_REQUESTED);
        // Marking the organization DELETION_REQUESTED and saving it means the sync should remove
        // its catalog file.
        graph().getOrganizationRepository().updateDocument(deleted);

        // The sync adapter is built from the graph's parts and run synchronously; the SyncResult
        // is not checked afterwards.
        new CatalogSyncAdapter(RuntimeEnvironment.getApplication(), graph().getCatalogFileStore(),
                graph().provideCatalogDownloadManager(), graph().providesNetworkInfo())
                .onPerformSync(new Account("anna", "ch.abacus.android.abaservice.account"), new Bundle(),
                        "ch.abacus.android.abaservice.provider.catalogs", null, new SyncResult());

        // Only the catalog with no file is queued for download. The installed one stays, while the
        // orphan file and the deleted organization's file are removed.
        assertEquals(Collections.singletonList(missing.getUrl().toString()),
                graph().provideCatalogDownloadManager().getAllCatalogDownloads(DownloadManager.STATUS_PENDING));
        assertTrue(present.exists());
        assertFalse(old.exists());
        assertFalse(deletedCatalog.exists());
    }

    /**
     * Unlike the standard functional interfaces, this one lets the lambdas throw checked
     * exceptions from file and database I/O.
     */
    private interface FileWriter {
        void write(File file) throws Exception;
    }

    private static ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
    }

    /**
     * Finishes the newest download the way the system does: the file at its destination, the
     * status, the DOWNLOAD_COMPLETE broadcast to the app.
     */
    private static File completeDownload(FileWriter content) throws Exception {
        final List<Long> ids = graph().provideCatalogDownloadManager().getAllCatalogIds(DownloadManager.STATUS_RUNNING);
        // The newest download is taken to be the last id in the running list; if nothing is
        // running, ids.get(-1) throws.
        final long id = ids.get(ids.size() - 1);
        final DownloadManager.Request request = downloads().getRequest(id);
        // The file is written exactly where the request told the system to save it.
        final File file = new File(shadowOf(request).getDestination().getPath());
        // The destination directory may not exist yet, so it is created before the file is
        // written.
        file.getParentFile().mkdirs();
        content.write(file);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Draining the main looper delivers the broadcast to the app's receiver before the helper
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
        return file;
    }

    /** What CatalogCompletedJob runs. */
    private static void runCompletedTask() throws Exception {
        // get() blocks until the task's background work is done; the looper is then drained so
        // that main-thread work posted by the task has also run before the assertions.
        new CatalogCompletedTask(RuntimeEnvironment.getApplication()).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CatalogsActivity open() {
        return Robolectric.buildActivity(CatalogsActivity.class).setup().get();
    }

    private static String text(RecyclerView list, int position, int id) {
        // Positions are child views of the RecyclerView, so they count only rows that are laid
        // out.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static int count(String url) {
        // The cursor is closed by try-with-resources once its row count has been read.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(url), null, null, null, null)) {
            return cursor.getCount();
        }
    }
}
