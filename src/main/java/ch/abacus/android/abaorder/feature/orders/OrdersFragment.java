/*
 * Shows the active board's orders in a RecyclerView fed by a Couchbase LiveQuery through
 * OrdersLiveQueryAdapter. Row clicks, deletes, uploads and swipe refresh go to the presenter
 * received through setPresenter. The presenter answers through the show methods, which put up
 * snackbars or toasts, open the service report or the upload bottom sheet, or hand an order to the
 * host activity. Multiple selection comes from the adapter's selection listener:
 * onSelectedOrdersChanged opens, retitles or closes a support ActionMode whose callback runs the
 * bulk delete or upload. The adapter exists only between onCreateView and onDestroyView, so
 * callbacks that can arrive outside that span check it for null first.
 */
package ch.abacus.android.abaorder.feature.orders;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import ca.barrenechea.widget.recyclerview.decoration.StickyHeaderDecoration;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.feature.notification.manager.UserMessages;
import ch.abacus.android.abaorder.feature.order.detail.UploadBottomSheetFragment;
import ch.abacus.android.abaorder.feature.summary.SummaryActivity;

import com.couchbase.lite.LiveQuery;

import java.util.HashSet;
import java.util.Set;

/**
 * The order list of the active board. Its presenter is set by the presenter's constructor, when
 * OrdersActivity builds its component with this fragment as the view.
 */
public class OrdersFragment extends Fragment implements OrdersContract.View, OrdersLiveQueryAdapter.ItemListener,
        OrdersLiveQueryAdapter.SelectedOrdersListener {

    /**
     * Tag under which the upload bottom sheet is added to the fragment manager; prefixing it with
     * the class name keeps it apart from other fragments' tags.
     */
    private static final String FRAGMENT_UPLOAD_TAG = OrdersFragment.class.getName() + ":UploadFragment";

    /**
     * ButterKnife fills both views in onCreateView and releases them through unbinder in
     * onDestroyView, so they are only usable in between.
     */
    @BindView(R.id.fragment_orders_swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fragment_orders_list)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    /**
     * Null until setPresenter runs; only onResume checks for that, and the other callbacks assume
     * the presenter was set before the view is used.
     */
    private OrdersContract.Presenter presenter;
    /**
     * Fetched once in onCreate, which runs before onCreateView, so the adapter, the summary intent
     * and the upload sheet always get it.
     */
    private OrderManager orderManager;
    /**
     * Non-null exactly while the view hierarchy exists: created in onCreateView, cleared in
     * onDestroyView.
     */
    @Nullable
    private OrdersLiveQueryAdapter adapter;
    /** Selection mode: open while orders are selected (long press or the row's icon). */
    @Nullable
    private ActionMode actionMode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        orderManager = ((AbaOrderApplication) requireActivity().getApplication()).getApplicationComponent().getOrderManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_orders, container, false);
        unbinder = ButterKnife.bind(this, view);

        // The adapter posts query changes through its context, which must be the activity.
        adapter = new OrdersLiveQueryAdapter(requireActivity(), orderManager, this);
        adapter.setSelectedOrdersListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The sticky header decoration takes the adapter itself as the source of its section
        // headers.
        recyclerView.addItemDecoration(new StickyHeaderDecoration(adapter));

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh is a task document for the server; the list follows its live query.
                swipeRefreshLayout.setRefreshing(false);
                presenter.refreshOrders();
            }
        });
        return view;
    }

    /**
     * Starting the presenter on every resume lets it deliver a fresh query through showOrders,
     * replacing the one the adapter stopped in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the adapter's live query while the fragment is not in the foreground.
        if (adapter != null) {
            adapter.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ending the selection mode runs onDestroyActionMode, which clears the adapter's selection
        // and notifies the activity; this has to happen before the adapter is dropped below.
        if (actionMode != null) {
            actionMode.finish();
        }
        adapter = null;
        unbinder.unbind();
    }

    @Override
    public void setPresenter(OrdersContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showOrders(@NonNull LiveQuery liveQuery) {
        // Before the view exists the query is dropped; onResume asks for it again.
        if (adapter != null) {
            // The query is handed over together with the presenter's model mapper, and the adapter
            // uses both for its rows.
            adapter.setQuery(liveQuery, presenter.getModelMapper());
        }
    }

    @Override
    public void onClick(Order order) {
        // The row callbacks only forward to the presenter, which answers through the show methods
        // below.
        presenter.openOrderDetails(order);
    }

    @Override
    public void onDelete(Order order) {
        presenter.deleteOrder(order);
    }

    @Override
    public void onUpload(Order order) {
        presenter.uploadOrder(order);
    }

    @Override
    public void showOrderDetails(@NonNull Order order) {
        // If the host activity does not implement OnOrdersShowListener, the request is ignored.
        if (getActivity() instanceof OnOrdersShowListener) {
            ((OnOrdersShowListener) getActivity()).onShowOrder(order);
        }
    }

    @Override
    public void showOrderDeleted() {
        View view = getView();
        // Without a view there is no snackbar and therefore no way to undo this deletion.
        if (view == null) {
            return;
        }
        Snackbar.make(view, R.string.orders_message_order_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.action_undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.undoDeleteOrder();
                    }
                })
                .show();
    }

    @Override
    public void showOrdersDeleted() {
        // A bulk deletion gets a plain message without the undo action that a single deletion
        // offers.
        showMessage(R.string.orders_message_orders_deleted);
    }

    @Override
    public void showNoNetworkAvailable() {
        showMessage(R.string.error_no_network);
    }

    @Override
    public void showOrganizationIsNotLinkedWithAbacus(Organization organization) {
        // UserMessages needs a view to anchor its message, so nothing is shown once the view is
        // gone.
        if (getView() != null) {
            UserMessages.showOrganizationNotLinkedWithAbacus(this, getView(), organization);
        }
    }

    @Override
    public void showOrganizationNotConnected(Organization organization) {
        if (getView() != null) {
            UserMessages.showOrganizationNotConnected(this, getView(), organization);
        }
    }

    @Override
    public void showOrdersUploaded() {
        // Toasts need only a context, so this confirmation still shows while the fragment has no
        // view.
        showToast(R.string.orders_message_orders_uploaded);
    }

    @Override
    public void showServiceOrderSummary(@NonNull Order order) {
        // A service order is uploaded from its service report, once signed.
        startActivity(SummaryActivity.makeIntent(requireContext(), orderManager, order));
    }

    @Override
    public void showUploadingOrder() {
        showToast(R.string.order_upload_message_uploading);
    }

    @Override
    public void showUploadSuccessful() {
        // The row shows the upload status from the live query.
    }

    @Override
    public void showOfflineUploadLater() {
        showToast(R.string.order_upload_message_offline);
    }

    @Override
    public void showUploadedCanceledMissingLabel() {
        // Each reason the presenter gives for cancelling an upload maps to one string, shown as a
        // long snackbar.
        showMessage(R.string.order_upload_message_canceled_missing_label);
    }

    @Override
    public void showUploadedCanceledMissingDeliveryDate() {
        showMessage(R.string.order_upload_message_canceled_missing_delivery_date);
    }

    @Override
    public void showUploadedCanceledMissingCustomer() {
        showMessage(R.string.order_upload_message_canceled_missing_customer);
    }

    @Override
    public void showUploadedCanceledMissingAblauf() {
        showMessage(R.string.order_upload_message_canceled_missing_ablauf);
    }

    @Override
    public void showUploadedCanceledMissingServiceObject() {
        showMessage(R.string.order_upload_message_canceled_missing_service_object);
    }

    @Override
    public void showUploadedCanceledMissingPosition() {
        showMessage(R.string.order_upload_message_canceled_missing_position);
    }

    @Override
    public void showUploadedCanceledMaterialPositionIsZero() {
        showMessage(R.string.order_upload_message_canceled_material_position_is_zero);
    }

    @Override
    public void showUploadedCanceledServicePositionIsZero() {
        showMessage(R.string.order_upload_message_canceled_service_position_is_zero);
    }

    @Override
    public void showUsersHasNotCompleted(@NonNull Order order) {
        // The activity receives the sheet's choice as its OnUploadListener.
        UploadBottomSheetFragment.newInstance(requireContext(), orderManager, order).show(requireFragmentManager(), FRAGMENT_UPLOAD_TAG);
    }

    @Override
    public void showOrderSuccessfullyEdited() {
        // The row follows the live query.
    }

    @Override
    public void showOrderMissing() {
        showToast(R.string.error_message_order_is_missing);
    }

    @Override
    public void showOrderReadonly() {
        showToast(R.string.error_message_order_is_readonly);
    }

    /**
     * Works the selection mode out from the current count alone. Selecting a first order gives
     * count 1: a mode is started and titled "1". Deselecting the last one gives count 0: the mode
     * is finished, and onDestroyActionMode sets the field back to null.
     */
    @Override
    public void onSelectedOrdersChanged() {
        final int count = adapter == null ? 0 : adapter.getSelectedDocumentIds().size();
        if (count == 0) {
            if (actionMode != null) {
                actionMode.finish();
            }
            return;
        }
        if (actionMode == null) {
            actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(new SelectionModeCallback());
        }
        actionMode.setTitle(String.valueOf(count));
        // Invalidating runs onPrepareActionMode again, so the delete and upload actions follow the
        // new selection.
        actionMode.invalidate();
    }

    private void setSelectionModeActive(boolean active) {
        // The activity is told only if it implements OnOrdersSelectionModeListener.
        if (getActivity() instanceof OnOrdersSelectionModeListener) {
            ((OnOrdersSelectionModeListener) getActivity()).selectionModeActive(active);
        }
    }

    /**
     * Deletes or uploads the selected orders; each action is offered only when every selected
     * order allows it.
     */
    private class SelectionModeCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Returning true keeps the mode open; onPrepareActionMode then decides which of the
            // inflated actions are visible.
            mode.getMenuInflater().inflate(R.menu.fragment_orders_selection_menu, menu);
            setSelectionModeActive(true);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Without an adapter both actions are hidden.
            menu.findItem(R.id.menu_fragment_orders_delete).setVisible(adapter != null && adapter.areSelectedOrdersDeletable());
            menu.findItem(R.id.menu_fragment_orders_upload).setVisible(adapter != null && adapter.areSelectedOrderUploadable());
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The selection is copied into a new set, so what the presenter receives does not
            // depend on the adapter's selection, which mode.finish clears right after.
            final Set<String> orderIds = new HashSet<>(adapter.getSelectedDocumentIds());
            if (item.getItemId() == R.id.menu_fragment_orders_delete) {
                presenter.deleteOrders(orderIds);
            } else if (item.getItemId() == R.id.menu_fragment_orders_upload) {
                presenter.uploadOrders(orderIds);
            } else {
                // Any other item is left to the default handling, and the mode stays open.
                return false;
            }
            mode.finish();
            return true;
        }

        /**
         * Runs however the mode ends: an empty selection, an action, the back button or
         * onDestroyView. Clearing the field makes the next selection start a new mode.
         */
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            if (adapter != null) {
                adapter.clearSelection();
            }
            setSelectionModeActive(false);
        }
    }

    private void showMessage(@StringRes int message) {
        // The string is resolved only while a view exists, since nothing would be shown without
        // one.
        if (getView() != null) {
            showMessage(getString(message));
        }
    }

    private void showMessage(@NonNull String message) {
        View view = getView();
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    private void showToast(@StringRes int message) {
        // getContext is null once the fragment is detached, and the toast is then skipped.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
