/*
 * Forwards clicks and long clicks on one view to the holder's listener, passing the bound item.
 */
package ch.abacus.android.lib.viewmodel.recyclerview;

import android.view.View;

import ch.abacus.android.lib.viewmodel.ListItemActionListener;

public abstract class SimpleViewHolder <Bean> extends BasicRecyclerViewAdapter.ViewHolder<Bean, ListItemActionListener<Bean>>{
	protected final View primaryView;
	protected SimpleViewHolder(View v, int primaryViewId) {
		super(v);
		// An id of 0 uses the whole item view; a nonzero id must name a view inside it.
		primaryView = primaryViewId != 0 ? v.findViewById(primaryViewId) : v;
		primaryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getListener() != null) {
					getListener().onClick(v, getItem());
				}
			}
		});
		primaryView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// With no listener set, returns false so the long click is not consumed.
				return getListener() != null ? getListener().onLongClick(v, getItem()) : false;
			}
		});
	}
}
