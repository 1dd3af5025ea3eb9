/*
 * Shows orders from a live query as list rows grouped under month headers. Each row can be slid
 * open to upload or delete its order, or selected together with other rows for a batch action.
 * Each row holder asks the OrderManager about its order to set the buttons, texts, colours and
 * flip icon, and passes taps on to the ItemListener. Selection is kept in two maps keyed by
 * document id; the holders fill them on a long press or an icon tap, and the owner reads them
 * through the getters after SelectedOrdersListener reports a change.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderAdapter;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.address.AbacusAddressReference;
import ch.abacus.android.abaorder.data.order.MandatoryPropertiesVerifier;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.util.abacus.ServerFormat;
import ch.abacus.android.abaorder.util.android.date.PrettyDateTimeFormatter;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.LiveQueryAdapter;
import ch.abacus.android.abaorder.util.android.widget.textview.AbacusAddressTextView;
import ch.abacus.android.lib.widget.IconButton;
import ch.abacus.android.lib.widget.LayerSliderLayout;

import com.couchbase.lite.Document;
import com.couchbase.lite.QueryRow;
import com.crashlytics.android.Crashlytics;

import eu.davidea.flipview.FlipView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

class OrdersLiveQueryAdapter
        extends LiveQueryAdapter<Order, OrdersLiveQueryAdapter.OrderViewHolder>
        implements StickyHeaderAdapter<OrdersLiveQueryAdapter.HeaderHolder> {

    @NonNull
    private final OrderManager orderManager;

    /**
     * Both maps hold the same keys: the document id of each selected order. Each value records
     * whether that order was deletable, or passed the mandatory-property check, at the moment it
     * was selected.
     */
    private final HashMap<String, Boolean> selectedDeletableOrderIds = new HashMap<>();
    private final HashMap<String, Boolean> selectedUploadableOrderIds = new HashMap<>();

    private final ItemListener itemListener;
    private final MandatoryPropertiesVerifier mandatoryPropertiesVerifier;

    /**
     * Compared with each order's unique id, not its document id, when a row is bound. Setting it
     * does not redraw any rows.
     */
    private String selectedOrderId;
    private SelectedOrdersListener selectedOrdersListener;

    OrdersLiveQueryAdapter(@NonNull Context context, @NonNull OrderManager orderManager, @NonNull ItemListener itemListener) {
        super(context, false);
        this.itemListener = itemListener;
        this.orderManager = orderManager;
        mandatoryPropertiesVerifier = new MandatoryPropertiesVerifier();
    }

    void setSelectedOrdersListener(@Nullable SelectedOrdersListener selectedOrdersListener) {
        this.selectedOrdersListener = selectedOrdersListener;
    }

    /**
     * Returns the live key view of the deletable map, which has the same keys as the uploadable
     * map, so later selection changes show through it.
     */
    Set<String> getSelectedDocumentIds() {
        return selectedDeletableOrderIds.keySet();
    }

    /**
     * True when no selected order was recorded as non-deletable, and also true when nothing is
     * selected. For example, values {true, false} give false.
     */
    boolean areSelectedOrdersDeletable() {
        return !selectedDeletableOrderIds.values().contains(false);
    }

    /**
     * Applies the same rule to the uploadable flags: a single order that failed the
     * mandatory-property check when selected makes this false.
     */
    boolean areSelectedOrderUploadable() {
        return !selectedUploadableOrderIds.values().contains(false);
    }

    /**
     * Empties both maps, then redraws every row so bind removes the selected look from sliders and
     * flip icons, and then informs the listener.
     */
    public void clearSelection() {
        selectedDeletableOrderIds.clear();
        selectedUploadableOrderIds.clear();
        notifyDataSetChanged();
        if (selectedOrdersListener != null) {
            selectedOrdersListener.onSelectedOrdersChanged();
        }
    }

    public String getActivatedId() {
        return selectedOrderId;
    }

    void setActivatedId(String selectedOrderId) {
        this.selectedOrderId = selectedOrderId;
    }

    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull View itemView) {
        return new OrderViewHolder(itemView, itemListener);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder viewHolder, int position) {
        final Order result = getItem(position);
        if (result != null) {
            viewHolder.bind(result);
        }
    }

    @Override
    public void onViewRecycled(OrderViewHolder viewHolder) {
        // Resets the holder before it goes back to the pool, so a reused row starts enabled,
        // closed and without an order, even after onClickDelete disabled it.
        viewHolder.recycle();
        super.onViewRecycled(viewHolder);
    }

    @Override
    public long getHeaderId(int position) {
        final Date deliveryDate = getDeliveryDate(position);
        if (deliveryDate != null) {
            return DateUtils.truncate(deliveryDate, Calendar.MONTH).getTime();
        }
        return 0;
    }

    /**
     * Reads deliverAt directly from the query row's document, not from the Order. Returns null if
     * there is no enumerator, no document, no value, or text that cannot be parsed; parse failures
     * are logged to Crashlytics rather than thrown.
     */
    private Date getDeliveryDate(int position) {
        if (enumerator != null) {
            final QueryRow row = enumerator.getRow(position);
            final Document document = row.getDocument();

            if (document != null) {
                final String deliverAt = (String) document.getProperty("deliverAt");
                if (deliverAt == null) {
                    return null;
                }
                try {
                    return ServerFormat.parseDate(deliverAt);
                } catch (ParseException e) {
                    Crashlytics.logException(e);
                }
            }
        }
        return null;
    }


    @Override
    public HeaderHolder onCreateHeaderViewHolder(ViewGroup parent) {
        final View view = layoutInflater.inflate(R.layout.list_header_order, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderHolder viewholder, int position) {
        final Order result = getItem(position);
        if (result != null) {
            viewholder.bind(result);
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.list_row_order;
    }

    /**
     * Callbacks for taps on a row; each one receives the order that is bound to that row when the
     * tap happens.
     */
    public interface ItemListener {

        void onClick(Order order);

        void onDelete(Order order);

        void onUpload(Order order);
    }

    class OrderViewHolder extends RecyclerView.ViewHolder {

        private final ItemListener itemListener;

        @BindView(R.id.list_row_order_slider)
        LayerSliderLayout slider;
        @BindView(R.id.list_row_order_slider_upload_button)
        IconButton uploadButton;
        @BindView(R.id.list_row_order_slider_delete_button)
        IconButton deleteButton;

        @BindView(R.id.list_row_order_icon)
        AbacusAddressTextView abacusAddressTextView;
        @BindView(R.id.flip_horizontal_oval_view_big)
        FlipView flipView;

        @BindView(R.id.list_row_order_label)
        TextView name;
        @BindView(R.id.list_row_order_date)
        TextView date;
        @BindView(R.id.list_row_order_customer)
        TextView abacusAddressTextLabel;
        @BindView(R.id.list_row_order_customer_abacus_id)
        TextView abacusAddressAbacusId;
        @BindView(R.id.list_row_order_statusMessage)
        TextView statusMessage;

        private Order order;

        OrderViewHolder(View itemView, ItemListener itemListener) {
            super(itemView);
            this.itemListener = itemListener;
            // Binding fills the fields and installs the four click handlers; it must come before
            // the slider is used on the next line.
            ButterKnife.bind(this, itemView);

            // A long press toggles the selection when that is allowed and returns true to consume
            // the press; returning false lets normal handling continue.
            slider.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return select();
                }
            });
        }

        public void recycle() {
            order = null;
            itemView.setEnabled(true);
            slider.reset();
        }

        public void bind(Order order) {
            this.order = order;

            slider.reset();

            final boolean orderUploadable = orderManager.isUploadable(order);
            uploadButton.setEnabled(orderUploadable);
            slider.toggleChild(uploadButton, orderUploadable);

            final boolean deletable = orderManager.isDeletable(order);
            deleteButton.setEnabled(deletable);
            slider.toggleChild(deleteButton, deletable);

            itemView.setActivated(Objects.equals(order.getUniqueId(), selectedOrderId));

            final OrderManager.MessageStatus messageStatus = orderManager.getMessageStatus(order);
            setStatusMessages(orderManager.getStatusMessage(messageStatus), orderManager.getStatusColor(messageStatus));

            final boolean hasUserReadDocument = orderManager.hasUserRead(order);
            setFormattedDate(order);
            setReadByUserStyle(date, hasUserReadDocument);

            // CUSTOMER ICON FLIP
            final OrderManager.AbacusAddressType abacusAddressType = orderManager.getAbacusAddressType(order);
            // Child 1 of the flip view gets a drawable for the BETREIBER and STANDORT address
            // types and plain grey for customers. Any other type throws, so every bound order must
            // resolve to one of these three.
            if (OrderManager.AbacusAddressType.BETREIBER == abacusAddressType ||
                    OrderManager.AbacusAddressType.STANDORT == abacusAddressType) {

                flipView.setChildBackgroundDrawable(1, R.drawable.background_textdrawable_service_rear);
            } else if (OrderManager.AbacusAddressType.CUSTOMER == abacusAddressType) {
                flipView.setChildBackgroundColor(1, Color.GRAY);
            } else {
                throw new UnsupportedOperationException("Abacus Address type not supported.");
            }

            // CUSTOMER STUFF
            abacusAddressTextView.setAbacusAddress(orderManager, order);
            final AbacusAddressReference abacusAddressReference = orderManager.getAbacusAddressReference(order);
            final boolean isSalesOrder = orderManager.isSalesOrder(order);

            // With a reference, the label shows its name and the id line shows the reference's id
            // for sales orders only. Without a reference, a hint chosen by order type is shown and
            // the id line is blanked.
            if (abacusAddressReference != null) {
                abacusAddressTextLabel.setText(abacusAddressReference.getLabel());
                setReadByUserStyle(abacusAddressTextLabel, hasUserReadDocument);
                if (isSalesOrder) {
                    // For other order types the id line is left unchanged here; the service-order
                    // check below sets it.
                    abacusAddressAbacusId.setText(abacusAddressReference.getAbacusId());
                }
            } else {
                final OrderManager.OrderType orderType = orderManager.getOrderType(order);

                if (OrderManager.OrderType.SALES_ORDER == orderType) {
                    abacusAddressTextLabel.setText(R.string.orders_hint_no_customer);
                } else if (OrderManager.OrderType.SERVICE_ORDER == orderType) {
                    abacusAddressTextLabel.setText(R.string.orders_hint_no_betreiber);
                } else {
                    throw new UnsupportedOperationException("Order type is not supported.");
                }

                abacusAddressAbacusId.setText(null);
            }

            // This runs after the branch above, so for a service order the order number replaces
            // any id set there.
            if (orderManager.isServiceOrder(order)) {

                abacusAddressAbacusId.setText(order.getOrderNumber());
            }

            if (StringUtils.isNotEmpty(order.getLabel())) {
                name.setText(order.getLabel());
            } else {
                name.setText(R.string.orders_hint_no_label);
            }

            setReadByUserStyle(name, hasUserReadDocument);

            // The selection look is restored from the map on every bind, without animation, so a
            // reused holder matches its new order. The key is order.getId, the document id.
            final boolean isSelected = selectedDeletableOrderIds.keySet().contains(order.getId());
            slider.setSelected(isSelected);
            flipView.flipSilently(isSelected);
        }

        private void setReadByUserStyle(@NonNull final TextView textView, final boolean hasUserReadDocument) {
            if (hasUserReadDocument) {
                textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            } else {
                textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            }
        }

        @OnClick(R.id.list_row_order_slider)
        void onClick() {
            itemListener.onClick(order);
        }

        /**
         * A tap on the icon selects the row when that is allowed; otherwise it behaves like a tap
         * on the row.
         */
        @OnClick(R.id.flip_horizontal_oval_view_big)
        void onCustomerIconClick() {
            if (!select()) {
                itemListener.onClick(order);
            }
        }

        @OnClick(R.id.list_row_order_slider_upload_button)
        void onUploadClick() {
            // A selected row is deselected first, so the order leaves both selection maps before
            // the listener handles the upload.
            if (selectedDeletableOrderIds.keySet().contains(order.getId())) {
                toggleSelection();
            }

            slider.reset();
            itemListener.onUpload(order);
        }

        @OnClick(R.id.list_row_order_slider_delete_button)
        void onClickDelete() {
            // The row stays disabled until it is recycled, because bind never re-enables it.
            this.itemView.setEnabled(false);
            if (selectedDeletableOrderIds.keySet().contains(order.getId())) {
                toggleSelection();
            }

            slider.reset();
            itemListener.onDelete(order);
        }

        private void setFormattedDate(@NonNull final Order order) {
            final String formattedDate;

            // Orders that are created, queued or waiting for deletion show their delivery date in
            // the device's date format. All other orders show the upload time through
            // PrettyDateTimeFormatter.
            if (orderManager.isCreated(order) || orderManager.isQueued(order) || orderManager.isDeletionRequested(order)) {
                final java.text.DateFormat dateFormat = DateFormat.getDateFormat(context);
                formattedDate = dateFormat.format(order.getDeliverAt());
            } else {
                formattedDate = PrettyDateTimeFormatter.getPrettyDateTime(context, order.getUploadedAt());
            }

            date.setText(formattedDate);
        }

        private void setStatusMessages(@StringRes final int message, @ColorRes final int color) {
            if (color == 0) {
                statusMessage.setVisibility(View.GONE);
            } else {
                statusMessage.setText(message);
                statusMessage.setTextColor(ContextCompat.getColor(context, color));
                statusMessage.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Toggles the selection only for created orders that support multi-upload or are
         * deletable, and returns whether it did. For example, a queued but deletable order gives
         * false.
         */
        private boolean select() {

            // select if supports multi upload OR deletable
            boolean isSelectable = orderManager.isMultiUploadSupported(order);
            isSelectable = isSelectable || orderManager.isDeletable(order);

            // only select if created
            isSelectable = isSelectable && orderManager.isCreated(order);

            if (isSelectable) {
                toggleSelection();
                return true;
            } else {
                return false;
            }
        }

        private void toggleSelection() {

            final String documentId = order.getId();
            // The slider's selected state is treated as the current selection, so the slider and
            // the maps must stay in step; bind sets the slider from the map for this reason.
            final boolean isSelectedBeforeClick = slider.isSelected();

            if (isSelectedBeforeClick) {
                selectedUploadableOrderIds.remove(documentId);
                selectedDeletableOrderIds.remove(documentId);

            } else {
                // Both flags are computed once, at selection time. A later change to the order
                // does not update them until the order is deselected and selected again.
                final boolean isOrderUploadable = mandatoryPropertiesVerifier.verify(order, null);
                final boolean isOrderDeletable = orderManager.isDeletable(order);

                selectedUploadableOrderIds.put(documentId, isOrderUploadable);
                selectedDeletableOrderIds.put(documentId, isOrderDeletable);
            }

            slider.setSelected(!isSelectedBeforeClick);
            flipView.flip(!isSelectedBeforeClick);

            if (selectedOrdersListener != null) {
                selectedOrdersListener.onSelectedOrdersChanged();
            }
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.list_header_order_date)
        TextView dateTextView;

        HeaderHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bind(Order order) {

            String prettyDeliveryDate = PrettyDateTimeFormatter.getMonthString(context, order.getDeliverAt());
            dateTextView.setText(prettyDeliveryDate);
        }
    }

    /**
     * Called after each selection toggle and after clearSelection, so the owner can read the maps
     * again.
     */
    interface SelectedOrdersListener {

        void onSelectedOrdersChanged();
    }
}
