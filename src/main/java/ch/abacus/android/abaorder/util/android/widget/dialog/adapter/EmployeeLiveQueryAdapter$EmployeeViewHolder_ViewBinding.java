/*
 * Binds the full-name and user views of an employee list row to the view holder. It also sends
 * clicks on the whole row to onServiceObjectClick, and unbind later clears the fields and removes
 * that listener.
 */
package ch.abacus.android.abaorder.util.android.widget.dialog.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import ch.abacus.android.abaorder.R;

public class EmployeeLiveQueryAdapter$EmployeeViewHolder_ViewBinding implements Unbinder {
	private EmployeeLiveQueryAdapter.EmployeeViewHolder target;

	private View viewSource;

	@UiThread
	public EmployeeLiveQueryAdapter$EmployeeViewHolder_ViewBinding(final EmployeeLiveQueryAdapter.EmployeeViewHolder target, View source) {
		this.target = target;

		target.fullName = Utils.findRequiredViewAsType(source, R.id.list_row_employee_fullname, "field 'fullName'", TextView.class);
		target.user = Utils.findRequiredViewAsType(source, R.id.list_row_employee_user, "field 'user'", TextView.class);
		// The row view is kept only so unbind can remove the click listener it receives here.
		viewSource = source;
		viewSource.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickSource) {
				// onServiceObjectClick ignores the click while itemView is disabled, which is the
				// case for a row bound to null.
				target.onServiceObjectClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		EmployeeLiveQueryAdapter.EmployeeViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.fullName = null;
		target.user = null;

		// The listener captures target, so removing it stops the row view from keeping the holder
		// reachable.
		viewSource.setOnClickListener(null);
		viewSource = null;
	}
}
