/*
 * Pairs the barcode scan screen's view and presenter interfaces. The presenter attaches to a view,
 * which receives it through setPresenter, and reports lookup results through the show methods here
 * and order edit results through the methods inherited from EditOrderView.
 */
package ch.abacus.android.abaorder.feature.barcode;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import ch.abacus.android.abaorder.data.catalog.Catalog;
import ch.abacus.android.abaorder.data.catalog.ProductSearchResult;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderView;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

public interface BarcodeScanContract {

    interface View extends BaseView<Presenter>, EditOrderView {

        void showProductFeedback(@NonNull ProductSearchResult productSearchResult);

        void showProductNotFound(String scannedBarcode);

        void showEmptyBarcode();

    }

    interface Presenter extends BasePresenter<View> {

        void attach(@NonNull View barcodeScanView);

        void detach();

        /**
         * Accepts null; an empty or null barcode leads to showEmptyBarcode rather than a lookup.
         */
        void findProductByBarcode(@Nullable String barcode);

        /**
         * The quantity is passed as text, in the same form the view displays it.
         */
        void addPositionByProduct(@NonNull Product product, @NonNull String quantity);

        void tryDownloadProductFullImage(@NonNull Catalog catalog, @NonNull Product product, @NonNull ImageView imageView);

    }

}
