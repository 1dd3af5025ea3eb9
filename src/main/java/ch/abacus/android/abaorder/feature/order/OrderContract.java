package ch.abacus.android.abaorder.feature.order;

import android.net.Uri;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.position.BasePosition;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.feature.order.timeline.Timeline;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderView;
import ch.abacus.android.abaorder.feature.orders.domain.usecase.upload.UploadOrderView;
import ch.abacus.android.abaorder.util.mvp.BasePresenter;
import ch.abacus.android.abaorder.util.mvp.BaseView;

import java.util.Date;
import java.util.Set;

/**
 * The order contract.
 */

public interface OrderContract
{
    /**
     * The order view interface contract.
     */
    interface View extends BaseView<Presenter>, OrderChangedView, UploadOrderView, EditOrderView
    {
        /** Attachment image not available. */
        void showAttachmentNotAvailable();

        /** Attachment image file size is to big. */
        void showAttachmentSizeToBig();

        /** Thumbnail image was not created. */
        void showThumbnailNotCreated();

        /** Comment empty .. */
        void showEmptyComment();
    }

    /**
     * The order change interface contract.
     */
    interface OrderChangedView extends BaseView<Presenter>
    {
        /**
         * Order has changed ..
         */
        void orderChanged(@NonNull Order order);

        /**
         * The timeline has changed.
         */
        void timelineChanged(@NonNull Timeline timeline);

        /**
         * The order entry with dedicated id has been added.
         */
        void addedTimelineEntry(@NonNull String positionUniqueId);

        /** Set the color. */
        void setColor(@ColorInt int color);

    }


    /**
     * Presenter for a single order screen; order change listeners register and deregister
     * themselves so several views can follow the same order.
     */
    interface Presenter extends BasePresenter<View>
    {
        /**
         * Register an order change listener.
         */
        void registerOrderChangeListener(@NonNull OrderChangedView orderChangedView);

        /**
         * Deregister an order change listener.
         */
        void deregisterOrderChangeListener(@NonNull OrderChangedView orderChangedView);

        /**
         * Add a position to the order using the given {@link Product}.
         * 
         * @param product The product to be added to the order.
         * @param date delivery date
         * @param quantity quantity
         */
        void addPositionByProduct(@NonNull Product product, @NonNull Date date, @Nullable String quantity);

        /**
         * Delete a position from the order.
         * 
         * @param positionType The type of the position to delete.
         * @param uniqueIds The uniqueId of the position to delete.
         */
        void deletePositions(@NonNull BasePosition.PositionType positionType, @NonNull Set<String> uniqueIds);

        /**
         * Get the document id of the active order.
         *
         * @return document id of the active order.
         */
        String getOrderDocumentId();

        /**
         * Set a new timeline filter.
         * 
         * @param timelineFilter The filter the timeline need to match
         */
        void setTimelineFilter(@NonNull TimelineFilter timelineFilter);

        /**
         * Get current timeline filter.
         * 
         * @return filter
         */

        @NonNull
        TimelineFilter getTimelineFilter();

        /**
         * Add an attachment to the order.
         * 
         * @param attachmentUri The attachment uri.
         */
        void addAttachment(@NonNull Uri attachmentUri);

        /**
         * Edit a comment of the order.
         * 
         * @param uniqueId The unique id.
         * @param comment The comment.
         */
        void editComment(@NonNull String uniqueId, @NonNull String comment);

        /**
         * Add comment to order.
         * 
         * @param comment The comment to add to an order.
         */
        void addComment(@NonNull String comment);

        /**
         * Save the new solution description of an order.
         * 
         * @param orderDocumentId order id to find it
         * @param details The new details for an order
         */
        void saveSolutionDescription(@NonNull String orderDocumentId, @NonNull String details);

        /**
         * Accept an order.
         */
        void acceptOrder();

        /**
         * Reject an order.
         */
        void rejectOrder(@Nullable String reason);

        /**
         * Upload order.
         */
        void uploadOrder();

        /** Complete the work only for my work items. */
        void completeMyWork();

        /** Complete the work for all work items. */
        void completeAllWork();

        /**
         * @return The current active order or null.
         */
        @Nullable
        Order getOrder();

        /** Stop the presenter. */
        void stop();
    }

}
