package ch.abacus.android.abaorder.feature.editposition;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

import com.couchbase.lite.LiveQuery;

import java.util.Date;

/**
 * MVP contract between the edit position screen and its presenter.
 */
public interface EditPositionContract {

    interface View extends BaseView<Presenter> {

        /**
         * Fills the fields from the loaded position.
         */
        void showPosition(@NonNull Position position);

        /** Shows or hides the fields the order's configuration and type allow. */
        void configureUi(@NonNull Order order);

        /**
         * Called after a successful delete; showCouldNotDeletePosition covers the failure.
         */
        void positionDeleted();

        void showOrderMissing();

        void showPositionMissing();

        void showCouldNotDeletePosition();
    }

    interface Presenter extends BasePresenter<View> {

        /**
         * Must be paired with detach, so the presenter stops calling a view that is gone.
         */
        void attach(@NonNull View editPositionView);

        void detach();

        /**
         * Takes the fields as the entered text, quantity included.
         */
        void savePosition(@NonNull String quantity, @NonNull String descriptionOne, @NonNull String descriptionTwo,
                          @NonNull String batchNumber, @NonNull String serialNumber);

        void saveDate(Date date);

        boolean isServicePosition(Position position);

        void saveEmployee(@NonNull Employee employee);

        /**
         * Accepts null, unlike saveEmployee.
         */
        void saveServiceObject(@Nullable ServiceObject serviceObject);

        void deletePosition();

        boolean isSalesOrder();

        boolean isServiceOrder();

        Date getDate();

        String getQuantity();

        /** Null until the order has loaded. */
        @Nullable
        LiveQuery getAllEmployeeLiveQuery();

        /** Null until the order has loaded, or when the order lacks the address its objects hang on. */
        @Nullable
        LiveQuery getAllServiceObjectLiveQuery();

        /**
         * Never null, even before the order has loaded, unlike the live queries above.
         */
        @NonNull
        ModelMapper<Employee> getEmployeeModelMapper();

        @NonNull
        ModelMapper<ServiceObject> getServiceObjectModelMapper();
    }
}
