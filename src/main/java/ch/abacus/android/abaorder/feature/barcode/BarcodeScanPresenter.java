/*
 * Looks up products by barcode and adds them as order positions, running each as a use case
 * through UseCaseHandler and reporting results to the attached view. The order document id and
 * collaborators are injected and fixed for the presenter's lifetime, while the active organization
 * is read again on every request. findProductByBarcode with an empty barcode, addPositionByProduct
 * and detach all use the view directly, so they belong between attach and detach. Lookup results,
 * by contrast, check for a detached view when they arrive.
 */
package ch.abacus.android.abaorder.feature.barcode;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.ImageView;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.CatalogProductsRepository;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductFullImageLoader;
import ch.abacus.android.abaorder.feature.order.usecase.AddPositionByProduct;
import ch.abacus.android.abaorder.feature.order.usecase.FindProductByBarcode;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderCallback;
import ch.abacus.android.abaorder.util.usecase.UseCase;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import java.util.Date;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class BarcodeScanPresenter implements BarcodeScanContract.Presenter {

    private static final String TAG = BarcodeScanPresenter.class.getName();

    @NonNull
    private final OrdersRepository ordersRepository;

    @NonNull
    private final String orderDocumentId;

    @NonNull
    private final CatalogProductsRepository catalogProductsRepository;

    @NonNull
    private final UseCaseHandler useCaseHandler;

    @NonNull
    private final OrderManager orderManager;

    @NonNull
    private final OrganizationManager organizationManager;

    @NonNull
    private final ProductFullImageLoader productFullImageLoader;

    @Nullable
    private BarcodeScanContract.View barcodeScanView;

    /**
     * Only stores its collaborators; no work starts until a request method is called.
     */
    @Inject
    public BarcodeScanPresenter(@NonNull OrdersRepository ordersRepository,
                          @NonNull String orderDocumentId,
                          @NonNull CatalogProductsRepository catalogProductsRepository,
                          @NonNull UseCaseHandler useCaseHandler,
                          @NonNull OrderManager orderManager,
                          @NonNull OrganizationManager organizationManager,
                          @NonNull ProductFullImageLoader productFullImageLoader) {

        this.ordersRepository = ordersRepository;
        this.orderDocumentId = orderDocumentId;
        this.catalogProductsRepository = catalogProductsRepository;
        this.useCaseHandler = useCaseHandler;
        this.orderManager = orderManager;
        this.organizationManager = organizationManager;
        this.productFullImageLoader = productFullImageLoader;
    }

    @Override
    public void start() {
    }

    @Override
    public void attach(@NonNull BarcodeScanContract.View barcodeScanView) {
        this.barcodeScanView = barcodeScanView;
        // Links both directions, so the view can call back into this presenter.
        this.barcodeScanView.setPresenter(this);
    }

    @Override
    public void detach() {
        // Must follow attach; it clears the link in both directions.
        barcodeScanView.setPresenter(null);
        this.barcodeScanView = null;
    }

    @Override
    public void findProductByBarcode(@Nullable String barcode) {
        // An empty or null barcode only shows the empty notice; no lookup runs for it.
        if (StringUtils.isEmpty(barcode)) {
            barcodeScanView.showEmptyBarcode();
            return;
        }
        Log.d(TAG, "Find product by barcode " + barcode);

        // Uses whichever organization is active at the moment of the request.
        Organization organization = organizationManager.getActiveOrganization();
        // A new use case instance is created for every lookup.
        FindProductByBarcode findProductByBarcode = new FindProductByBarcode(catalogProductsRepository);
        FindProductByBarcode.RequestValues requestValues = new FindProductByBarcode.RequestValues(organization, barcode);

        useCaseHandler.execute(findProductByBarcode, requestValues, new FindProductByBarcodeCallback());
    }

    @Override
    public void addPositionByProduct(@NonNull Product product, @NonNull String quantity) {
        Log.d(TAG, "Add product " + product.getArticleNumber());

        // The position is stamped with the time of this call.
        Organization organization = organizationManager.getActiveOrganization();
        AddPositionByProduct addPositionByProduct = new AddPositionByProduct(orderManager,
                ordersRepository);
        AddPositionByProduct.AddPositionByProductRequestValues requestValues = new AddPositionByProduct.AddPositionByProductRequestValues(
                organization, orderDocumentId, product, quantity, new Date());

        // The callback is given the view as it is at the time of this call, and the edit outcome
        // is reported through it.
        useCaseHandler.execute(addPositionByProduct, requestValues, new EditOrderCallback<>(barcodeScanView));
    }

    @Override
    public void tryDownloadProductFullImage(@NonNull Catalog catalog,
                                            @NonNull Product product,
                                            @NonNull ImageView imageView) {
        // Delegates the download to the loader, which works on the given ImageView.
        productFullImageLoader.tryDownloadImage(catalog, product, imageView);
    }

    /**
     * Reads barcodeScanView when the answer arrives, not when the request was made.
     */
    private class FindProductByBarcodeCallback implements UseCase.UseCaseCallback<FindProductByBarcode.ResponseValue> {

        @Override
        public void onSuccess(@NonNull FindProductByBarcode.ResponseValue responseValue) {
            // The view may have been detached while the lookup was running; in that case the
            // result is dropped.
            if (barcodeScanView != null) {
                // A result without a product reports the barcode that was searched, so the user
                // sees which code failed.
                if (responseValue.hasProductResult()) {
                    barcodeScanView.showProductFeedback(responseValue.getProductSearchResult());
                } else {
                    barcodeScanView.showProductNotFound(responseValue.getSearchBarcode());
                }
            }
        }

        @Override
        public void onError(int errorMessageId) {

        }

    }

}
