package ch.abacus.android.abaorder.feature.orders;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import ch.abacus.android.abaorder.feature.order.detail.UploadBottomSheetFragment;

import com.couchbase.lite.LiveQuery;

/**
 * The order list of the active board. Its presenter is set by the presenter's constructor, when
 * OrdersActivity builds its component with this fragment as the view.
 */
public class OrdersFragment extends Fragment implements OrdersContract.View, OrdersLiveQueryAdapter.ItemListener {

    private static final String FRAGMENT_UPLOAD_TAG = OrdersFragment.class.getName() + ":UploadFragment";

    @BindView(R.id.fragment_orders_swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.fragment_orders_list)
    RecyclerView recyclerView;

    private Unbinder unbinder;
    private OrdersContract.Presenter presenter;
    private OrderManager orderManager;
    @Nullable
    private OrdersLiveQueryAdapter adapter;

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
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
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
        if (adapter != null) {
            adapter.stop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
            adapter.setQuery(liveQuery, presenter.getModelMapper());
        }
    }

    @Override
    public void onClick(Order order) {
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
        if (getActivity() instanceof OnOrdersShowListener) {
            ((OnOrdersShowListener) getActivity()).onShowOrder(order);
        }
    }

    @Override
    public void showOrderDeleted() {
        View view = getView();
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
        showMessage(R.string.orders_message_orders_deleted);
    }

    @Override
    public void showNoNetworkAvailable() {
        showMessage(R.string.error_no_network);
    }

    @Override
    public void showOrganizationIsNotLinkedWithAbacus(Organization organization) {
        showMessage(getString(R.string.message_organization_not_linked, organization == null ? null : organization.getLabel()));
    }

    @Override
    public void showOrganizationNotConnected(Organization organization) {
        showMessage(getString(R.string.message_organization_not_connected, organization == null ? null : organization.getLabel()));
    }

    @Override
    public void showOrdersUploaded() {
        showToast(R.string.orders_message_orders_uploaded);
    }

    @Override
    public void showServiceOrderSummary(@NonNull Order order) {
        // The summary is part of the order screen's upload; the order is opened there.
        showOrderDetails(order);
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
        showMessage(R.string.order_upload_message_canceled_material_position_is_zero);
    }

    @Override
    public void showUsersHasNotCompleted(@NonNull Order order) {
        // The activity receives the sheet's choice as its OnUploadListener.
        UploadBottomSheetFragment.newInstance(orderManager, order).show(requireFragmentManager(), FRAGMENT_UPLOAD_TAG);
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

    private void showMessage(@StringRes int message) {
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
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
