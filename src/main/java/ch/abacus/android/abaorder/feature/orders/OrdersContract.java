package ch.abacus.android.abaorder.feature.orders;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderView;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrderView;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

import com.couchbase.lite.LiveQuery;

import java.util.Set;

/**
 * Contract between the order list and its presenter.
 */
public interface OrdersContract {

    /**
     * Also receives upload and edit outcomes through UploadOrderView and EditOrderView.
     */
    interface View extends BaseView<Presenter>, UploadOrderView, EditOrderView {

        /** Show the orders of the active board from the given live query. */
        void showOrders(@NonNull LiveQuery liveQuery);

        void showOrderDetails(@NonNull Order order);

        /** A single order was deleted; it can be restored with {@link Presenter#undoDeleteOrder()}. */
        void showOrderDeleted();

        void showOrdersDeleted();

        void showNoNetworkAvailable();
    }

    interface Presenter extends BasePresenter<View> {

        void attachView(View view);

        void detachView();

        void openOrderDetails(@NonNull Order order);

        void uploadOrder(@NonNull Order order);

        /**
         * Takes the document ids of the selected orders; the fragment passes its own copy of the
         * selection.
         */
        void uploadOrders(@NonNull Set<String> orderIds);

        void refreshOrders();

        void deleteOrder(@NonNull Order order);

        /**
         * The fragment offers undo only after a single delete, not after this bulk delete.
         */
        void deleteOrders(@NonNull Set<String> orderIds);

        void undoDeleteOrder();

        boolean isOutboxActive();

        OrdersActivity.ActiveOrderBoard getOrderBoard();

        /** Query the orders of the active board and show them. */
        void setOrderBoard();

        /**
         * Maps the live query's documents to orders for the list adapter.
         */
        ModelMapper<Order> getModelMapper();

        void completeMyWork();

        void completeAllWork();
    }
}
