/*
 * Runs the screen for one order document. It watches the repository for that document through a
 * ModelNotifier, keeps the latest Order and the Timeline built from it, and pushes both to every
 * registered OrderChangedView, the main view included. Each user action (comments, attachments,
 * positions, accept or reject, completing work, upload) builds a use case and runs it through the
 * UseCaseHandler, with a callback that leaves errors to EditOrderCallback and, on success,
 * announces the new timeline entry id. start() must come before stop(), since stop() tears down
 * the notifier that start() creates. The first non-null order after start() is also marked as read
 * and queues an upload task.
 */
package ch.abacus.android.abaorder.feature.order;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.application.ConfigurationManager;
import ch.abacus.android.abaorder.data.address.AbacusAddressColor;
import ch.abacus.android.abaorder.data.notifier.ModelNotifier;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.order.position.BasePosition;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.organization.OrganizationManager;
import ch.abacus.android.abaorder.data.preference.PreferenceManager;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductType;
import ch.abacus.android.abaorder.data.task.Task;
import ch.abacus.android.abaorder.data.task.TasksRepository;
import ch.abacus.android.abaorder.feature.order.timeline.OrderTimelineBuilderTask;
import ch.abacus.android.abaorder.feature.order.timeline.Timeline;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.abaorder.feature.order.usecase.AddAttachment;
import ch.abacus.android.abaorder.feature.order.usecase.AddComment;
import ch.abacus.android.abaorder.feature.order.usecase.AddPositionByProduct;
import ch.abacus.android.abaorder.feature.order.usecase.CompleteAllWork;
import ch.abacus.android.abaorder.feature.order.usecase.CompleteMyWork;
import ch.abacus.android.abaorder.feature.order.usecase.CompleteWorkRequestValues;
import ch.abacus.android.abaorder.feature.order.usecase.CompleteWorkResponseValues;
import ch.abacus.android.abaorder.feature.order.usecase.DeletePosition;
import ch.abacus.android.abaorder.feature.order.usecase.EditComment;
import ch.abacus.android.abaorder.feature.order.usecase.ResponseOrder;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderCallback;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderView;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.UpdateOrder;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrders;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrdersCallBack;
import ch.abacus.android.abaorder.feature.tasks.usecase.CreateTask;
import ch.abacus.android.abaorder.feature.tasks.usecase.TaskRequestValues;
import ch.abacus.android.abaorder.util.android.network.NetworkInfo;
import ch.abacus.android.abaorder.util.dagger.scope.ForApplication;
import ch.abacus.android.abaorder.util.event.EventReporter;
import ch.abacus.android.abaorder.util.usecase.EmptyCallback;
import ch.abacus.android.abaorder.util.usecase.UseCaseHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import javax.inject.Inject;

/**
 * Also serves as the OnTimelineListener for the OrderTimelineBuilderTask runs it starts, so each
 * finished build comes back through onTimelineChanged.
 */
public class OrderPresenter implements OrderContract.Presenter, OrderTimelineBuilderTask.OnTimelineListener {

    private final static String TAG = OrderPresenter.class.getName();

    /**
     * Listeners in insertion order, with the main view first (added in the constructor). Nothing
     * stops a view from being added twice, and such a view is then notified twice per change.
     */
    private final List<OrderContract.OrderChangedView> orderChangedViews = new ArrayList<>();

    /**
     * Null until the notifier delivers a non-null model, and null again after stop(). A null here
     * is what makes the next delivered order count as first seen, which triggers setReadBy and a
     * full notification.
     */
    @Nullable
    private Order order;

    /**
     * Starts empty and is replaced by each finished timeline build. It is handed to late
     * registrants, so one registering before the first build finishes gets this empty timeline.
     */
    @NonNull
    private Timeline timeline = new Timeline();

    @NonNull
    private final String orderDocumentId;

    @NonNull
    private final OrdersRepository ordersRepository;

    @NonNull
    private final TasksRepository tasksRepository;

    @NonNull
    private final UseCaseHandler useCaseHandler;

    @NonNull
    private final OrderContract.View view;

    @NonNull
    private final OrderManager orderManager;

    @NonNull
    private final OrganizationManager organizationManager;

    @NonNull
    protected final ConfigurationManager configurationManager;

    @NonNull
    private final NetworkInfo networkInfo;

    @NonNull
    private final PreferenceManager preferenceManager;

    @NonNull
    private final EventReporter eventReporter;

    @NonNull
    private final Context context;

    /**
     * Stored and returned only as new TimelineFilter instances, so callers never hold the field
     * object itself.
     */
    @NonNull
    private TimelineFilter timelineFilter;

    /**
     * Created lazily in startOrderNotifier and reused by later start() calls. stop() nulls it, so
     * the next start() builds a fresh notifier with a fresh listener.
     */
    private ModelNotifier<Order> orderNotifier;

    @Inject
    OrderPresenter(
            @NonNull String orderDocumentId,
            @NonNull OrdersRepository ordersRepository,
            @NonNull TasksRepository tasksRepository,
            @NonNull UseCaseHandler useCaseHandler,
            @NonNull OrderContract.View view,
            @NonNull OrderManager orderManager,
            @NonNull PreferenceManager preferenceManager,
            @NonNull OrganizationManager organizationManager,
            @NonNull ConfigurationManager configurationManager,
            @NonNull NetworkInfo networkInfo,
            @NonNull EventReporter eventReporter,
            @ForApplication @NonNull Context context) {
        this.orderDocumentId = orderDocumentId;
        this.ordersRepository = ordersRepository;
        this.tasksRepository = tasksRepository;
        this.useCaseHandler = useCaseHandler;
        this.orderManager = orderManager;
        this.organizationManager = organizationManager;
        this.configurationManager = configurationManager;
        this.networkInfo = networkInfo;
        this.preferenceManager = preferenceManager;
        this.eventReporter = eventReporter;
        this.context = context;

        timelineFilter = new TimelineFilter();
        this.view = view;
        // The main view is registered like any other listener, so it receives setColor,
        // orderChanged and timelineChanged on every change.
        this.orderChangedViews.add(this.view);
        this.view.setPresenter(this);
    }

    /**
     * If an order is already loaded, the new listener gets its color, the order and the current
     * timeline at once instead of waiting for the next change. Without a loaded order it first
     * hears from the presenter on the next notification.
     */
    @Override
    public void registerOrderChangeListener(@NonNull OrderContract.OrderChangedView view) {
        orderChangedViews.add(view);
        if (order != null) {
            notifyView(view, getColor());
            view.timelineChanged(timeline);
        }
    }

    @Override
    public void deregisterOrderChangeListener(@NonNull OrderContract.OrderChangedView view) {
        // ArrayList.remove drops only the first equal entry, so a view added twice needs two calls
        // to stop all notifications.
        orderChangedViews.remove(view);
    }

    @Override
    public void start() {
        startOrderNotifier();
    }

    /**
     * Clearing order makes the next start() treat the first model as new. Objects.equals(null,
     * model) is false, so the order is stored, rebuilt and announced again, and setReadBy runs
     * again.
     */
    @Override
    public void stop() {
        orderNotifier.stop();
        orderNotifier.setListener(null);
        orderNotifier = null;
        order = null;
    }

    @NonNull
    @Override
    public String getOrderDocumentId() {
        return orderDocumentId;
    }

    @Override
    @Nullable
    public Order getOrder() {
        return order;
    }

    /**
     * With an order loaded, the timeline is rebuilt in the background and arrives through
     * onTimelineChanged. With none, the stored filter is used when the first order arrives.
     */
    @Override
    public void setTimelineFilter(@NonNull TimelineFilter timelineFilter) {
        this.timelineFilter = new TimelineFilter(timelineFilter);
        if (order != null) {
            new OrderTimelineBuilderTask(context, orderManager, OrderPresenter.this, timelineFilter)
                    .execute(order);
        }
    }

    @NonNull
    @Override
    public TimelineFilter getTimelineFilter() {
        return new TimelineFilter(timelineFilter);
    }

    /**
     * Builds a fresh Order carrying only the id and the solution description and hands it to
     * UpdateOrder. The cached order field is not touched here; it changes only when the notifier
     * reports a new model.
     */
    @Override
    public void saveSolutionDescription(@NonNull String orderId, @NonNull  String solutionDescription) {
        Order order = new Order();
        order.setId(orderId);
        order.setSolutionDescription(solutionDescription);

        UpdateOrder updateOrder = new UpdateOrder(ordersRepository, orderManager);
        UpdateOrder.RequestValues requestValues = new UpdateOrder.RequestValues(order);
        useCaseHandler.execute(updateOrder, requestValues, new EditOrderCallback<>(view));
    }

    @Override
    public void addPositionByProduct(@NonNull Product selectedProduct, @NonNull final Date date, @Nullable String quantity) {

        // The active organization is read at call time and passed with the position request.
        final Organization organization = preferenceManager.getActiveOrganization();

        // Products of type A default to quantity "1" and all others to "0". This default is used
        // only when no quantity is given.
        @NonNull
        final String defaultQuantity = selectedProduct.getType() == ProductType.A ? "1" : "0";

        // Only null triggers the default, so an empty string is passed on as it is. For example,
        // null with type A gives "1", null with any other type gives "0", and "" stays "".
        if(quantity == null) {
            quantity = defaultQuantity;
        }

        AddPositionByProduct addPositionByProduct = new AddPositionByProduct(orderManager, ordersRepository);
        AddPositionByProduct.AddPositionByProductRequestValues requestValues
                = new AddPositionByProduct.AddPositionByProductRequestValues(organization, orderDocumentId, selectedProduct, quantity, date);

        useCaseHandler.execute(addPositionByProduct, requestValues, new AddPositionByProductCallBack(view));
    }

    @Override
    public void addComment(@NonNull String comment) {
        // Only a zero-length comment is refused. A comment of only spaces has length above zero
        // and is sent on.
        if (comment.isEmpty()) {
            view.showEmptyComment();
            return;
        }


        AddComment addComment = new AddComment(orderManager, ordersRepository);
        AddComment.AddCommentRequestValues requestValues = new AddComment.AddCommentRequestValues(orderDocumentId, comment);

        useCaseHandler.execute(addComment, requestValues, new AddCommentCallBack(view));
    }

    @Override
    public void editComment(@NonNull String uniqueId, @NonNull String comment) {
        // Same empty-text rule as addComment. The target comment is picked by uniqueId within this
        // order document.
        if (comment.isEmpty()) {
            view.showEmptyComment();
            return;
        }

        EditComment editComment = new EditComment(orderManager, ordersRepository);
        EditComment.EditCommentRequestValues requestValues
                = new EditComment.EditCommentRequestValues(orderDocumentId, uniqueId, comment);

        useCaseHandler.execute(editComment, requestValues, new EditCommentCallBack(view));
    }

    @Override
    public void addAttachment(@NonNull Uri uri) {
        // The content resolver from the application context lets the use case open the content
        // behind the uri.
        AddAttachment addAttachment = new AddAttachment(context.getContentResolver(), orderManager, ordersRepository);
        AddAttachment.AddAttachmentRequestValues requestValues
                = new AddAttachment.AddAttachmentRequestValues(orderDocumentId, uri);

        useCaseHandler.execute(addAttachment, requestValues, new AddAttachmentCallBack(view));
    }

    @Override
    public void rejectOrder(@Nullable String message) {
        ResponseOrder responseOrder = new ResponseOrder(ordersRepository, orderManager);
        // Takes the id from the loaded order, not orderDocumentId, so this needs an order to have
        // been delivered first. The same holds for acceptOrder.
        ResponseOrder.RequestValues requestValues = new ResponseOrder.RequestValues(order.getId(), ResponseOrder.ResponsAction.REJECT, message);

        useCaseHandler.execute(responseOrder, requestValues, new EditOrderCallback<>(view));
    }

    @Override
    public void acceptOrder() {
        ResponseOrder responseOrder = new ResponseOrder(ordersRepository, orderManager);
        ResponseOrder.RequestValues requestValues = new ResponseOrder.RequestValues(order.getId(), ResponseOrder.ResponsAction.ACCEPT, null);

        useCaseHandler.execute(responseOrder, requestValues, new EditOrderCallback<>(view));
    }

    @Override
    public void uploadOrder() {
        // Each check below receives the view and returns false to stop the upload. The order of
        // checks is organization connection, mandatory properties, technicians' completion, then
        // the summary step.
        UploadOrders uploadOrders = new UploadOrders(ordersRepository, networkInfo, orderManager, organizationManager);

        if(!uploadOrders.isOrganizationConnected(view)) {
            return;
        }

        if(!uploadOrders.verifyMandatoryProperties(order, view)) {
            return;
        }

        if(!uploadOrders.hasTechniciansCompletedThereWork(order, view)) {
            return;
        }

        // When the summary is needed, the flow stops here so the view can show it; else it uploads.
        if(uploadOrders.needsToShowOrderSummary(order, view)) {
            return;
        }

        // The result is ignored. When no network is available, a warning is shown and the upload
        // is still queued.
        uploadOrders.isNetworkAvailable(view); // just show warning
        // Reported before the use case runs, so it counts upload attempts that passed the checks,
        // not successful uploads.
        eventReporter.reportSingleOrderUpload();
        // Uploads just this order by wrapping its id in a one-element set.
        useCaseHandler.execute(uploadOrders, new UploadOrders.UploadRequestValues(Collections.singleton(order.getId())), new UploadOrdersCallBack(view));
    }

    @Override
    public void deletePositions(@NonNull BasePosition.PositionType positionType, @NonNull Set<String> positionIds) {
        DeletePosition deletePosition = new DeletePosition(ordersRepository);
        DeletePosition.DeletePositionRequestValues requestValues
                = new DeletePosition.DeletePositionRequestValues(orderDocumentId, positionIds, positionType);

        // EmptyCallback means neither success nor failure is reported to the view from here.
        useCaseHandler.execute(deletePosition, requestValues, new EmptyCallback<>());
    }

    @Override
    public void completeMyWork() {
        // Differs from completeAllWork only in the use case class. Both share the request values
        // and CompleteWorkCallBack, which shows the summary once every user has completed.
        CompleteMyWork completeWork = new CompleteMyWork(ordersRepository, orderManager);
        CompleteWorkRequestValues requestValues = new CompleteWorkRequestValues(orderDocumentId);

        useCaseHandler.execute(completeWork, requestValues, new CompleteWorkCallBack(view));
    }

    @Override
    public void completeAllWork() {
        CompleteAllWork completeWork = new CompleteAllWork(ordersRepository, orderManager);
        CompleteWorkRequestValues requestValues = new CompleteWorkRequestValues(orderDocumentId);

        useCaseHandler.execute(completeWork, requestValues, new CompleteWorkCallBack(view));
    }

    /**
     * Queues an UPLOAD_ORDER task for the given order. The outcome is not reported, since the
     * callback is an EmptyCallback.
     */
    private void createUploadTask(@NonNull Order order) {
        CreateTask task = new CreateTask(tasksRepository, configurationManager);
        TaskRequestValues values = new TaskRequestValues(order, Task.Operation.UPLOAD_ORDER);
        useCaseHandler.execute(task, values, new EmptyCallback<>());
    }

    public void setReadBy(@Nullable Order order) {
        // Acts only for a non-null order the current user has not read. It sends a READ response
        // and queues an upload task, and the task is created right after execute is issued rather
        // than from the READ callback.
        if (null != order && orderManager.hasUserRead(order) == false) {
            ResponseOrder responseOrder = new ResponseOrder(ordersRepository, orderManager);
            ResponseOrder.RequestValues requestValues = new ResponseOrder.RequestValues(order.getId(), ResponseOrder.ResponsAction.READ, null);

            useCaseHandler.execute(responseOrder, requestValues, new EditOrderCallback<>(view));
            createUploadTask(order);
        }
    }

    private void startOrderNotifier() {
        // The notifier and its listener are built once and kept across start() calls. start() on
        // the notifier is called every time, including when it already exists.
        if (orderNotifier == null) {
            orderNotifier = new ModelNotifier<>(ordersRepository, orderDocumentId);
            orderNotifier.setListener(new ModelNotifier.ModelListener() {
                @Override
                public void modelChanged() {
                    // A missing model is ignored, which leaves the cached order and its listeners
                    // as they were.
                    Order order = orderNotifier.getModel();
                    if (order == null)
                        return;

                    // set read by
                    if (OrderPresenter.this.order == null) {
                        setReadBy(order);
                    }

                    // Equal orders by Order.equals cause nothing: no rebuild and no notification.
                    // On the first delivery the field is null, the comparison is false, and the
                    // order is stored and announced.
                    if (!Objects.equals(OrderPresenter.this.order, order)) {
                        OrderPresenter.this.order = order;
                        // The build runs with the current filter and reports later through
                        // onTimelineChanged. Listeners therefore get orderChanged first and the
                        // matching timeline afterwards.
                        new OrderTimelineBuilderTask(context, orderManager, OrderPresenter.this, timelineFilter)
                                .execute(OrderPresenter.this.order);
                        notifyOrderChanged();
                    }
                }

                @Override
                public void modelNotExist() {}
            });
        }
        orderNotifier.start();
    }

    private void notifyOrderChanged() {
        Log.d(TAG, "Notify order changed.");
        // Computed once per round and shared by all listeners.
        @ColorInt int color = getColor();
        for (final OrderContract.OrderChangedView orderChangedView : orderChangedViews) {
            notifyView(orderChangedView, color);
        }
    }

    private void notifyView(@NonNull OrderContract.OrderChangedView orderChangedView, @ColorInt int color) {
        // Color is set before the order is passed, so a view already has it when orderChanged
        // runs.
        orderChangedView.setColor(color);
        orderChangedView.orderChanged(order);
    }

    @ColorInt
    private int getColor() {
        // Derived by AbacusAddressColor from the order manager and the cached order, so its value
        // follows whatever order is currently stored.
        return AbacusAddressColor.getColor(orderManager, order);
    }

    /**
     * Each completed build replaces the stored timeline, so when several builds overlap, the last
     * one to report wins.
     */
    @Override
    public void onTimelineChanged(@NonNull Timeline timeline) {
        Log.d(TAG, "Timeline has changed.");
        this.timeline = timeline;
        notifyTimelineChanged();
    }

    /**
     * Passes the id of an entry created by a use case to every listener. The timeline itself is
     * not rebuilt here.
     */
    private void notifyAddedTimelineEntry(@NonNull String timelineEntryId) {
        for (final OrderContract.OrderChangedView orderChangedView : orderChangedViews) {
            orderChangedView.addedTimelineEntry(timelineEntryId);
        }
    }

    private void notifyTimelineChanged() {
        for (final OrderContract.OrderChangedView orderChangedView : orderChangedViews) {
            orderChangedView.timelineChanged(timeline);
        }
    }

    /*
    ###################################################################
    CallBacks
    ###################################################################
     */
    private class CompleteWorkCallBack extends EditOrderCallback<CompleteWorkResponseValues> {

        public CompleteWorkCallBack(@Nullable EditOrderView view) {
            super(view);
        }

        /**
         * Does nothing unless every user has completed; then it asks the main view to show the
         * summary for the cached order. Errors go through the inherited EditOrderCallback
         * handling.
         */
        @Override
        public void onSuccess(CompleteWorkResponseValues response) {
            if (!response.allUsersHasCompleted()) {
                return;
            }

            OrderPresenter.this.view.showServiceOrderSummary(order);
        }
    }

    private class AddAttachmentCallBack extends EditOrderCallback<AddAttachment.AddAttachmentResponseValue> {

        private AddAttachmentCallBack(@Nullable EditOrderView view) {
            super(view);
        }

        @Override
        public void onSuccess(AddAttachment.AddAttachmentResponseValue value) {
            // Announces the new attachment's unique id as an added timeline entry.
            notifyAddedTimelineEntry(value.getAttachment().getUniqueId());
        }

        @Override
        public void onError(int code) {
            // Each attachment error maps to a specific attachment message. Any other code falls
            // through to the default handling in EditOrderCallback.
            if (AddAttachment.ERROR_CONTENT_INPUT_STREAM_COULD_NOT_OPEN == code) {
                OrderPresenter.this.view.showAttachmentNotAvailable();
                return;
            }

            if (AddAttachment.ERROR_CONTENT_INPUT_STREAM_SIZE_TO_BIG == code) {
                OrderPresenter.this.view.showAttachmentSizeToBig();
                return;
            }

            if (AddAttachment.ERROR_THUMBNAIL_COULD_NOT_BE_CREATED == code) {
                OrderPresenter.this.view.showThumbnailNotCreated();
                return;
            }

            super.onError(code);
        }
    }

    private class EditCommentCallBack extends EditOrderCallback<EditComment.EditCommentResponseValue> {

        public EditCommentCallBack(@Nullable EditOrderView view) {
            super(view);
        }

        @Override
        public void onSuccess(EditComment.EditCommentResponseValue response) {
            // Edited comments are announced through the same added-entry path as new ones, using
            // the comment's unique id.
            notifyAddedTimelineEntry(response.getUniqueId());
        }
    }

    private class AddCommentCallBack extends EditOrderCallback<AddComment.AddCommentResponseValue> {

        public AddCommentCallBack(@Nullable EditOrderView view) {
            super(view);
        }

        @Override
        public void onSuccess(AddComment.AddCommentResponseValue response) {
            // Announces the id of the newly added comment to every listener.
            notifyAddedTimelineEntry(response.getUniqueId());
        }
    }

    private class AddPositionByProductCallBack extends EditOrderCallback<AddPositionByProduct.AddPositionByProductResponseValue> {

        public AddPositionByProductCallBack(@Nullable EditOrderView view) {
            super(view);
        }

        @Override
        public void onSuccess(@NonNull AddPositionByProduct.AddPositionByProductResponseValue responseValue) {
            // Uses the unique id of the position the use case just added.
            notifyAddedTimelineEntry(responseValue.getAddedPosition().getUniqueId());
        }

    }
}
