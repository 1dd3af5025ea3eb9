/*
 * Displays one order's customer, delivery date, description, service object, employees, solution
 * description, documents and a status banner, and turns taps into navigation or presenter calls.
 * The presenter of the host OrderActivity pushes the order through orderChanged while this
 * fragment is resumed and registered. Every view is refreshed from that order, and the click
 * handlers later read the stored copy. The OrderManager answers questions about users and state,
 * and the presenter performs accept, reject and upload. Read-more hints depend on measured text
 * layout, so they are checked after the first layout and again on each order update.
 */
package ch.abacus.android.abaorder.feature.order.details;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.address.AbacusAddressReference;
import ch.abacus.android.abaorder.data.order.Document;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.feature.attachmentviewer.AttachmentViewerActivity;
import ch.abacus.android.abaorder.feature.order.OrderActivity;
import ch.abacus.android.abaorder.feature.order.OrderContract;
import ch.abacus.android.abaorder.feature.order.timeline.Timeline;
import ch.abacus.android.abaorder.feature.summary.SummaryActivity;
import ch.abacus.android.abaorder.feature.textdetails.TextDetailsActivity;
import ch.abacus.android.abaorder.util.android.widget.status.StatusView;
import ch.abacus.android.abaorder.util.android.widget.textview.AbacusAddressTextView;

import com.squareup.picasso.Picasso;

import org.apache.commons.lang3.StringUtils;

import java.util.Collection;

/**
 * Shows the details about a serviceOrder.
 */
public class OrderDetailsFragment extends Fragment implements OrderContract.OrderChangedView,
        OrderRequestDialog.OnRequestListener, OrderDocumentAdapter.ItemListener {

    private static final String TAG = OrderDetailsFragment.class.getName();
    /**
     * TAG is reused as the prefix of the request dialog's fragment tag.
     */
    private static final String FRAGMENT_ORDER_REQUEST_TAG = TAG + ":OrderRequestFragment";
    /**
     * Both request codes are passed to the activity's startActivityForResult, so the results reach
     * the activity's onActivityResult, not this fragment.
     */
    private static final int TEXT_DETAILS_REQUEST_CODE = 8;
    private static final int SUMMARY_REQUEST_CODE = 10;

    @BindView(R.id.fragment_order_detail_customer_icon)
    AbacusAddressTextView customerIcon;

    @BindView(R.id.fragment_order_detail_customer_long_label)
    TextView customerLongLabel;

    @BindView(R.id.fragment_order_detail_customer_abacus_id)
    TextView customerAbacusId;

    @BindView(R.id.fragment_order_detail_delivered_at)
    TextView deliveredAt;


    @BindView(R.id.fragment_order_detail_description)
    TextView descriptionTextView;

    @BindView(R.id.fragment_order_detail_service_object)
    TextView serviceObjectTextView;
    @BindView(R.id.fragment_order_detail_description_read_more)
    TextView descriptionReadMore;

    @BindView(R.id.fragment_order_detail_employee_title)
    TextView employeeTitleTextView;

    @BindView(R.id.fragment_order_detail_employees)
    TextView employeesTextView;

    @BindView(R.id.fragment_order_detail_solution_description)
    TextView solutionDescriptionTextView;

    @BindView(R.id.fragment_order_detail_solution_description_action)
    TextView solutionDescriptionActionTextView;

    @BindView(R.id.fragment_order_detail_solution_description_read_more)
    TextView getSolutionDescriptionReadMore;

    @BindView(R.id.fragment_order_detail_no_documents)
    TextView noDocumentsTextView;

    @BindView(R.id.fragment_order_detail_document_view)
    RecyclerView documentRecyclerView;

    @BindView(R.id.fragment_order_status)
    StatusView orderStatus;

    @BindView(R.id.fragment_order_detail_statusMessage)
    TextView statusMessage;

    private Unbinder unbinder;

    private OrderManager orderManager;
    private OrderContract.Presenter orderPresenter;

    private OrderDocumentAdapter orderDocumentAdapter;
    private Order order;
    /**
     * Starts true so that, until the first order arrives, the solution description opens
     * view-only.
     */
    private boolean isReadOnly = true;

    /**
     * Accent colour from setColor. It is applied only inside orderChanged and the status setters,
     * so a colour set after an update shows from the next update on.
     */
    private int color;

    public static OrderDetailsFragment newInstance() {
        return new OrderDetailsFragment();
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The manager and the adapter are created once per fragment instance and survive view
        // recreation; onViewCreated re-attaches the adapter to each new RecyclerView.
        final Activity activity = requireActivity();
        orderManager = ((AbaOrderApplication) activity.getApplication()).getApplicationComponent().getOrderManager();
        final Picasso picasso = ((AbaOrderApplication) activity.getApplication()).getApplicationComponent().providePicassoWithCblDownloader();
        // The adapter gets this fragment as its item listener, so document taps reach the onShow
        // methods below.
        orderDocumentAdapter = new OrderDocumentAdapter(activity, picasso, this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_order_details, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        documentRecyclerView.setAdapter(orderDocumentAdapter);

        // getLayout returns null until the text has been laid out, so the ellipsis check waits for
        // the first global layout and then removes its listener to run only once.
        descriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                descriptionTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setDescriptionReadMore();
            }
        });


        solutionDescriptionTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                solutionDescriptionTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setSolutionDescriptionReadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is fetched on every resume through a cast to OrderActivity, so the host
        // must be that activity. Registering here and deregistering in onPause limits orderChanged
        // calls to the resumed period.
        orderPresenter = ((OrderActivity) requireActivity()).getOrderPresenter();
        orderPresenter.registerOrderChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        orderPresenter.deregisterOrderChangeListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Opens the full description view-only. No result is needed, so plain startActivity is used.
     */
    @OnClick(R.id.fragment_order_detail_description)
    public void onDescriptionClick() {
        final Activity activity = requireActivity();
        startActivity(TextDetailsActivity.makeIntent(activity, getString(R.string.add_order_hint_order_description), order.getDescription()));
        activity.overridePendingTransition(R.anim.slide_fragment_up_in, R.anim.no_anim);
    }

    /**
     * Always opens in edit mode. orderChanged hides this action view for read-only orders, so only
     * editable orders reach this path.
     */
    @OnClick(R.id.fragment_order_detail_solution_description_action)
    public void onSolutionDescriptionActionClick() {
        final Activity activity = requireActivity();
        activity.startActivityForResult(
                TextDetailsActivity.makeEditIntent(activity,
                        getString(R.string.service_order_details_fragment_solution_description),
                        order.getSolutionDescription(),
                        R.string.service_order_details_fragment_solution_description_hint,
                        order.getId()),
                TEXT_DETAILS_REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_fragment_up_in, R.anim.no_anim);

    }

    /**
     * The text and its read-more hint open the same screen. Editable orders get edit mode with the
     * order id; read-only orders get a view-only intent.
     */
    @OnClick({R.id.fragment_order_detail_solution_description, R.id.fragment_order_detail_solution_description_read_more})
    public void onSolutionDescriptionClick() {
        final Activity activity = requireActivity();
        final Intent intent;
        if (isReadOnly) {
            intent = TextDetailsActivity.makeIntent(activity, getString(R.string.service_order_details_fragment_solution_description), order.getSolutionDescription());
        } else {
            intent = TextDetailsActivity.makeIntentEditMode(activity,
                    getString(R.string.service_order_details_fragment_solution_description),
                    order.getSolutionDescription(),
                    R.string.service_order_details_fragment_solution_description_hint,
                    order.getId()
            );
        }

        activity.startActivityForResult(intent, TEXT_DETAILS_REQUEST_CODE);
        activity.overridePendingTransition(R.anim.slide_fragment_up_in, R.anim.no_anim);
    }

    @Override
    public void orderChanged(@NonNull final Order order) {
        this.order = order;
        // Read-only status is decided once per update. The action visibility below and the click
        // handlers above both use it.
        isReadOnly = orderManager.isReadOnly(order);

        // The icon view receives the manager and the order and derives its content from them.
        customerIcon.setAbacusAddress(orderManager, order);

        final AbacusAddressReference abacusAddressReference = orderManager.getAbacusAddressReference(order);
        // Without an address reference, the customer labels keep their previous text.
        if (abacusAddressReference != null) {
            customerLongLabel.setText(abacusAddressReference.getLabel());
            customerAbacusId.setText(abacusAddressReference.getAbacusId());
        }

        final String deliveredAtText = DateFormat.getDateFormat(getContext()).format(order.getDeliverAt());
        deliveredAt.setText(deliveredAtText);

        descriptionTextView.setText(order.getDescription());
        descriptionTextView.setTag(order.getDescription());
        descriptionReadMore.setTextColor(color);
        // Checked again because the text changed. The result reflects whatever layout the view has
        // at this moment.
        setDescriptionReadMore();

        setServiceObject(order.getObject());

        final int numberOfRecipients = order.getRecipients().size();
        // The count is prefixed to a plural word chosen for that same count, so 1 picks the
        // singular form and 3 the plural.
        employeeTitleTextView.setText(numberOfRecipients + " " + getResources().getQuantityString(R.plurals.service_order_details_fragment_employees, numberOfRecipients));
        // Three cases in order: no one accepted, all users completed, or else the working users'
        // names in a plural string chosen by how many are working.
        if (order.getAcceptedBy().isEmpty()) {
            employeesTextView.setText(getString(R.string.service_order_details_fragment_no_employee_accepted));
        } else if (orderManager.hasAllUsersCompleted(order)) {
            employeesTextView.setText(getString(R.string.service_order_details_fragment_all_users_has_completed));
        } else {
            final Collection<? extends User> workingUsers = orderManager.getWorkingUsers(order);

            final String usersAsString = orderManager.getWorkingUsersAsString(getContext(), order);

            final String employees = getResources().getQuantityString(R.plurals.service_order_details_fragment_working_users, workingUsers.size(), usersAsString);
            employeesTextView.setText(employees);
        }


        final String solutionDescription = order.getSolutionDescription();
        solutionDescriptionActionTextView.setTextColor(color);
        // The add/edit action is hidden for read-only orders, which keeps
        // onSolutionDescriptionActionClick unreachable for them.
        solutionDescriptionActionTextView.setVisibility(isReadOnly ? View.GONE : View.VISIBLE);
        // Null and empty both count as no solution: the action then reads "add", a placeholder in
        // parentheses replaces the text, and the read-more hint is hidden.
        if (solutionDescription != null && !solutionDescription.isEmpty()) {
            solutionDescriptionActionTextView.setText(getString(R.string.action_edit));
            solutionDescriptionTextView.setText(solutionDescription);
            solutionDescriptionTextView.setTag(solutionDescription);
            getSolutionDescriptionReadMore.setTextColor(color);
            setSolutionDescriptionReadMore();
        } else {
            solutionDescriptionActionTextView.setText(getString(R.string.action_add));
            solutionDescriptionTextView.setText("(" + getString(R.string.service_order_details_fragment_no_solution_description) + ")");
            getSolutionDescriptionReadMore.setVisibility(View.GONE);
        }

        orderDocumentAdapter.setOrder(order);
        // The adapter's item count after setOrder decides whether the empty-documents hint is
        // shown.
        if (orderDocumentAdapter.getItemCount() == 0) {
            noDocumentsTextView.setVisibility(View.VISIBLE);
        } else {
            noDocumentsTextView.setVisibility(View.GONE);
        }
        setStatus(order);
    }

    @Override
    public void setColor(@ColorInt final int color) {
        this.color = color;
    }

    @Override
    public void onRejected(@Nullable final String reason) {
        // Called by OrderRequestDialog; a null reason is passed on as is.
        orderPresenter.rejectOrder(reason);
    }

    @Override
    public void onAccepted() {
        orderPresenter.acceptOrder();
    }

    @Override
    public void timelineChanged(@NonNull final Timeline timeline) {
        // not relevant
    }

    @Override
    public void onShowDocument(@NonNull final Document document) {
        // not relevant
    }

    @Override
    public void onShowImageDocument(@NonNull final Document document) {
        // Opens the image in the attachment viewer, passing the accent colour and the stored
        // order.
        final Activity activity = requireActivity();
        startActivity(AttachmentViewerActivity.makeIntent(activity,
                color,
                false,
                order,
                document));
        activity.overridePendingTransition(R.anim.slide_fragment_up_in, R.anim.no_anim);
    }

    @Override
    public void onShowPdfDocument(@NonNull final Document document) {
        final Intent makePdfIntent = AttachmentViewerActivity.makePdfIntent(requireActivity(), order, document);
        // A null intent means the PDF could not be prepared, and ActivityNotFoundException means
        // no app can show it. Either case ends in a short toast instead of a crash.
        if (makePdfIntent == null) {
            Toast.makeText(getContext(), getString(R.string.error_message_could_not_open_pdf_file), Toast.LENGTH_SHORT).show();
        } else {
            try {
                startActivity(makePdfIntent);
            } catch (final ActivityNotFoundException activityNotFoundException) {
                Log.e(TAG, "No pdf App found.", activityNotFoundException);
                Toast.makeText(getContext(), getString(R.string.message_install_pdf_app), Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    public void addedTimelineEntry(@NonNull final String entry) {
        // not relevant
    }

    @Override
    public void setPresenter(final OrderContract.Presenter presenter) {
        // not relevant
    }

    /**
     * Chooses one banner in priority order: the user has not yet responded, others are working
     * while the current user is not, or all users completed an order still in created state.
     * Otherwise the banner is hidden. Example: the user responded, is not working, and two others
     * work, which gives the working-users banner with the upload action.
     */
    private void setStatus(@NonNull final Order order) {
        if (!orderManager.hasUserResponded(order)) {
            setOrderRequestStatus();
        } else if (!orderManager.isCurrentUserWorking(order) && orderManager.hasUserResponded(order) && orderManager.areUsersWorking(order)) {
            setMissingCompletedUserStatus(order);
        } else if (orderManager.hasAllUsersCompleted(order) && orderManager.isCreated(order)) {
            setAcceptReportStatus();
        } else {
            orderStatus.setVisibility(View.GONE);
        }
    }

    private void setDescriptionReadMore() {
        final boolean isEllipsized = isEllipsized(descriptionTextView);
        descriptionReadMore.setVisibility(isEllipsized ? View.VISIBLE : View.GONE);
    }

    private void setSolutionDescriptionReadMore() {
        final boolean isEllipsized = isEllipsized(solutionDescriptionTextView);
        getSolutionDescriptionReadMore.setVisibility(isEllipsized ? View.VISIBLE : View.GONE);
    }

    /**
     * The ellipsis count of the last laid-out line decides. No layout yet, or zero lines, counts
     * as not ellipsized.
     */
    private boolean isEllipsized(@NonNull final TextView textView) {
        final Layout layout = textView.getLayout();
        if (layout != null) {
            final int lines = layout.getLineCount();
            if (lines > 0) {
                final int ellipsisCount = layout.getEllipsisCount(lines - 1);
                if (ellipsisCount > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setOrderRequestStatus() {
        orderStatus.setStatusText(R.string.order_status_order_request);
        orderStatus.setImage(R.drawable.ic_order_request);
        orderStatus.setStatusDetail(R.string.order_status_order_request_details);
        orderStatus.setStatusActionText(R.string.order_status_order_request_action, color);
        // The listener reads the order field when clicked, so the dialog shows the latest order's
        // label. This fragment receives the accept or reject result.
        orderStatus.setStatusActionListener(new StatusView.OnStatusActionListener() {
            @Override
            public void onStatusActionClick() {
                final OrderRequestDialog orderRequestDialog = OrderRequestDialog.newInstance(order.getLabel());
                orderRequestDialog.setListener(OrderDetailsFragment.this);
                orderRequestDialog.show(getFragmentManager(), FRAGMENT_ORDER_REQUEST_TAG);
            }
        });
        orderStatus.setVisibility(View.VISIBLE);
    }

    private void setMissingCompletedUserStatus(@NonNull final Order order) {
        orderStatus.setStatusText(R.string.order_status_users_are_working);
        orderStatus.setImage(R.drawable.ic_working_user);
        // The detail line lists the working users' names instead of a fixed string.
        orderStatus.setStatusDetail(orderManager.getWorkingUsersAsString(getContext(), order));
        orderStatus.setStatusActionText(R.string.order_status_users_are_working_action, color);
        orderStatus.setStatusActionListener(new StatusView.OnStatusActionListener() {
            @Override
            public void onStatusActionClick() {
                // Uploading goes through the presenter, which works on its own current order.
                orderPresenter.uploadOrder();
            }
        });
        orderStatus.setVisibility(View.VISIBLE);
    }

    private void setAcceptReportStatus() {
        orderStatus.setStatusText(R.string.order_status_accept_report);
        orderStatus.setImage(R.drawable.ic_report);
        orderStatus.setStatusDetail(R.string.order_status_accept_report_details);
        orderStatus.setStatusActionText(R.string.order_status_accept_report_action, color);
        orderStatus.setStatusActionListener(new StatusView.OnStatusActionListener() {
            @Override
            public void onStatusActionClick() {
                showServiceOrderSummary();
            }
        });
        orderStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the presenter's order instead of the stored field, and does nothing when the presenter
     * has none. The result goes to the activity under SUMMARY_REQUEST_CODE.
     */
    private void showServiceOrderSummary() {
        final Order order = orderPresenter.getOrder();
        if (order == null) {
            return;
        }
        final Intent intent = SummaryActivity.makeIntent(getContext(), orderManager, order);
        getActivity().startActivityForResult(intent, SUMMARY_REQUEST_CODE);
    }

    /**
     * A null object and an empty label both show the placeholder in parentheses.
     */
    private void setServiceObject(final ServiceObject serviceObject) {
        final boolean hasServiceObject = serviceObject != null && StringUtils.isNotEmpty(serviceObject.getLabel());
        if (hasServiceObject) {
            serviceObjectTextView.setText(serviceObject.getLabel());
        } else {
            serviceObjectTextView.setText("(" + getString(R.string.service_order_details_fragment_no_service_object) + ")");
        }
    }

}
