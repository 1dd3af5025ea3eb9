/*
 * Shows a bottom sheet that narrows a timeline to chosen employees, with an any box plus one
 * checkbox per approver of the order. The current user comes first when UserCollections.contains
 * finds them among the approvers. newInstance stores the tint color, the filter, the current user
 * and the approvers as parcelable arguments, and onCreate unpacks the filter. onCreateView builds
 * at most four employee boxes plus a "+N" counter for the rest. Each employee click writes the
 * boxes' states into the filter and reports it to the host activity through
 * OnFilterChangeListener.
 */
package ch.abacus.android.abaorder.feature.order;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.user.Approver;
import ch.abacus.android.abaorder.data.user.ParcelableApprover;
import ch.abacus.android.abaorder.data.user.ParcelableUser;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.data.user.UserCollections;
import ch.abacus.android.abaorder.feature.order.timeline.filter.TimelineFilter;
import ch.abacus.android.abaorder.util.android.fragment.FragmentUtil;
import ch.abacus.android.lib.widget.Switch;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class FilterEmployeeBottomSheet extends BottomSheetDialogFragment {
    private static final String COLOR_KEY = "color";
    private static final String TIMELINE_FILTER_KEY = "timelineFilter";
    private static final String CURRENT_USER_KEY = "currentUser";
    private static final String APPROVERS_KEY = "approvers";

    @BindView(R.id.fragment_timeline_search_filter_employee_any)
    CheckBox employeeAny;
    /**
     * This row receives the employee checkboxes built in onCreateView.
     */
    @BindView(R.id.fragment_timeline_search_filter_employee_layout)
    LinearLayout emplyeeLayout;

    /**
     * Holds only boxes tied to a user; the "+N" counter is not in this list, so it never counts as
     * a selection.
     */
    @NonNull
    private final List<CheckBox> employeeCheckbox = new ArrayList<>();

    @Nullable
    private OnFilterChangeListener filterChangeListener;
    private TimelineFilter timelineFilter;
    private Unbinder unbinder;

    @NonNull
    public static FilterEmployeeBottomSheet newInstance(@ColorInt int color,
                                                        @NonNull TimelineFilter timelineFilter,
                                                        @NonNull Order order,
                                                        @NonNull OrderManager orderManager) {
        Bundle args = new Bundle();
        args.putInt(COLOR_KEY, color);
        args.putParcelable(TIMELINE_FILTER_KEY, timelineFilter);

        // User and approvers are wrapped in parcelable forms so the Bundle can hold them; the list
        // keeps the order's approver order, which decides who gets one of the four boxes.
        User user = orderManager.getCurrentUser(order);
        args.putParcelable(CURRENT_USER_KEY, new ParcelableUser(user));

        List<Approver> acceptedBy = order.getAcceptedBy();
        ArrayList<ParcelableApprover> parcelableApprovers = new ArrayList<>(acceptedBy.size());
        for (Approver approver : acceptedBy) {
            parcelableApprovers.add(new ParcelableApprover(approver));
        }
        args.putParcelableArrayList(APPROVERS_KEY, parcelableApprovers);

        FilterEmployeeBottomSheet fragment = new FilterEmployeeBottomSheet();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        timelineFilter = getTimelineFilter();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@NonNull Bundle savedInstanceState) {
        // Set behavior to initially fully expanded.
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(savedInstanceState);
        // Looked up on show, once the sheet container exists; skipping the collapsed state makes a
        // downward drag hide the sheet directly.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                FrameLayout bottomSheet = dialog.findViewById(android.support.design.R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_timeline_employee_filter, container, false);
        // The employee boxes are built and checked from the filter here; onViewCreated only sets
        // up the any box.
        unbinder = ButterKnife.bind(this, view);

        User user = getUser();
        Collection<Approver> approvers = getApprovers();
        // Counts the boxes added so far, including the current user's, and caps the shown
        // employees at four.
        int checkboxIndex = 0;
        boolean centerAmountAdded;

        // Add current user if approver in list.
        if (UserCollections.contains(approvers, user)) {
            // A lone approver who is the current user gets the end style, because no other box
            // follows.
            @LayoutRes int checkboxLayout = approvers.size() == 1 ? R.layout.checkbox_timeline_filter_end : R.layout.checkbox_timeline_filter_middle;
            CheckBox checkbox = createStyledCheckbox(inflater, checkboxLayout);
            addEmployeeCheckbox(checkbox, user);
            checkboxIndex++;
        }

        // Add max. 4 approvers.
        centerAmountAdded = approvers.size() > 4;
        for (Approver approver : approvers) {
            // Avoid duplicate entry for current user.
            if (user.getUserGuid().equals(approver.getUserGuid())) {
                continue;
            }

            checkboxIndex++;
            // With four or fewer approvers, the size test ends the row at the last one. When the
            // current user is in the list, the index still reaches the size because that user was
            // counted before the loop.
            boolean maxCheckboxesAdded = checkboxIndex == 4 || checkboxIndex == approvers.size();
            @LayoutRes int checkboxLayout = maxCheckboxesAdded && !centerAmountAdded ? R.layout.checkbox_timeline_filter_end : R.layout.checkbox_timeline_filter_middle;
            CheckBox checkbox = createStyledCheckbox(inflater, checkboxLayout);
            addEmployeeCheckbox(checkbox, approver);

            if (maxCheckboxesAdded) {
                break;
            }
        }

        // Add checkbox with the amount of approvers not shown.
        if (centerAmountAdded) {
            CheckBox checkbox = createStyledCheckbox(inflater, R.layout.checkbox_timeline_filter_end);
            // Shows the number of approvers beyond the first four, e.g. "+3" for seven. The box
            // carries no user tag and has no click handler here.
            checkbox.setText(String.format(Locale.getDefault(), "+%d", approvers.size() - 4));
            emplyeeLayout.addView(checkbox);
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int color = getColor();
        employeeAny.setBackgroundTintList(ColorStateList.valueOf(color));
        employeeAny.setOnCheckedChangeListener(new CheckedChangeListener());

        // Any is locked while the filter has no employee restriction, so it cannot be unchecked
        // into an empty selection. The click listener attached by the binding had made it
        // clickable before this.
        boolean employeeFilterActive = timelineFilter.isEmployeeFilterActive();
        employeeAny.setClickable(employeeFilterActive);
        employeeAny.setChecked(!employeeFilterActive);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls employeeAny and emplyeeLayout and detaches any's click listener; a
        // second call throws.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement OnFilterChangeListener; otherwise attaching fails
            // with a ClassCastException naming the activity.
            filterChangeListener = (OnFilterChangeListener) requireActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(requireActivity().toString() + " must implement OnFilterChangeListener");
        }
    }

    /**
     * The box toggles before this runs, so the branch is taken only when the click checked any,
     * which is possible only while some employee is selected. The setChecked(false) calls update
     * tints but do not call the employee click listeners, so the cleared filter is not rewritten.
     */
    @OnClick(R.id.fragment_timeline_search_filter_employee_any)
    public void onEmployeeAnyClick() {
        if (employeeAny.isChecked()) {
            employeeAny.setChecked(true);
            employeeAny.setClickable(false);
            timelineFilter.clearEmployeeFilter();

            for (CheckBox checkbox : employeeCheckbox) {
                checkbox.setChecked(false);
            }

            notifyFilterChanged();
        }
    }

    /**
     * Returns false for an empty list, as when no approver box was added.
     */
    private boolean isAnyEmployeeChecked() {
        for (CheckBox checkbox : employeeCheckbox) {
            if (checkbox.isChecked()) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    private CheckBox createStyledCheckbox(@NonNull LayoutInflater inflater, @LayoutRes int layout) {
        // Inflating without a parent ignores the layout's own layout_ attributes, so width, weight
        // and margin are set here. A weight of 1 shares the row among the boxes, and each box gets
        // the right margin from resources.
        CheckBox checkbox = (CheckBox) inflater.inflate(layout, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        int right = (int) getResources().getDimension(R.dimen.margin_right_checkbox_filter);
        params.setMargins(0, 0, right, 0);
        checkbox.setLayoutParams(params);
        return checkbox;
    }

    private void addEmployeeCheckbox(@NonNull CheckBox checkbox, @NonNull User user) {
        checkbox.setText(user.getFullName());
        // The user is stored on the box under a dedicated tag key so the click listener can map
        // each box back to its employee.
        checkbox.setTag(R.id.filter_bottom_sheet_employee_checkbox_tag_key, user);
        // The tint listener is attached before setChecked, so a box checked from the filter is
        // colored at once.
        checkbox.setOnCheckedChangeListener(new CheckedChangeListener());

        boolean isEmployeeFilterActive = timelineFilter.isEmployeeFilterActive();
        checkbox.setChecked(isEmployeeFilterActive && timelineFilter.hasEmployee(user));

        // Runs after the box has toggled. It recomputes any from all boxes, clears the employee
        // filter when none is checked, and then passes each listed box's user and checked state to
        // setEmployee. Example: checking the second of three boxes unchecks and unlocks any and
        // sets that employee true and the other two false.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isAnyChecked = isAnyEmployeeChecked();
                employeeAny.setClickable(isAnyChecked);
                employeeAny.setChecked(!isAnyChecked);

                if (!isAnyChecked) {
                    timelineFilter.clearEmployeeFilter();
                }
                for (CheckBox checkbox : employeeCheckbox) {
                    User employee = (User) checkbox.getTag(R.id.filter_bottom_sheet_employee_checkbox_tag_key);
                    timelineFilter.setEmployee(employee, checkbox.isChecked());
                }
                notifyFilterChanged();
            }
        });

        employeeCheckbox.add(checkbox);
        emplyeeLayout.addView(checkbox);
    }

    private void notifyFilterChanged() {
        // The listener is assigned in onAttach, before any view or click exists.
        if (filterChangeListener != null) {
            filterChangeListener.onFilterChanged(timelineFilter);
        }
    }

    @ColorInt
    private int getColor() {
        return FragmentUtil.requireArguments(this).getInt(COLOR_KEY);
    }

    @NonNull
    private TimelineFilter getTimelineFilter() {
        // Throws instead of returning null, so the click handlers can use the filter without
        // checks.
        TimelineFilter timelineFilter = FragmentUtil.requireArguments(this).getParcelable(TIMELINE_FILTER_KEY);
        if (timelineFilter == null) {
            throw new IllegalStateException("Missing timeline filter argument.");
        }
        return timelineFilter;
    }

    @NonNull
    private User getUser() {
        // Missing arguments throw instead of returning null, so onCreateView can rely on the user
        // and approvers.
        ParcelableUser parcelableUser = FragmentUtil.requireArguments(this).getParcelable(CURRENT_USER_KEY);
        if (parcelableUser == null) {
            throw new IllegalStateException("Missing user argument.");
        }
        return parcelableUser.getUser();
    }

    @NonNull
    private Collection<Approver> getApprovers() {
        Collection<ParcelableApprover> parcelableApprovers = FragmentUtil.requireArguments(this).getParcelableArrayList(APPROVERS_KEY);
        if (parcelableApprovers == null) {
            throw new IllegalStateException("Missing approvers argument.");
        }
        // Unwraps each parcelable approver, keeping the order newInstance stored.
        List<Approver> approvers = new ArrayList<>(parcelableApprovers.size());
        for (ParcelableApprover approver : parcelableApprovers) {
            approvers.add(approver.getApprover());
        }
        return approvers;
    }

    /**
     * Checked boxes take the argument color as background tint and unchecked ones lose it;
     * programmatic changes trigger it as well as clicks.
     */
    private class CheckedChangeListener implements Switch.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
            if (buttonView.isChecked()) {
                buttonView.setBackgroundTintList(ColorStateList.valueOf(getColor()));
            } else {
                buttonView.setBackgroundTintList(null);
            }
        }
    }

}
