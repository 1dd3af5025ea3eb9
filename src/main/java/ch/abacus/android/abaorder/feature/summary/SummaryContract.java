package ch.abacus.android.abaorder.feature.summary;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrderView;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

/**
 * MVP contract between the order summary (service report) screen and its presenter.
 */
public interface SummaryContract {

    /**
     * Also an UploadOrderView, since saving the report uploads the order.
     */
    interface View extends BaseView<Presenter>, UploadOrderView {

        /**
         * A null html means the transformation failed.
         */
        void showSummary(String html);

        void finalReportError();
    }

    interface Presenter extends BasePresenter<View> {

        void attach(View summaryView);

        void detach();

        /**
         * The order as last rendered; null until the preview is shown.
         */
        @Nullable
        Order getOrder();

        /**
         * The order is passed in so the saved report matches the one previewed. Place and date,
         * name and signature may be empty.
         */
        void saveReport(@NonNull Order order, @Nullable String placeAndDate, @Nullable String name, @Nullable String signature);
    }
}
