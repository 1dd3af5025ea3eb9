package ch.abacus.android.lib.viewmodel.recyclerview;

import android.view.View;

import ch.abacus.android.lib.injection.InjectContent;
import ch.abacus.annotation.RequireAnnotation;

/**
 * Base for dynamic creation of a view holder.
 * The layout can be given using a @{@link InjectContent}
 * annotation.
 */
@RequireAnnotation(InjectContent.class)
public abstract class InjectedViewHolder<Bean, Listener> extends BasicRecyclerViewAdapter.ViewHolder<Bean, Listener> {
	public InjectedViewHolder(View v) {
		super(v);
	}
}
