/*
 * Presents the catalog list for the active organization and turns user actions into work for other
 * components. A download first checks network availability, then the organization connection, then
 * whether that catalog is already downloading, and only then asks the download manager to enqueue.
 * A delete goes through a use case and also drops any download tracked for the catalog. A refresh
 * submits a task that the view follows through a task notifier. The view gets its live query,
 * mappers and file store from the getters, all scoped to the organization active at call time.
 */
package ch.abacus.android.abaorder.feature.catalogs;

import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogsRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.notification.NotificationId;
import ch.abacus.android.abaorder.data.notifier.ModelNotifier;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TaskId;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.catalogs.manager.CatalogDownloadManager;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.catalogs.usecase.DeleteCatalog;
import ch.abacus.android.abaorder.feature.organizations.domain.usecase.OrganizationPrecondition;
import ch.abacus.android.abaorder.feature.tasks.usecase.CreateTask;
import ch.abacus.android.abaorder.feature.tasks.usecase.TaskRequestValues;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.usecase.EmptyCallback;
import ch.abacus.android.abaorder.util.usecase.UseCase;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.Query;

import javax.inject.Inject;

public class CatalogsPresenter implements CatalogsContract.Presenter {

    /**
     * Log tag built from the fully qualified class name.
     */
    private static final String TAG = CatalogsPresenter.class.getName();

    @NonNull
    private final CatalogsRepository catalogsRepository;
    @NonNull
    private final CatalogFileStore catalogFileStore;
    @NonNull
    private final TasksRepository tasksRepository;
    @NonNull
    private final ConfigurationManager configurationManager;
    @NonNull
    private final ModelMapper<Notification> notificationModelMapper;
    @NonNull
    private final CatalogsContract.View catalogsView;
    @NonNull
    private final OrganizationManager organizationManager;
    @NonNull
    private final UseCaseHandler useCaseHandler;
    @NonNull
    private final NetworkInfo networkInfo;
    @NonNull
    private final OrganizationPrecondition organizationPrecondition;
    @NonNull
    private final CatalogDownloadManager catalogDownloadManager;

    @Inject
    public CatalogsPresenter(@NonNull CatalogsRepository catalogsRepository,
                             @NonNull CatalogFileStore catalogFileStore,
                             @NonNull TasksRepository tasksRepository,
                             @NonNull ModelMapper<Notification> notificationModelMapper,
                             @NonNull CatalogsContract.View catalogsView,
                             @NonNull ConfigurationManager configurationManager,
                             @NonNull OrganizationManager organizationManager,
                             @NonNull UseCaseHandler useCaseHandler,
                             @NonNull NetworkInfo networkInfo,
                             @NonNull CatalogDownloadManager catalogDownloadManager) {
        this.catalogsRepository = catalogsRepository;
        this.catalogFileStore = catalogFileStore;
        this.tasksRepository = tasksRepository;
        this.notificationModelMapper = notificationModelMapper;
        this.catalogsView = catalogsView;
        this.configurationManager = configurationManager;
        this.organizationManager = organizationManager;
        this.useCaseHandler = useCaseHandler;
        this.networkInfo = networkInfo;
        this.catalogDownloadManager = catalogDownloadManager;
        // Built here rather than injected, so it wraps the same organization manager the presenter
        // uses for its other lookups.
        this.organizationPrecondition = new OrganizationPrecondition(organizationManager);
        // Registers the presenter with the view as the last step, so every field is assigned
        // before the view can call back into it.
        this.catalogsView.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void downloadCatalog(@NonNull Catalog catalog) {
        // The network check comes first, so with no network the user gets the no-network message
        // and the organization check is never reached.
        if (!networkInfo.isNetworkAvailable()) {
            catalogsView.showNoNetworkAvailable();
            return;
        }

        // The precondition receives the view so it can report to it; the presenter itself only
        // stops here.
        if (!organizationPrecondition.isOrganizationConnected(catalogsView)) {
            return;
        }

        // A catalog whose download is already active is ignored, so repeated requests enqueue at
        // most one download for it.
        if (catalogDownloadManager.isActive(catalog)) {
            return;
        }

        Log.d(TAG, "Start download catalog " + catalog.getUniqueId());

        // The view is told before the enqueue so its downloading state appears at once.
        catalogsView.startDownloadingCatalog(catalog);
        catalogDownloadManager.enqueue(catalog, true, false);
    }

    @Override
    public void deleteLocalCatalog(@NonNull Catalog catalog) {
        Log.d(TAG, "Start delete local catalog " + catalog.getUniqueId());

        // The result reaches the view through DeleteCatalogCallBack, which reports the deleted
        // catalog on success.
        useCaseHandler.execute(new DeleteCatalog(catalogFileStore),
                new DeleteCatalog.RequestValues(catalog),
                new DeleteCatalogCallBack());

        // A null id means the download manager tracks no download for this catalog, so nothing is
        // removed.
        Long downloadId = catalogDownloadManager.getDownloadId(catalog);
        if (downloadId != null) {
            catalogDownloadManager.removeDownload(downloadId);
        }
    }

    @Override
    public void refreshCatalogs() {
        // Same guards in the same order as downloadCatalog, without the active-download check.
        if (!networkInfo.isNetworkAvailable()) {
            catalogsView.showNoNetworkAvailable();
            return;
        }

        if (!organizationPrecondition.isOrganizationConnected(catalogsView)) {
            return;
        }

        Log.d(TAG, "Refresh catalogs");

        CreateTask createTask = new CreateTask(tasksRepository, configurationManager);
        TaskRequestValues requestValues =
                new TaskRequestValues(organizationManager.getActiveOrganization(), Task.Operation.REFRESH_CATALOGS);
        // The callback discards the result; progress is followed instead through the notifier from
        // getRefreshCatalogsTaskNotifier.
        useCaseHandler.execute(createTask, requestValues, new EmptyCallback<>());
    }

    @Override
    public ModelNotifier<Task> getRefreshCatalogsTaskNotifier() {
        // Builds the id from the same active organization and REFRESH_CATALOGS operation that
        // refreshCatalogs submits, with null as the third part, and watches that task in the tasks
        // repository.
        String taskId = TaskId.from(
                "abaservice",
                organizationManager.getActiveOrganization(),
                null,
                Task.Operation.REFRESH_CATALOGS);
        return new ModelNotifier<>(tasksRepository, taskId);
    }

    @Override
    public ModelNotifier<Notification> getStaleCatalogsNotificationNotifier() {
        // Watches one stale-catalogs notification for the active organization, found by id among
        // the results of the catalogs repository's all-documents query and turned into a
        // Notification by the injected mapper.
        String notificationId = NotificationId.from(
                "abaservice",
                organizationManager.getActiveOrganization(),
                Notification.Reason.STALE_CATALOGS);
        Query allDocumentsQuery = catalogsRepository.createAllDocumentsQuery();
        return new ModelNotifier<>(allDocumentsQuery, notificationModelMapper, notificationId);
    }

    @Override
    public LiveQuery getAllCatalogLiveQuery() {
        // Scoped by the unique id of the organization active at call time; after a switch of
        // organization a new query is needed.
        Organization activeOrganization = organizationManager.getActiveOrganization();
        return catalogsRepository.getCatalogsLiveQuery(activeOrganization.getUniqueId());
    }

    @Override
    public ModelMapper<Catalog> getModelMapper() {
        return catalogsRepository.getModelMapper();
    }

    @Override
    public Organization getActiveOrganization() {
        return organizationManager.getActiveOrganization();
    }

    @Override
    @NonNull
    public CatalogFileStore getCatalogFileStore() {
        return catalogFileStore;
    }

    /**
     * Passes the catalog carried in the delete use case's response on to the view.
     */
    private class DeleteCatalogCallBack implements UseCase.UseCaseCallback<DeleteCatalog.ResponseValue> {

        @Override
        public void onSuccess(@NonNull DeleteCatalog.ResponseValue response) {
            catalogsView.catalogDeleted(response.getCatalog());
        }

        @Override
        public void onError(int errorId) {
        }

    }

}
