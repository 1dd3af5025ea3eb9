/*
 * Binds a FilterEmployeeBottomSheet's layout and checkbox fields to views found inside a source
 * view, and sends clicks on the checkbox to the sheet's onEmployeeAnyClick, through ButterKnife's
 * Unbinder contract. unbind() clears those fields and the listener and may run only once; a second
 * call throws IllegalStateException.
 */
package ch.abacus.android.abaorder.feature.order;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class FilterEmployeeBottomSheet_ViewBinding implements Unbinder
{
    private FilterEmployeeBottomSheet target;

    /**
     * Kept apart from target.employeeAny so that unbind can still remove the click listener after
     * the target's field has been set to null.
     */
    private View         employeeAnyView;

    @UiThread
    public FilterEmployeeBottomSheet_ViewBinding(final FilterEmployeeBottomSheet target, View source)
    {
        this.target = target;

        target.emplyeeLayout = Utils.findRequiredViewAsType(source, R.id.fragment_timeline_search_filter_employee_layout, "field 'emplyeeLayout'", LinearLayout.class);

        final View view;
        view = Utils.findRequiredView(source, R.id.fragment_timeline_search_filter_employee_any, "field 'employeeAny' and method 'onEmployeeAnyClick'");
        target.employeeAny = Utils.castView(view, R.id.fragment_timeline_search_filter_employee_any, "field 'employeeAny'", CheckBox.class);
        employeeAnyView = view;
        // The debouncing listener stops a rapid second tap from calling onEmployeeAnyClick twice
        // in a row.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p_Clicked)
            {
                target.onEmployeeAnyClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        final FilterEmployeeBottomSheet target = this.target;
        // A null target marks that unbind has already run.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emplyeeLayout = null;
        target.employeeAny = null;

        // Removing the listener also drops the anonymous class's captured reference to the target.
        employeeAnyView.setOnClickListener(null);
        employeeAnyView = null;
    }
}
