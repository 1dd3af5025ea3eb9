/*
 * Edit screen for one order position, acting as the view half of a presenter contract: the
 * presenter pushes data in through showPosition and configureUi and receives every user edit back.
 * Date, employee and service object choices go to the presenter as soon as they are picked, while
 * quantity, both descriptions, batch and serial number are read from their fields and saved
 * together in onPause. The hosting activity must implement OnEditPositionFragmentListener, whose
 * order colour tints the header, status bar and chooser dialogs. setPresenter must be called
 * before onResume, because onResume attaches and starts the presenter and every click handler
 * calls it.
 */
package ch.abacus.android.abaorder.feature.editposition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.application.AbaOrderApplication;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.data.order.position.PositionManager;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.organization.config.AbacusConfig;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.util.android.drawable.DrawableUtils;
import ch.abacus.android.abaorder.util.android.inputfilter.DecimalDigitsInputFilter;
import ch.abacus.android.abaorder.util.android.widget.dialog.DatePickerDialogFragment;
import ch.abacus.android.abaorder.util.android.widget.dialog.LiveQueryChooserDialog;
import ch.abacus.android.abaorder.util.android.widget.dialog.adapter.EmployeeLiveQueryAdapter;
import ch.abacus.android.abaorder.util.android.widget.dialog.adapter.ServiceObjectLiveQueryAdapter;
import ch.abacus.android.abaorder.util.android.widget.dialog.searchfilter.EmployeeSearchFilterLivequery;
import ch.abacus.android.abaorder.util.android.widget.dialog.searchfilter.ServiceObjectSearchFilterLivequery;
import ch.abacus.android.abaorder.util.android.window.StatusBarUtils;
import ch.abacus.android.lib.util.android.ViewUtils;

import com.couchbase.lite.LiveQuery;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

public class EditPositionFragment extends Fragment implements EditPositionContract.View {

    private static final String TAG = EditPositionFragment.class.getName();
    /**
     * Shared by both the employee and the service object chooser, so while either dialog is
     * showing, a tap on either field finds this tag and does nothing.
     */
    private static final String FRAGMENT_SERVICE_OBJECT_CHOOSER_DIALOG_TAG = TAG + ":serviceObjectChooserDialog";

    @BindView(R.id.fragment_position_detail_layout)
    View layout;
    @BindView(R.id.fragment_position_detail_date_layout)
    TextInputLayout dateInputTextLayout;
    @BindView(R.id.fragment_position_detail_date)
    TextInputEditText dateTextView;
    @BindView(R.id.fragment_position_detail_employee)
    TextView employeeTextView;
    @BindView(R.id.toolbar)
    Toolbar collapsingToolbarLayout;
    @BindView(R.id.fragment_position_detail_scrollview)
    NestedScrollView scrollView;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.fragment_position_detail_quantity)
    EditText quantity;
    @BindView(R.id.fragment_position_detail_unit)
    TextView unit;
    @BindView(R.id.fragment_position_detail_quantity_layout)
    View quantityLayout;
    @BindView(R.id.fragment_position_detail_layout_description_one)
    TextInputLayout descriptionOneInputLayout;
    @BindView(R.id.fragment_position_detail_layout_description_two)
    TextInputLayout descriptionTwoInputLayout;
    @BindView(R.id.fragment_position_detail_layout_batch_number)
    TextInputLayout batchNumberView;
    @BindView(R.id.fragment_position_detail_batch_number)
    TextInputEditText batchNumberEditText;
    @BindView(R.id.fragment_position_detail_layout_serial_number)
    TextInputLayout serialNumberView;
    @BindView(R.id.fragment_position_detail_serial_number)
    TextInputEditText serialNumberEditText;
    @BindView(R.id.fragment_position_detail_description_one)
    TextInputEditText descriptionOne;
    @BindView(R.id.fragment_position_detail_description_two)
    TextInputEditText descriptionTwo;
    @BindView(R.id.fragment_position_detail_service_object)
    TextView serviceObjectTextView;

    private Unbinder unbinder;
    private OnEditPositionFragmentListener editPositionFragmentListener;
    private EditPositionContract.Presenter presenter;
    /**
     * Taken from the application component in onCreate; configureUi uses it to decide whether the
     * order is a service order.
     */
    private OrderManager orderManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The application object must be an AbaOrderApplication or this cast throws when the
        // fragment is created.
        orderManager = ((AbaOrderApplication) requireActivity().getApplication()).getApplicationComponent().getOrderManager();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_position_detail, container, false);
        // The returned unbinder is kept so onDestroyView can release the bound views; no bound
        // field may be used before this call or after that release.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Entry in the quantity field is limited by the digit rules of DecimalDigitsInputFilter,
        // configured here with 7 and 4.
        quantity.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7, 4)});
        quantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An emptied field is refilled with the presenter's quantity only when focus
                // leaves it, so the field cannot stay blank once the user moves on; text is not
                // restored while the field still has focus.
                if (!hasFocus && quantity.getText().toString().isEmpty()) {
                    quantity.setText(presenter.getQuantity());
                }
            }
        });
        quantity.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the keyboard hides it and moves focus to the layout, which also
                    // triggers the refill check in the focus listener above.
                    setNoFocus();
                }
                // Returning false leaves the keyboard's own handling of the action in place.
                return false;
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // canScrollVertically(-1) is true once the content is scrolled away from the top.
                // The app bar then gets the toolbar elevation, and it goes flat again when the
                // content is back at the top.
                if (scrollView.canScrollVertically(-1)) {
                    appBarLayout.setElevation(getResources().getDimension(R.dimen.elevation_toolbar));
                } else {
                    appBarLayout.setElevation(0f);
                }
            }
        });
        // Safe to call here because onAttach, which stores the activity listener that setColor
        // reads, always runs before the view is created.
        setColor();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attach comes before start so that anything start pushes to the view reaches this
        // fragment.
        presenter.attach(this);
        presenter.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Fields edited as free text reach the presenter only here, so leaving the screen is what
        // saves them. This runs before detach while the presenter still holds the view.
        presenter.savePosition(quantity.getText().toString(), descriptionOne.getText().toString(), descriptionTwo.getText().toString(), batchNumberEditText.getText().toString(), serialNumberEditText.getText().toString());
        presenter.detach();
    }

    @Override
    public void onDestroyView() {
        // Unbinding before super releases the bound views before the fragment drops its view.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity is cast rather than the passed context. If the cast fails, the
            // error is rethrown with a message naming the activity.
            editPositionFragmentListener = (OnEditPositionFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(requireActivity().toString() + " must implement OnEditPositionFragmentListener");
        }
    }

    @Override
    public void onDetach() {
        // Cleared so the detached fragment holds no reference to the activity.
        editPositionFragmentListener = null;
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_edit_position_menu, menu);
        MenuItem delete = menu.findItem(R.id.menu_fragment_edit_position_delete);
        // The delete icon is tinted white in code instead of using the drawable's own colour.
        delete.setIcon(DrawableUtils.setTint(requireContext(), R.drawable.ic_action_delete, R.color.white));
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_fragment_edit_position_delete:
                // Only the request is made here; the presenter reports back through
                // positionDeleted or showCouldNotDeletePosition.
                presenter.deletePosition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void setPresenter(EditPositionContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @OnClick({R.id.fragment_position_detail_date, R.id.fragment_position_detail_date_layout})
    public void onDateClick() {
        //prevent double-click
        if (requireFragmentManager().findFragmentByTag("datePicker") != null) {
            return;
        }

        final Date initDate = presenter.getDate();
        // With no date on the position, the picker opens at the current date.
        final DatePickerDialogFragment datePickerDialogFragment = DatePickerDialogFragment.newInstance(initDate != null ? initDate : new Date(),
                new DatePickerDialogFragment.OnDateSetListener() {
                    @Override
                    public void onDateSet(Date date) {
                        // The field is updated at once and the date is saved straight away,
                        // independent of the save done in onPause.
                        showDate(date);
                        presenter.saveDate(date);
                    }
                });
        datePickerDialogFragment.show(requireFragmentManager(), "datePicker");
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_position_detail_employee)
    void onEmployeeClick() {
        //prevent double-click
        if (requireFragmentManager().findFragmentByTag(FRAGMENT_SERVICE_OBJECT_CHOOSER_DIALOG_TAG) != null) {
            return;
        }
        // Removing focus first also hides the keyboard before the dialog opens.
        setNoFocus();
        LiveQuery liveQuery = presenter.getAllEmployeeLiveQuery();
        // The dialog is declared final so the item listener below can dismiss it when an employee
        // is picked.
        final LiveQueryChooserDialog liveQueryChooserDialog = LiveQueryChooserDialog.newInstance(editPositionFragmentListener.getOrderKeyColor(), R.string.position_detail_employee_title);

        EmployeeLiveQueryAdapter employeeLiveQueryAdapter = new EmployeeLiveQueryAdapter(requireContext(), new EmployeeLiveQueryAdapter.ItemListener() {
            @Override
            public void onClick(@NonNull Employee employee) {
                liveQueryChooserDialog.dismiss();
                employeeTextView.setText(employee.getFullName());
                presenter.saveEmployee(employee);
            }
        });
        // The adapter gets its rows from the presenter's live query, converted by the presenter's
        // employee model mapper.
        employeeLiveQueryAdapter.setQuery(liveQuery, presenter.getEmployeeModelMapper());

        liveQueryChooserDialog.setLiveQueryAdapter(employeeLiveQueryAdapter, new EmployeeSearchFilterLivequery(), null);

        liveQueryChooserDialog.show(requireFragmentManager(), FRAGMENT_SERVICE_OBJECT_CHOOSER_DIALOG_TAG);
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.fragment_position_detail_service_object)
    void onServiceObjectClick() {
        //prevent double-click
        if (requireFragmentManager().findFragmentByTag(FRAGMENT_SERVICE_OBJECT_CHOOSER_DIALOG_TAG) != null) {
            return;
        }
        setNoFocus();
        LiveQuery liveQuery = presenter.getAllServiceObjectLiveQuery();
        // The presenter gives no query when it cannot build one for this order; a short snackbar
        // is shown instead and no dialog opens.
        if (liveQuery == null) {
            Snackbar.make(layout, "Missing betreiber / standort on the order.", Snackbar.LENGTH_SHORT).show();
            return;
        }
        final LiveQueryChooserDialog liveQueryChooserDialog = LiveQueryChooserDialog.newInstance(editPositionFragmentListener.getOrderKeyColor(), R.string.position_detail_service_object_title);

        ServiceObjectLiveQueryAdapter serviceObjectLiveQueryAdapter = new ServiceObjectLiveQueryAdapter(requireContext(), new ServiceObjectLiveQueryAdapter.ItemListener() {
            @Override
            public void onClick(@NonNull ServiceObject serviceObject) {
                liveQueryChooserDialog.dismiss();
                // As with the employee, the label is shown and the choice is saved immediately on
                // selection.
                serviceObjectTextView.setText(serviceObject.getLabel());
                presenter.saveServiceObject(serviceObject);
            }
        });
        serviceObjectLiveQueryAdapter.setQuery(liveQuery, presenter.getServiceObjectModelMapper());

        liveQueryChooserDialog.setLiveQueryAdapter(serviceObjectLiveQueryAdapter, new ServiceObjectSearchFilterLivequery(), null);

        liveQueryChooserDialog.show(requireFragmentManager(), FRAGMENT_SERVICE_OBJECT_CHOOSER_DIALOG_TAG);
    }

    @Override
    public void showPosition(@NonNull Position position) {
        // The toolbar title is the product label, so a position is expected to always carry a
        // product.
        collapsingToolbarLayout.setTitle(position.getProduct().getLabel());
        quantity.setText(PositionManager.getQuantity(position));
        // A missing quantity type or an empty label falls back to the generic units string.
        if (position.getQuantityType() != null && StringUtils.isNotEmpty(position.getQuantityType().getLabel())) {
            unit.setText(position.getQuantityType().getLabel());
        } else {
            unit.setText(getString(R.string.position_detail_quantity_units));
        }

        // Which date field is shown depends on the order type: delivery date for sales orders,
        // delivered date for service orders. For any other type the date field is left as it was.
        if (presenter.isSalesOrder()) {
            showDate(position.getDeliverAt());
        } else if (presenter.isServiceOrder()) {
            showDate(position.getDeliveredAt());
        }
        if (presenter.isServicePosition(position)) {
            employeeTextView.setVisibility(View.VISIBLE);
            // The cast to Service depends on isServicePosition having returned true for this
            // position.
            User user = ((Service) position).getDeliveredBy();
            if (user == null) {
                employeeTextView.setText(R.string.position_detail_description_no_employee);
            } else {
                employeeTextView.setText(user.getFullName());
            }
        } else {
            employeeTextView.setVisibility(View.GONE);
        }
        if (position.getObject() != null) {
            serviceObjectTextView.setText(position.getObject().getLabel());
        } else {
            serviceObjectTextView.setText(getString(R.string.position_detail_description_no_service_object));
        }

        showBatchNumber(position);
        showSerialNumber(position);

        descriptionOne.setText(position.getPositionDescription1());
        descriptionTwo.setText(position.getPositionDescription2());

        // The reveal animation runs only while the content is still hidden, so later calls to
        // showPosition just refresh the values.
        if (layout.getVisibility() != View.VISIBLE) {
            //Load the load_finish_animation
            Animation animationContentLoadingFinish = AnimationUtils.
                    loadAnimation(getContext(), R.anim.activity_data_load_finish);
            animationContentLoadingFinish.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    quantityLayout.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.VISIBLE);
                    // Hint animations are switched on only after the content has become visible.
                    dateInputTextLayout.setHintAnimationEnabled(true);
                    batchNumberView.setHintAnimationEnabled(true);
                    serialNumberView.setHintAnimationEnabled(true);
                    descriptionOneInputLayout.setHintAnimationEnabled(true);
                    descriptionTwoInputLayout.setHintAnimationEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            quantityLayout.startAnimation(animationContentLoadingFinish);
            // The same Animation instance is started on both views, so both fade in together and
            // the end callback makes both visible.
            layout.startAnimation(animationContentLoadingFinish);
        }
    }

    @Override
    public void configureUi(@NonNull Order order) {
        AbacusConfig abacusConfig = order.getAbacusConfig();
        // The configured length controls both visibility and the limit. For example, 40 shows the
        // field with a 40-character filter and counter, 0 hides it, and a negative value shows it
        // without a length filter.
        int textMax = abacusConfig.getPositionDescription1Length();
        descriptionOneInputLayout.setVisibility(isDecriptionAvailable(textMax) ? View.VISIBLE : View.GONE);
        setMaxTextDescription(descriptionOneInputLayout, descriptionOne, textMax);

        textMax = abacusConfig.getPositionDescription2Length();
        descriptionTwoInputLayout.setVisibility(isDecriptionAvailable(textMax) ? View.VISIBLE : View.GONE);
        setMaxTextDescription(descriptionTwoInputLayout, descriptionTwo, textMax);
        //the service object is only shown for service orders
        if (orderManager.getOrderType(order) == OrderManager.OrderType.SERVICE_ORDER) {
            serviceObjectTextView.setVisibility(View.VISIBLE);
        } else {
            serviceObjectTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void positionDeleted() {
        // The presenter may report after the fragment has left its activity; in that case there is
        // no context and nothing is shown or finished.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.position_detail_deleted, Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }
    }

    @Override
    public void showOrderMissing() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.error_message_order_is_missing, Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            // The extra travels with RESULT_CANCELED so the activity that started this screen can
            // tell that the order itself is gone.
            intent.putExtra(EditPositionActivity.RESULT_ORDER_MISSING, true);
            requireActivity().setResult(Activity.RESULT_CANCELED, intent);
            requireActivity().finish();
        }
    }

    @Override
    public void showPositionMissing() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.position_detail_deleted, Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }
    }

    @Override
    public void showCouldNotDeletePosition() {
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.position_detail_deleted, Toast.LENGTH_SHORT).show();
            requireActivity().finish();
        }
    }

    private void showDate(Date date) {
        // The long date format follows the device's locale settings.
        java.text.DateFormat formatter = DateFormat.getLongDateFormat(getContext());
        // A null date clears the field instead of showing a placeholder.
        String formattedDate = date != null ? formatter.format(date) : null;
        dateTextView.setText(formattedDate);
    }


    private void showSerialNumber(@NonNull Position position) {
        // Serial and batch fields are only shown when the product says it tracks them, but the
        // text is set either way.
        serialNumberView.setVisibility(position.getProduct().isHasSerialNumber() ? View.VISIBLE : View.GONE);
        serialNumberEditText.setText(position.getSerialNumber());
    }

    private void showBatchNumber(@NonNull Position position) {
        batchNumberView.setVisibility(position.getProduct().isHasBatchNumber() ? View.VISIBLE : View.GONE);
        batchNumberEditText.setText(position.getBatchNumber());
    }

    /**
     * Any non-zero length counts as available, negative values included.
     */
    private boolean isDecriptionAvailable(int max) {
        return max != 0;
    }

    /**
     * Only positive lengths are enforced; zero or negative means no limit.
     */
    private boolean isDescriptionLimited(int max) {
        return max > 0;
    }

    /**
     * The parameter names are generic: configureUi passes both the first and the second
     * description fields through here.
     */
    private void setMaxTextDescription(@NonNull TextInputLayout descriptionOneInputLayout, @NonNull TextInputEditText descriptionOne, int max) {
        if (isDescriptionLimited(max)) {
            InputFilter inputFilter = new InputFilter.LengthFilter(max);
            // This replaces the field's existing filters with just this length filter. For a zero
            // or negative max no filter is set here, and only the counter maximum is set to 0.
            descriptionOne.setFilters(new InputFilter[]{inputFilter});
            descriptionOneInputLayout.setCounterMaxLength(max);
        } else {
            descriptionOneInputLayout.setCounterMaxLength(0);
        }
    }

    private void setColor() {
        // The colour comes from the host activity through the listener interface, so setColor
        // needs the fragment to be attached.
        int backgroundStatusBarColor = editPositionFragmentListener.getOrderKeyColor();
        quantityLayout.setBackgroundColor(backgroundStatusBarColor);
        appBarLayout.setBackgroundColor(backgroundStatusBarColor);
        StatusBarUtils.setDarkStatusBarColor(requireActivity(), backgroundStatusBarColor);
    }

    /**
     * Hides the soft keyboard and moves the focus away from the input fields.
     */
    private void setNoFocus() {
        ViewUtils.hideSoftInput(requireActivity());
        // Focus moves to the content layout because focus needs somewhere to land when it leaves a
        // field; this is what fires the quantity field's focus-loss check.
        layout.requestFocus();
    }

    /**
     * The host activity implements this; onAttach enforces it by casting, and the colour it
     * supplies is applied to the header, the status bar and both chooser dialogs.
     */
    interface OnEditPositionFragmentListener {
        @ColorInt
        int getOrderKeyColor();
    }
}
