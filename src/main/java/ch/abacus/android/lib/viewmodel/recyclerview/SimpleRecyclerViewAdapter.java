/*
 * Adapter that renders every element with one view holder type, which each constructor registers
 * for element view type 0; the base adapter stores it under item type 1, since item type 0 is
 * reserved for group headers.
 */
package ch.abacus.android.lib.viewmodel.recyclerview;

import android.content.Context;

import ch.abacus.android.lib.viewmodel.ListBackedAdapter;

import java.util.Comparator;

public class SimpleRecyclerViewAdapter<Element, GroupKey>
extends RecyclerViewAdapter<Element, GroupKey>
implements ListBackedAdapter<Element> {
	public <ActionListener>  SimpleRecyclerViewAdapter(
		Context context,
		Comparator<Element> identityComparator,
		Comparator<Element> valueComparator, 
		Class<? extends InjectedViewHolder<Element, ActionListener>> elementViewHolderType
	) {
		super(context, identityComparator, valueComparator);
		setElementViewHolder(0, elementViewHolderType);
	}

	public <ActionListener>  SimpleRecyclerViewAdapter(
		Context context,
		Comparator<Element> identityComparator,
		Comparator<Element> valueComparator, 
		int layout, 
		Class<? extends ViewHolder<Element, ActionListener>> elementViewHolderType
	) {
		super(context, identityComparator, valueComparator);
		setElementViewHolder(0, elementViewHolderType, layout);
	}
	
	@Override
	protected final int getElementViewType(Element element) {
		// Fixed at 0, so every element maps to the single holder registered in the constructors.
		return 0;
	}
}
