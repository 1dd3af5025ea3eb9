package ch.abacus.android.abaorder.feature.catalogs;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.notification.Notification;
import ch.abacus.android.abaorder.data.notifier.ModelNotifier;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.feature.organizations.domain.usecase.OrganizationPreconditionView;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

import com.couchbase.lite.LiveQuery;

/**
 * MVP contract between a screen listing the catalogs of the active organization (the catalogs
 * screen, the catalog choice of the add product screen) and its presenter.
 */
public interface CatalogsContract {

    /**
     * Also an OrganizationPreconditionView, so downloads and refreshes of an organization that is
     * not linked or not connected are reported here.
     */
    interface View extends BaseView<Presenter>, OrganizationPreconditionView {

        void showNoNetworkAvailable();

        /**
         * Called once a download is started, so the view can redraw that catalog.
         */
        void startDownloadingCatalog(@NonNull Catalog catalog);

        /**
         * Called after the local file is gone; the catalog itself is still listed.
         */
        void catalogDeleted(@NonNull Catalog catalog);

    }

    interface Presenter extends BasePresenter<View> {

        /**
         * Organizations that are not linked or not connected are reported through the
         * OrganizationPreconditionView methods instead.
         */
        void downloadCatalog(@NonNull Catalog catalog);

        void deleteLocalCatalog(@NonNull Catalog catalog);

        /**
         * Asks the server for new catalogs through a REFRESH_CATALOGS task.
         */
        void refreshCatalogs();

        ModelNotifier<Task> getRefreshCatalogsTaskNotifier();

        ModelNotifier<Notification> getStaleCatalogsNotificationNotifier();

        /**
         * A live query over all catalogs; the catalogs screen sets it again on every resume.
         */
        LiveQuery getAllCatalogLiveQuery();

        ModelMapper<Catalog> getModelMapper();

        /**
         * May be null; the catalogs screen then closes at once.
         */
        Organization getActiveOrganization();

        /**
         * Decides whether a catalog counts as downloaded; a click on a catalog not downloaded yet
         * starts a download.
         */
        @NonNull
        CatalogFileStore getCatalogFileStore();

    }

}
