/*
 * Drives the orders screen: each view action becomes a use case run through the UseCaseHandler,
 * with a callback that reports the outcome back to the view. The list itself is a Couchbase Lite
 * LiveQuery whose key range depends on the outbox preference and the active organization. Two
 * fields carry state between calls: deletedOrder keeps the last single deletion so undoDeleteOrder
 * can recreate it, and uncompletedOrder keeps the order whose upload stopped at the technicians
 * check, which completeMyWork, completeAllWork and CompleteWorkCallBack need. The view can be
 * swapped or cleared with attachView and detachView. Only the delete callbacks check it for null.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderId;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.ping.PingRepository;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.order.usecase.CompleteAllWork;
import ch.abacus.android.abaorder.feature.order.usecase.CompleteMyWork;
import ch.abacus.android.abaorder.feature.order.usecase.CompleteWorkRequestValues;
import ch.abacus.android.abaorder.feature.order.usecase.CompleteWorkResponseValues;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderCallback;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderView;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.CheckPing;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.CreateOrder;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.DeleteOrders;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.UpdateOrder;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrders;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrdersCallBack;
import ch.abacus.android.abaorder.feature.organizations.domain.usecase.OrganizationPrecondition;
import ch.abacus.android.abaorder.feature.tasks.usecase.CreateTask;
import ch.abacus.android.abaorder.feature.tasks.usecase.TaskRequestValues;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.EmptyCallback;
import ch.abacus.android.abaorder.util.usecase.UseCase;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import com.couchbase.lite.LiveQuery;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public final class OrdersPresenter implements OrdersContract.Presenter {

    private static final String TAG = OrdersPresenter.class.getName();

    @NonNull
    private final OrdersRepository ordersRepository;

    @NonNull
    private final TasksRepository tasksRepository;

    @NonNull
    private final PingRepository pingRepository;

    /**
     * Set by the constructor and attachView, and cleared by detachView; openOrderDetails,
     * refreshOrders, setOrderBoard and the upload checks use it without a null check, so call
     * those only while a view is attached.
     */
    @Nullable
    private OrdersContract.View ordersView;

    @NonNull
    private final UseCaseHandler useCaseHandler;

    @NonNull
    private final PreferenceManager preferenceManager;

    @NonNull
    private final OrderManager orderManager;

    @NonNull
    private final OrganizationManager organizationManager;

    @NonNull
    private final ConfigurationManager configurationManager;

    @NonNull
    private final NetworkInfo networkInfo;

    @NonNull
    private final EventReporter eventReporter;

    /**
     * Holds only the most recent order given to deleteOrder; a second deletion overwrites it, and
     * undoDeleteOrder clears it, so each deletion can be undone at most once.
     */
    @Nullable
    private Order deletedOrder;

    /** The order whose upload last stopped because its technicians had not completed their work. */
    @Nullable
    private Order uncompletedOrder;

    @Inject
    OrdersPresenter(@NonNull OrdersRepository ordersRepository,
                    @NonNull TasksRepository tasksRepository,
                    @NonNull PingRepository pingRepository,
                    @NonNull OrdersContract.View orderView,
                    @NonNull UseCaseHandler useCaseHandler,
                    @NonNull PreferenceManager preferenceManager,
                    @NonNull OrderManager orderManager,
                    @NonNull OrganizationManager organizationManager,
                    @NonNull ConfigurationManager configurationManager,
                    @NonNull NetworkInfo networkInfo,
                    @NonNull EventReporter eventReporter) {

        this.ordersRepository = ordersRepository;
        this.tasksRepository = tasksRepository;
        this.pingRepository = pingRepository;
        this.ordersView = orderView;
        this.useCaseHandler = useCaseHandler;
        this.preferenceManager = preferenceManager;
        this.orderManager = orderManager;
        this.organizationManager = organizationManager;
        this.configurationManager = configurationManager;
        this.networkInfo = networkInfo;
        this.eventReporter = eventReporter;
        // Registers this presenter with the injected view so the view can call back; attachView
        // repeats this for a replacement view.
        ordersView.setPresenter(this);
    }

    @Override
    public void start() {

        // Shows the board first; the ping check that follows is fire-and-forget because its
        // EmptyCallback discards the result.
        setOrderBoard();

        checkPingDocument();
    }

    @Override
    public void attachView(OrdersContract.View view) {
        ordersView = view;
        ordersView.setPresenter(this);
    }

    @Override
    public void detachView() {
        ordersView = null;
    }

    @Override
    public void openOrderDetails(@NonNull Order order) {

        ordersView.showOrderDetails(order);
    }

    @Override
    public void uploadOrder(@NonNull Order order) {

        // Runs the checks in a fixed order, and the first one that fails ends the call. Each check
        // reports to the view itself, so this method only returns.
        final UploadOrders uploadOrders = new UploadOrders(ordersRepository, networkInfo, orderManager, organizationManager);

        if (!uploadOrders.isOrganizationConnected(ordersView)) {
            return;
        }

        if (!uploadOrders.verifyMandatoryProperties(order, ordersView)) {
            return;
        }

        // The order is remembered so a later completeMyWork or completeAllWork call knows which
        // order to complete and then retry.
        if (!uploadOrders.hasTechniciansCompletedThereWork(order, ordersView)) {
            uncompletedOrder = order;
            return;
        }

        // A true result means the summary was shown instead, so the upload waits for the user.
        if (uploadOrders.needsToShowOrderSummary(order, ordersView)) {
            return;
        }

        // The result is ignored on purpose: the upload is queued even without a network and only
        // the warning is shown.
        uploadOrders.isNetworkAvailable(ordersView); // just show warning

        final UploadOrders.UploadRequestValues requestValues = new UploadOrders.UploadRequestValues(Collections.singleton(order.getId()));

        eventReporter.reportSingleOrderUpload();

        useCaseHandler.execute(uploadOrders, requestValues, new UploadOrdersCallBack(ordersView));
    }

    /**
     * Bulk upload runs only the organization check and the network warning; the
     * mandatory-property, technicians and summary checks of uploadOrder are skipped for every id
     * in the set.
     */
    @Override
    public void uploadOrders(@NonNull Set<String> orderIds) {

        final UploadOrders uploadOrders = new UploadOrders(ordersRepository, networkInfo, orderManager, organizationManager);

        if (!uploadOrders.isOrganizationConnected(ordersView)) {
            return;
        }

        uploadOrders.isNetworkAvailable(ordersView); // just show warning

        final UploadOrders.UploadRequestValues requestValues = new UploadOrders.UploadRequestValues(orderIds);

        eventReporter.reportMultiOrdersUploaded(orderIds.size());

        useCaseHandler.execute(uploadOrders, requestValues, new UploadOrdersCallBack(ordersView));
    }

    @Override
    public void refreshOrders() {

        // A missing network is reported here before the organization check, so the user sees the
        // network message first.
        if (!networkInfo.isNetworkAvailable()) {
            ordersView.showNoNetworkAvailable();
            return;
        }

        final OrganizationPrecondition precondition = new OrganizationPrecondition(organizationManager);

        if (!precondition.isOrganizationConnected(ordersView)) {
            return;
        }

        Log.d(TAG, "Refresh orders");

        final CreateTask createTask = new CreateTask(tasksRepository, configurationManager);
        // Refreshing does not fetch orders directly; it records a REFRESH_ORDERS task for the
        // active organization, and the EmptyCallback ignores whether creating it worked.
        final TaskRequestValues requestValues = new TaskRequestValues(organizationManager.getActiveOrganization(), Task.Operation.REFRESH_ORDERS);
        useCaseHandler.execute(createTask, requestValues, new EmptyCallback<>());
    }

    @Override
    public void deleteOrder(@NonNull Order order) {

        // store order to allow recovery
        deletedOrder = order;

        // The update carries a bare Order holding only the id and the DELETION_REQUESTED status,
        // so the order is marked for deletion rather than removed here.
        final Order pseudoOrder = new Order();
        pseudoOrder.setId(order.getId());
        pseudoOrder.setStatus(Order.Status.DELETION_REQUESTED);

        final UpdateOrder updateOrder = new UpdateOrder(ordersRepository, orderManager);
        final UpdateOrder.RequestValues requestValues = new UpdateOrder.RequestValues(pseudoOrder);

        eventReporter.reportSingleOrderDelete();

        useCaseHandler.execute(updateOrder, requestValues, new DeleteOrderCallBack(ordersView));
    }

    /**
     * Bulk deletion calls DeleteOrders directly and keeps no copy, so undoDeleteOrder cannot
     * restore these orders.
     */
    @Override
    public void deleteOrders(@NonNull Set<String> orderIds) {

        final DeleteOrders deleteOrders = new DeleteOrders(ordersRepository);
        final DeleteOrders.DeleteRequestValues requestValues = new DeleteOrders.DeleteRequestValues(orderIds);

        eventReporter.reportMultiOrdersDeleted(orderIds.size());

        useCaseHandler.execute(deleteOrders, requestValues, new DeleteOrdersCallBack());
    }

    @Override
    public void undoDeleteOrder() {

        // Nothing is restored if no single deletion is pending or the order manager reports the
        // stored order as empty.
        if (deletedOrder == null || orderManager.isEmpty(deletedOrder)) {
            return;
        }

        final Organization organization = organizationManager.getActiveOrganization();
        // The restored order gets a fresh random unique id, and its id is rebuilt from
        // "abaservice", the active organization and that value, so it does not reuse the id that
        // was marked for deletion.
        final String uniqueOrderId = UUID.randomUUID().toString();
        deletedOrder.setUniqueId(uniqueOrderId);
        deletedOrder.setId(OrderId.from("abaservice", organization, deletedOrder.getUniqueId()));

        final CreateOrder createOrder = new CreateOrder(ordersRepository);
        final CreateOrder.CreateRequestValues requestValue
                = new CreateOrder.CreateRequestValues(deletedOrder);

        // Cleared before execution, so a repeated undo returns early; the request object already
        // holds the order.
        deletedOrder = null;

        useCaseHandler.execute(createOrder, requestValue, new UndoDeleteOrderCallBack());
    }

    @Override
    public boolean isOutboxActive() {
        return preferenceManager.isOutboxActive();
    }

    @Override
    public OrdersActivity.ActiveOrderBoard getOrderBoard() {
        return preferenceManager.getActiveOrderBoard();
    }

    @Override
    public void setOrderBoard() {

        // With the outbox active the board shows uploaded orders from the last month, newest
        // first; otherwise it shows created service orders between 2000-01-01 and 2200-12-31 in
        // ascending order.
        if (preferenceManager.isOutboxActive()) {
            ordersView.showOrders(getUploadedOrders());
        } else {
            ordersView.showOrders(getCreatedServiceOrder());
        }
    }

    @Override
    public ModelMapper<Order> getModelMapper() {
        return ordersRepository.getModelMapper();
    }

    @Override
    public void completeMyWork() {
        // Needs uncompletedOrder from an earlier uploadOrder call that stopped at the technicians
        // check; without one, getId() is called on null.
        useCaseHandler.execute(new CompleteMyWork(ordersRepository, orderManager),
                new CompleteWorkRequestValues(uncompletedOrder.getId()), new CompleteWorkCallBack(ordersView));
    }

    @Override
    public void completeAllWork() {
        // Same precondition as completeMyWork, and the same callback retries the upload.
        useCaseHandler.execute(new CompleteAllWork(ordersRepository, orderManager),
                new CompleteWorkRequestValues(uncompletedOrder.getId()), new CompleteWorkCallBack(ordersView));
    }

    private void checkPingDocument() {

        final CheckPing checkPing = new CheckPing(pingRepository);
        final CheckPing.CheckPingRequestValues requestValues = new CheckPing.CheckPingRequestValues();

        useCaseHandler.execute(checkPing, requestValues, new EmptyCallback<>());
    }

    private LiveQuery getCreatedServiceOrder() {

        Log.d(TAG, "Get service orders livequery.");

        final Organization organization = organizationManager.getActiveOrganization();
        // Without an active organization the id stays null, which makes the query below use its
        // fallback key range.
        final String organizationId = organization != null ? organization.getUniqueId() : null;
        final LiveQuery baseQuery = ordersRepository.getServiceOrderByOrganizationAndDateTimeCreated();
        // Calendar months are zero-based, so (2000, 0, 1) is January 1 and (2200, 11, 31) is
        // December 31.
        return getByOrganizationAndDateTimeCreated(organizationId, baseQuery, createDate(2000, 0, 1), createDate(2200, 11, 31), false);
    }

    private LiveQuery getUploadedOrders() {

        Log.d(TAG, "Get uploaded orders livequery.");

        final Organization organization = organizationManager.getActiveOrganization();
        final String organizationUniqueId = organization != null ? organization.getUniqueId() : null;
        final LiveQuery baseQuery = ordersRepository.getOrdersByOrganizationAndDateTimeUploaded();
        final Calendar startCalendar = Calendar.getInstance();
        // Goes back one calendar month from now; for example, 15 March becomes 15 February, and
        // the query starts at that day.
        startCalendar.add(Calendar.MONTH, -1);
        return getByOrganizationAndDateTimeCreated(organizationUniqueId, baseQuery, startCalendar.getTime(), createDate(2200, 11, 31), true);
    }

    /**
     * Only year, month and day are set on the current instant, so the time of day remains "now";
     * this does not matter because the query formats dates as yyyy-MM-dd only.
     */
    private Date createDate(int year, int month, int day) {

        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        return calendar.getTime();
    }

    /**
     * Mutates the given query in place and returns the same object. It builds a compound key range
     * of [organization id, date] and sets the sort direction. Although the name mentions creation
     * time, getUploadedOrders also uses it with its uploaded-date query.
     */
    private LiveQuery getByOrganizationAndDateTimeCreated(@Nullable String organizationUniqueId,
                                                          @NonNull LiveQuery baseQuery,
                                                          @NonNull Date dateTimeA,
                                                          @NonNull Date dateTimeB,
                                                          boolean descending) {

        baseQuery.setDescending(descending);

        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        String beginDate = sdf.format(dateTimeA);
        String endDate = sdf.format(dateTimeB) + "\ufff0";

        if (descending) {
            String swap = beginDate;
            beginDate = sdf.format(dateTimeB) + "\ufff0";
            endDate = swap;
        }

        // An empty or null organization id puts fixed strings in the first key position; otherwise
        // both keys share the id, so the range stays inside one organization.
        if (StringUtils.isEmpty(organizationUniqueId)) {
            baseQuery.setStartKey(Arrays.asList("z", beginDate));
            baseQuery.setEndKey(Arrays.asList("a", endDate));
        } else {
            baseQuery.setStartKey(Arrays.asList(organizationUniqueId, beginDate));
            baseQuery.setEndKey(Arrays.asList(organizationUniqueId, endDate));
        }

        return baseQuery;
    }

    /**
     * After completing work, this callback may resume the upload that uploadOrder stopped; error
     * handling is inherited from EditOrderCallback.
     */
    private class CompleteWorkCallBack extends EditOrderCallback<CompleteWorkResponseValues> {

        public CompleteWorkCallBack(@Nullable EditOrderView view) {
            super(view);
        }

        @Override
        public void onSuccess(CompleteWorkResponseValues response) {
            // Once every user has completed, the stored order's upload goes on past the check.
            if (response.allUsersHasCompleted()) {
                // The order is read again from the repository rather than reusing the stored
                // object, so uploadOrder reruns all its checks on the stored state after the
                // completion.
                uploadOrder(ordersRepository.get(uncompletedOrder.getId()));
            }
        }
    }

    /**
     * Only success is overridden here; errors go through the inherited EditOrderCallback handling.
     */
    private class DeleteOrderCallBack extends EditOrderCallback<UpdateOrder.ResponseValue> {

        public DeleteOrderCallBack(@Nullable EditOrderView view) {
            super(view);
        }

        @Override
        public void onSuccess(@NonNull UpdateOrder.ResponseValue responseValue) {

            // This uses the presenter's current ordersView, not the view given to the constructor.
            // The view may have been detached before the update finished.
            if (ordersView == null) {
                return;
            }

            ordersView.showOrderDeleted();
        }
    }

    /**
     * Holds no view of its own; it reads the presenter's ordersView when the result arrives and
     * does nothing on error.
     */
    private class DeleteOrdersCallBack implements UseCase.UseCaseCallback<DeleteOrders.DeleteResponseValue> {

        @Override
        public void onSuccess(DeleteOrders.DeleteResponseValue responseValue) {

            if (ordersView == null) {
                return;
            }

            ordersView.showOrdersDeleted();
        }

        @Override
        public void onError(int code) {
            // not needed yet
        }
    }

    /**
     * Both outcomes of recreating a deleted order are ignored, and nothing is reported to the
     * view.
     */
    private class UndoDeleteOrderCallBack implements UseCase.UseCaseCallback<CreateOrder.CreateResponseValue> {

        @Override
        public void onSuccess(@NonNull CreateOrder.CreateResponseValue responseValue) {
            // not needed yet
        }

        @Override
        public void onError(int code) {
            // not needed yet
        }
    }
}
