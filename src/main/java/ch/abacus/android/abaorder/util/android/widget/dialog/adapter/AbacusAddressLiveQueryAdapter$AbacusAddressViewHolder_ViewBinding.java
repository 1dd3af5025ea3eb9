/*
 * Binds the three views of an address list row to the view holder's fields and sends clicks on the
 * whole row to onCustomerClick. The row view is kept so that unbind can remove the listener again
 * after it clears the fields.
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
import ch.abacus.android.abaorder.util.android.widget.textview.AbacusAddressTextView;

public class AbacusAddressLiveQueryAdapter$AbacusAddressViewHolder_ViewBinding implements Unbinder {
	private AbacusAddressLiveQueryAdapter.AbacusAddressViewHolder target;

	/**
	 * The row view that carries the click listener; it is needed only so unbind can detach that
	 * listener.
	 */
	private View viewSource;

	@UiThread
	public AbacusAddressLiveQueryAdapter$AbacusAddressViewHolder_ViewBinding(final AbacusAddressLiveQueryAdapter.AbacusAddressViewHolder target, View source) {
		this.target = target;

		target.abacusAddressTextView = Utils.findRequiredViewAsType(source, R.id.list_row_customer_icon, "field 'abacusAddressTextView'", AbacusAddressTextView.class);
		target.abacusAddressLabel = Utils.findRequiredViewAsType(source, R.id.list_row_customer_long_label, "field 'abacusAddressLabel'", TextView.class);
		target.abacusAddressAbacusId = Utils.findRequiredViewAsType(source, R.id.list_row_order_customer_abacus_id, "field 'abacusAddressAbacusId'", TextView.class);
		viewSource = source;
		// ButterKnife's DebouncingOnClickListener filters out rapid repeated clicks, so a double
		// tap delivers one click.
		viewSource.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickSource) {
				// onCustomerClick checks itemView.isEnabled itself, so a row bound to null reports
				// nothing.
				target.onCustomerClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		AbacusAddressLiveQueryAdapter.AbacusAddressViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.abacusAddressTextView = null;
		target.abacusAddressLabel = null;
		target.abacusAddressAbacusId = null;

		// The anonymous listener captures target, so removing it stops the row view from keeping
		// the holder reachable.
		viewSource.setOnClickListener(null);
		viewSource = null;
	}
}
