package ch.abacus.android.abaorder.util.android.widget.dialog.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.employee.Employee;
import ch.abacus.android.abaorder.util.android.text.TextViewHitHighlighting;
import ch.abacus.android.abaorder.util.android.widget.dialog.SearchHitHighlightableAdapter;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.LiveQueryAdapter;

/**
 * Adapter implementation for displaying the result set of a live query of {@link Employee}
 * and providing FTS search hit highlighting
 */
public class EmployeeLiveQueryAdapter extends LiveQueryAdapter<Employee, EmployeeLiveQueryAdapter.EmployeeViewHolder> implements SearchHitHighlightableAdapter {
	/**
	 * Receives the clicked Employee, which can be null for a row bound with null.
	 */
	private final ItemListener itemListener;
	private final TextViewHitHighlighting textViewHitHighlighting;

	/**
	 * The search query for indicating the FTS search hits
	 */
	private String searchQuery;

	/**
	 * Constructor
	 *
	 * @param context      Current context, for accessing resources
	 * @param itemListener Callback for notifying when Employee is chosen
	 */
	public EmployeeLiveQueryAdapter(@NonNull Context context, @NonNull final ItemListener itemListener) {
		super(context, false);
		this.itemListener = itemListener;
		textViewHitHighlighting = new TextViewHitHighlighting();
	}

	@Override
	public void setSearchQuery(final String searchQuery) {
		// Applies only to rows bound later, so visible rows need rebinding to update their
		// highlighting.
		this.searchQuery = searchQuery;
	}

	@Override
	public EmployeeViewHolder onCreateViewHolder(@NonNull View view) {
		return new EmployeeViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final EmployeeViewHolder holder, final int position) {
		holder.bind(getItem(position));
	}

	@Override
	public void onViewRecycled(EmployeeViewHolder holder) {
		// Clears the item reference before the superclass recycle so a stale Employee is not
		// reported.
		holder.recycle();
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemLayout() {
		return R.layout.list_row_employee;
	}

	/**
	 * {@link RecyclerView.ViewHolder} for binding a {@link Employee} to a
	 * {@link android.support.v7.widget.RecyclerView}
	 */
	class EmployeeViewHolder extends RecyclerView.ViewHolder {

		/**
		 * The Employee fullname displayed by this ViewHolder
		 */
		@BindView(R.id.list_row_employee_fullname)
		TextView fullName;

		/**
		 * The Employee username displayed by this ViewHolder
		 */
		@BindView(R.id.list_row_employee_user)
		TextView user;

		/**
		 * The Employee displayed by this ViewHolder
		 */
		private Employee employee;

		/**
		 * Constructor
		 *
		 * @param view {@link View} prepared for the {@link Employee} for presentation
		 */
		public EmployeeViewHolder(final View view) {
			super(view);
			ButterKnife.bind(this, view);
		}

		/**
		 * Unbinds the currently bound Employee
		 */
		public void recycle() {
			employee = null;
		}

		/**
		 * Binds a Employee from the result set to the ViewHolder
		 *
		 * @param employee the {@link Employee} from the result set, or {@code null} for resetting the ViewHolder
		 */
		public void bind(final Employee employee) {
			this.employee = employee;
			// The enabled flag is what onServiceObjectClick checks before calling back.
			itemView.setEnabled(employee != null);

			if (employee == null) {
				fullName.setText("");
				user.setText("");
			} else {
				// The search query may be null, which the highlighting helper receives as is.
				textViewHitHighlighting.setFtsHitHighlighting(fullName, employee.getFullName(), searchQuery);
				textViewHitHighlighting.setFtsHitHighlighting(user, employee.getUser(), searchQuery);
			}

		}

		/**
		 * {@link ButterKnife} annotated method for handling clicks on the {@link EmployeeViewHolder}
		 */
		@OnClick
		public void onServiceObjectClick() {
			// Ignores clicks on rows bound with null.
			if (itemView.isEnabled()) {
				itemListener.onClick(employee);
			}
		}
	}

	/**
	 * Callback interface for Employee from the result set
	 */
	public interface ItemListener {

		/**
		 * Callback for when an Employee is clicked
		 *
		 * @param employee the clicked {@link Employee}
		 */
		void onClick(Employee employee);
	}
}
