/*
 * Binds the label and id views of an Ablauf list row to the view holder. It also sends clicks on
 * the whole row to onAblaufClick, and unbind later clears the fields and removes that listener.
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

public class AblaufLiveQueryAdapter$AblaufViewHolder_ViewBinding implements Unbinder {
	private AblaufLiveQueryAdapter.AblaufViewHolder target;

	private View viewSource;

	@UiThread
	public AblaufLiveQueryAdapter$AblaufViewHolder_ViewBinding(final AblaufLiveQueryAdapter.AblaufViewHolder target, View source) {
		this.target = target;

		target.ablaufLabel = Utils.findRequiredViewAsType(source, R.id.list_row_ablauf_label, "field 'ablaufLabel'", TextView.class);
		target.ablaufAbacusId = Utils.findRequiredViewAsType(source, R.id.list_row_ablauf_abacus_id, "field 'ablaufAbacusId'", TextView.class);
		// The row view is kept only so unbind can remove the click listener it receives here.
		viewSource = source;
		viewSource.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View clickSource) {
				// onAblaufClick ignores the click while itemView is disabled, which is the case
				// for a row bound to null.
				target.onAblaufClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		AblaufLiveQueryAdapter.AblaufViewHolder target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.ablaufLabel = null;
		target.ablaufAbacusId = null;

		// The listener captures target, so removing it stops the row view from keeping the holder
		// reachable.
		viewSource.setOnClickListener(null);
		viewSource = null;
	}
}
