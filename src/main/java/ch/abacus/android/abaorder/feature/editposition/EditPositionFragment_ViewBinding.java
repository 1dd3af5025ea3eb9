/*
 * Connects the fragment's inflated layout to the fragment's view fields and click handlers, using
 * ButterKnife's helpers. The constructor looks up each view by its resource ID, checks its type,
 * stores it in the fragment and attaches debounced click listeners that call the fragment's
 * handler methods. The four clickable views are also kept in this object, because unbind() needs
 * them to detach those listeners again. unbind() may run only once per binding, and after it every
 * bound field of the fragment is null.
 */
package ch.abacus.android.abaorder.feature.editposition;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class EditPositionFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; it is set to null by unbind(), and that null also marks the
     * binding as already cleared.
     */
    private EditPositionFragment target;

    /**
     * These fields hold the same views the fragment gets, so unbind() can remove their listeners
     * even after the fragment's own fields are cleared.
     */
    private View dateLayoutClickable;
    private View dateClickable;
    private View employeeClickable;
    private View serviceObjectClickable;

    /**
     * Every lookup here is required: a missing ID or a view of the wrong type makes ButterKnife
     * throw, and the quoted text names the field in that error.
     */
    @UiThread
    public EditPositionFragment_ViewBinding(final EditPositionFragment target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a click listener, so the view can be
        // cast for the field and kept for unbinding.
        View view;
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBarLayout'", AppBarLayout.class);
        // The view with ID toolbar is a Toolbar, stored in the field named
        // collapsingToolbarLayout.
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'collapsingToolbarLayout'", Toolbar.class);

        target.scrollView = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_scrollview, "field 'scrollView'", NestedScrollView.class);

        // These two are bound as plain View, so the fragment can only use View methods on them
        // without a cast.
        target.quantityLayout = Utils.findRequiredView(source, R.id.fragment_position_detail_quantity_layout, "field 'quantityLayout'");
        target.layout = Utils.findRequiredView(source, R.id.fragment_position_detail_layout, "field 'layout'");
        target.quantity = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_quantity, "field 'quantity'", EditText.class);
        target.unit = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_unit, "field 'unit'", TextView.class);

        // The description names both the field and the handler method, so a lookup failure reports
        // what depended on the view.
        view = Utils.findRequiredView(source, R.id.fragment_position_detail_date_layout, "field 'dateInputTextLayout' and method 'onDateClick'");
        target.dateInputTextLayout = Utils.castView(view,
				R.id.fragment_position_detail_date_layout, "field 'dateInputTextLayout'", TextInputLayout.class);
        dateLayoutClickable = view;
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a
        // double tap runs onDateClick once.
        dateLayoutClickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDateClick();
            }
        });
        // The date input and its surrounding layout both call onDateClick, so a tap on either part
        // of the date field has the same effect.
        view = Utils.findRequiredView(source, R.id.fragment_position_detail_date, "field 'dateTextView' and method 'onDateClick'");
        target.dateTextView = Utils.castView(view,
				R.id.fragment_position_detail_date, "field 'dateTextView'", TextInputEditText.class);
        dateClickable = view;
        dateClickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onDateClick();
            }
        });

        // Employee and service object fields are read-only text views that open a selection
        // through their click handlers instead of taking typed input.
        view = Utils.findRequiredView(source, R.id.fragment_position_detail_employee, "field 'employeeTextView' and method 'onEmployeeClick'");
        target.employeeTextView = Utils.castView(view,
				R.id.fragment_position_detail_employee, "field 'employeeTextView'", TextView.class);
        employeeClickable = view;
        employeeClickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onEmployeeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.fragment_position_detail_service_object, "field 'serviceObjectTextView' and method 'onServiceObjectClick'");
        target.serviceObjectTextView = Utils.castView(view,
				R.id.fragment_position_detail_service_object, "field 'serviceObjectTextView'", TextView.class);
        serviceObjectClickable = view;
        serviceObjectClickable.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onServiceObjectClick();
            }
        });

        // Batch and serial number each bind their TextInputLayout and the EditText inside it
        // separately.
        target.batchNumberView = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_layout_batch_number, "field 'batchNumberView'", TextInputLayout.class);
        target.batchNumberEditText = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_batch_number, "field 'batchNumberEditText'", TextInputEditText.class);
        target.serialNumberView = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_layout_serial_number, "field 'serialNumberView'", TextInputLayout.class);
        target.serialNumberEditText = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_serial_number, "field 'serialNumberEditText'", TextInputEditText.class);

        target.descriptionOneInputLayout = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_layout_description_one, "field 'descriptionOneInputLayout'", TextInputLayout.class);
        target.descriptionOne = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_description_one, "field 'descriptionOne'", TextInputEditText.class);
        target.descriptionTwoInputLayout = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_layout_description_two, "field 'descriptionTwoInputLayout'", TextInputLayout.class);
        target.descriptionTwo = Utils.findRequiredViewAsType(source, R.id.fragment_position_detail_description_two, "field 'descriptionTwo'", TextInputEditText.class);
    }

    /**
     * Must be called at most once per binding; a second call finds target null and throws.
     */
    @Override
    @CallSuper
    public void unbind() {
        EditPositionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

		// The target is cleared before the fields so that any later call fails fast instead of
		// clearing again.
		this.target = null;

		target.appBarLayout = null;
        target.collapsingToolbarLayout = null;

        target.scrollView = null;
        target.quantityLayout = null;
        target.layout = null;
        target.quantity = null;
        target.unit = null;
        target.dateInputTextLayout = null;
        target.dateTextView = null;
        target.employeeTextView = null;
        target.serviceObjectTextView = null;
        target.batchNumberView = null;
        target.batchNumberEditText = null;
        target.serialNumberView = null;
        target.serialNumberEditText = null;
        target.descriptionOneInputLayout = null;
        target.descriptionOne = null;
        target.descriptionTwoInputLayout = null;
        target.descriptionTwo = null;

        // Detaching the listeners matters because each anonymous listener holds the fragment, so
        // the views would keep it reachable otherwise.
        dateLayoutClickable.setOnClickListener(null);
        dateLayoutClickable = null;
        dateClickable.setOnClickListener(null);
        dateClickable = null;
        employeeClickable.setOnClickListener(null);
        employeeClickable = null;
        serviceObjectClickable.setOnClickListener(null);
        serviceObjectClickable = null;
    }
}
