/*
 * Wraps a catalog file deletion as a use case. executeUseCase takes the catalog from RequestValues
 * and calls CatalogFileStore.deleteCatalog. The store's boolean result picks the callback: true
 * gives onSuccess with a ResponseValue holding that same catalog, and false gives onError with
 * ERROR_COULD_NOT_DELETE_CATALOG. Nothing is thrown or retried here.
 */
package ch.abacus.android.abaorder.feature.catalogs.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.feature.catalogs.store.CatalogFileStore;
import ch.abacus.android.abaorder.util.usecase.UseCase;

/**
 * Use case that deletes the local file of a catalog (with its sidecar files) from the catalog file
 * store; the catalog document stays, so the catalog can be downloaded again.
 */
public class DeleteCatalog extends UseCase<DeleteCatalog.RequestValues, DeleteCatalog.ResponseValue> {

    /**
     * The one error code this use case reports, sent when the store returns false.
     */
    public static final int ERROR_COULD_NOT_DELETE_CATALOG = 1;

    @NonNull
    private final CatalogFileStore catalogFileStore;

    public DeleteCatalog(@NonNull CatalogFileStore catalogFileStore) {
        this.catalogFileStore = catalogFileStore;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        final Catalog catalog = requestValues.getCatalog();
        // Reads the callback once the store has finished, so the deletion and the report happen in
        // that order on the thread the use case runs on.
        if (catalogFileStore.deleteCatalog(catalog)) {
            // The response carries back the request's catalog, so the receiver can tell which
            // catalog lost its file.
            getUseCaseCallback().onSuccess(new ResponseValue(catalog));
        } else {
            getUseCaseCallback().onError(ERROR_COULD_NOT_DELETE_CATALOG);
        }
    }

    /**
     * Input of one run: the catalog whose file is removed.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        @NonNull
        private final Catalog catalog;

        public RequestValues(@NonNull Catalog catalog) {
            this.catalog = catalog;
        }

        @NonNull
        public Catalog getCatalog() {
            return catalog;
        }
    }

    /**
     * Output of a successful run: the same catalog instance given in the request.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        @NonNull
        private final Catalog catalog;

        public ResponseValue(@NonNull Catalog catalog) {
            this.catalog = catalog;
        }

        @NonNull
        public Catalog getCatalog() {
            return catalog;
        }
    }
}
