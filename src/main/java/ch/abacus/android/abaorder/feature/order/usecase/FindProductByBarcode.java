/*
 * Looks up a catalog product by a scanned barcode within the active organization and hands the
 * result to the callback. The repository is asked with the organization's id and the barcode.
 * Whatever comes back, including null or an empty result, is wrapped together with the searched
 * barcode in a ResponseValue. A miss is only logged, not reported as an error, and callers tell a
 * hit from a miss with ResponseValue.hasProductResult.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.catalog.CatalogProductsRepository;
import ch.abacus.android.abaorder.data.catalog.ProductSearchResult;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.util.usecase.UseCase;

public class FindProductByBarcode extends UseCase<FindProductByBarcode.RequestValues, FindProductByBarcode.ResponseValue> {
    private static final String TAG = FindProductByBarcode.class.getName();

    @NonNull
    private final CatalogProductsRepository catalogProductsRepository;

    public FindProductByBarcode(@NonNull CatalogProductsRepository catalogProductsRepository) {
        this.catalogProductsRepository = catalogProductsRepository;
    }

    @Override
    protected void executeUseCase(@NonNull final RequestValues requestValues) {

        final ProductSearchResult productSearchResult =
                catalogProductsRepository.getProduct(requestValues.getActiveOrganization().getId(), requestValues.getBarcode());

        // Covers both a null result and a result object that holds no product. Either case only
        // writes a debug log line and still falls through to onSuccess.
        if (productSearchResult == null || !productSearchResult.hasResult()) {
            Log.d(TAG, String.format("No product found with barcode %s", requestValues.getBarcode()));
        }
        final ResponseValue responseValue = new ResponseValue(requestValues.getBarcode(), productSearchResult);

        getUseCaseCallback().onSuccess(responseValue);
    }


    public static final class RequestValues implements UseCase.RequestValues {

        @NonNull
        private final Organization activeOrganization;
        /**
         * The barcode may be null; it is passed to the repository and into the response unchanged.
         */
        @Nullable
        private final String barcode;

        public RequestValues(@NonNull Organization activeOrganization,
                             @Nullable String barcode) {
            this.activeOrganization = activeOrganization;
            this.barcode = barcode;
        }

        @NonNull
        public Organization getActiveOrganization() {
            return activeOrganization;
        }

        @Nullable
        public String getBarcode() {
            return barcode;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        @Nullable
        private final String searchBarcode;
        @Nullable
        private final ProductSearchResult productSearchResult;

        public ResponseValue(@Nullable String searchBarcode, @Nullable ProductSearchResult productSearchResult) {
            this.searchBarcode = searchBarcode;
            this.productSearchResult = productSearchResult;
        }

        @Nullable
        public String getSearchBarcode() {
            return searchBarcode;
        }

        @Nullable
        public ProductSearchResult getProductSearchResult() {
            return productSearchResult;
        }

        /**
         * True only when a search result exists and itself reports a hit, so callers need no
         * separate null check on getProductSearchResult.
         */
        public boolean hasProductResult() {
            return productSearchResult != null && productSearchResult.hasResult();
        }
    }
}
