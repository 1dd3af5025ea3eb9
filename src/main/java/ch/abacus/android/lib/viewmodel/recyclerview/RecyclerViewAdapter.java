package ch.abacus.android.lib.viewmodel.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;

import ch.abacus.android.lib.viewmodel.GroupedList;
import ch.abacus.android.lib.viewmodel.ListBackedAdapter;
import ch.abacus.android.lib.viewmodel.Visitor;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Adapts a list of data beans to element view holders, such as
 * {@link InjectedViewHolder}s whose layout is given by annotation.
 * 
 * Elements may be grouped under group headers via registration
 * of a {@link GroupedList.GroupKeyAdapter} and a group header view holder via
 * {@link #setGroupViewHolder(GroupedList.GroupKeyAdapter, Class, int)}.
 * The defaults for group visibility may be set via
 * {@link #setDefaultGroupVisibility(Object, boolean)}.
 */
public abstract class RecyclerViewAdapter<Element, GroupKey> 
extends BasicRecyclerViewAdapter
implements ListBackedAdapter<Element>, Closeable {
	/**
	 * Created on the constructing thread, so that thread needs a Looper, normally the main thread.
	 */
	private Handler handler = new Handler();
	private final GroupedList<Element, GroupKey> data;
	private GroupedList.ListCursor cursor;
	
	/**
	 * Constructs a grouping list adapter with an initially empty
	 * list of data.
	 *       
	 * @param context The context.
	 * @param identityComparator The grouped list's identity comparator
	 * @param valueComparator The grouped list's value comparator
	 */
	public RecyclerViewAdapter(
		Context context,
		Comparator<Element> identityComparator,
		Comparator<Element> valueComparator
	) {
		super(context);
		// Starts empty; a single cursor is reused for every position lookup, so lookups are not
		// thread-safe.
		this.data = new GroupedList<Element, GroupKey>(Collections.<Element>emptyList(), null, null, identityComparator, valueComparator);
		this.cursor = data.createCursor();
	}
	
	/**
	 * Declares the use of a view holder to render each element.
	 * The InjectContent annotation of the view holder type will be used
	 * to determine the layout.
	 * @param itemType The integer indicating the element view
	 * type the view holder shall be used for.
	 * @param viewHolderType The view holder type.
	 */
	public <OtherType, Listener> void setElementViewHolder(
		int itemType,
		Class <? extends InjectedViewHolder<OtherType, Listener>> 
		viewHolderType
	) {
		if (itemType < 0) {
			throw new IllegalArgumentException();
		}
		// Item type 0 is kept for group headers, so element type n is stored as n + 1, e.g.
		// element type 2 becomes item type 3.
		setViewHolderFactory(itemType + 1, new ViewHolderFactory(getClass(), viewHolderType));
	}
	/**
	 * Declares the use of a view holder to render each element.
	 * @param itemType The integer indicating the element view
	 * type the view holder shall be used for.
	 * @param viewHolderType The view holder type.
	 * @param layout The layout resource ID.
	 */
	public <OtherType, Listener> void setElementViewHolder(
		int itemType,
		Class<? extends ViewHolder<OtherType, Listener>> 
		viewHolderType,
		int layout
	) {
		if (itemType < 0) {
			throw new IllegalArgumentException();
		}
		setViewHolderFactory(itemType + 1, new ViewHolderFactory(getClass(), viewHolderType, layout));
	}
	
	public <Listener> void setViewHolderListener(Class<? extends ViewHolder<?, Listener>> viewHolderType, Listener listener) {
		// Applies to every registered type whose holder class is viewHolderType or a subclass of
		// it, including the header type.
		for(int i=0; i<layoutViewHolderFactories.size(); ++i){
			ViewHolderFactory factory = layoutViewHolderFactories.valueAt(i);
			if(viewHolderType.isAssignableFrom(factory.viewHolderConstructor.getDeclaringClass())) {
				setItemTypeListener(layoutViewHolderFactories.keyAt(i), listener);
			}
		}
	}
	
	private <Listener> void setItemTypeListener(int itemType, Listener listener) {
		this.listeners.put(itemType, listener);
	}

	@SuppressWarnings("unchecked")
	public <Listener> Listener getViewHolderListener(Class<? extends ViewHolder<?, Listener>> viewHolderType) {
		for(int i=0; i<layoutViewHolderFactories.size(); ++i){
			ViewHolderFactory factory = layoutViewHolderFactories.valueAt(i);
			// Exact class match only, unlike the setter, and returns the listener of the first
			// matching type.
			if(viewHolderType.equals(factory.viewHolderConstructor.getDeclaringClass())) {
				return (Listener)listeners.get(layoutViewHolderFactories.keyAt(i));
			}
		}
		return null;
	}

	/**
	 * Sets the group key adapter and the view holder used for group headers.
	 */
	public <Listener> void setGroupViewHolder(
		@Nullable GroupedList.GroupKeyAdapter<GroupKey, Element> groupKeyAdapter,
		Class <? extends InjectedViewHolder<GroupKey, Listener>> 
		viewHolderType
	) {
		if (viewHolderType == null) {
			throw new IllegalArgumentException();
		}
		// Passing null as the change callback means no fine-grained notifications are sent; the
		// full refresh below covers them.
		data.setGroupKeyAdapter(groupKeyAdapter, null);
		setViewHolderFactory(0, new ViewHolderFactory(getClass(), viewHolderType));
		RecyclerViewAdapter.this.notifyDataSetChanged();
	}
	/**
	 * Sets the group key adapter and the view holder used for group headers.
	 * @param groupKeyAdapter Adapter for mapping the Element
	 * beans to group keys.
	 * @param viewHolderType The view holder type.
	 * @param layout The layout resource ID.
	 */
	public <Listener> void setGroupViewHolder(
		@Nullable GroupedList.GroupKeyAdapter<GroupKey, Element> groupKeyAdapter,
		Class<? extends ViewHolder<GroupKey, Listener>> 
		viewHolderType,
		int layout
	) {
		if (viewHolderType == null) {
			throw new IllegalArgumentException();
		}
		data.setGroupKeyAdapter(groupKeyAdapter, null);
		setViewHolderFactory(0, new ViewHolderFactory(getClass(), viewHolderType, layout));
		RecyclerViewAdapter.this.notifyDataSetChanged();
	}
	
	public int getGroupCount() {
		return data.getGroupCount();
	}
	public void setDefaultGroupVisibility(GroupKey group, boolean defaultVisibility) {
		data.setDefaultGroupVisibility(group, defaultVisibility);
	}
	public void setGroupVisible(final int group, final boolean isVisible) {
		// Posted instead of run directly, so the change and its notifications happen later on the
		// handler's thread, never inside a layout or scroll pass.
		handler.post(new Runnable() {
			@Override
			public void run() {
				data.setGroupVisible(group, isVisible, RecyclerViewAdapter.this);
			}
		});
	}
	@Nullable
	public Boolean isGroupVisible(int group) {
		return this.data.isGroupVisible(group);
	}
	public int getGroupIndexOfAdapterPosition(final int position) {
		return data.getGroupIndexOfPosition(position);
	}
	@Override
	public final int getItemViewType(int position) {
		// RecyclerView asks only for positions below getItemCount, so a failed move means the data
		// changed without notification.
		if ( ! this.cursor.moveToPosition(position)) {
			throw new NoSuchElementException();
		}
		switch(this.cursor.type) {
		case HEADER: return 0;
		// Adds the offset that matches the key shift made when element holders are registered.
		case ELEMENT: return 1 + getElementViewType(this.cursor.index);
		default: throw new IllegalStateException();
		}
	}
	@Override
	public void onBindViewHolder(
		ViewHolder<? super Object, ? super Object> holder,
		int position
	) {
		if ( ! this.cursor.moveToPosition(position)) {
			throw new NoSuchElementException();
		}
		switch(this.cursor.type) {
		// item is set before bind so that getItem is already valid inside bind.
		case HEADER: holder.bind(holder.item = data.getGroup(this.cursor.index), position); break;
		case ELEMENT: holder.bind(holder.item = data.getElement(this.cursor.index), position); break;
		default: throw new IllegalStateException();
		}
	}
	
	/**
	 * Returns an integer indicating the element view
	 * type the view holder shall be used for.
	 * @param elementIndex  The index of a data item
	 * @return The element view type
	 */
	protected int getElementViewType(int elementIndex){
		Element element = data.getElement(elementIndex);
		return getElementViewType(element);
	}

	/**
	 * Returns an integer indicating the element view
	 * type the view holder shall be used for.
	 * @param element  A data item
	 * @return The element view type
	 */
	protected abstract int getElementViewType(Element element);
	
	public int findElementIndex(Element element) {
		return data.findElementIndex(element);
	}
	public int findElementIndex(Visitor<Element> visitor) {
		return data.findElementIndex(visitor);
	}
	
	/**
	 * Returns the group index for the specified element index.
	 */
	public int getGroupIndexOfElementIndex(int elementIndex) {
		return data.getGroupIndexOfElementIndex(elementIndex);
	}
	
	public int getAdapterPositionOfElement(final int elementIndex) {
		return data.getAdapterPositionOfElement(elementIndex);
	}
	
	@Override
	public final int getItemCount() {
		return this.data.size();
	}
	
	public List<Element> getElements() {
		return this.data.getElements();
	}
	
	public GroupedList<Element, GroupKey> getData(){
		return this.data;
	}

	@Override
	public void setData(List<Element> data) {
		// Copies the list so later changes by the caller do not reach the adapter; setDataByRef
		// keeps the caller's list.
		setDataByRef(new ArrayList<Element>(data));
	}
	
	@Override
	public void setDataByRef(List<Element> elements) {
		if (elements == null) {
			throw new NullPointerException();
		}
		// This adapter, as the change callback, receives the item notifications from the grouped
		// list.
		this.data.setElements(elements, this);
	}
	
	public void set(GroupedList<Element, GroupKey> data, boolean retainElementsList) {
		if (data == null) {
			throw new NullPointerException();
		}
		if (retainElementsList) {
			this.data.set(data, this);
		} else {
			// With no callback, the data may differ completely, so a full refresh replaces the
			// fine-grained notifications.
			this.data.set(data, null);
			notifyDataSetChanged();
		}
	}
	
	public List<Element> getGroupItems(GroupKey headerItem) {
		return this.data.getGroupItems(headerItem);
	}
	
	/**
	 * Obtains a list of currently invisible groups.
	 */
	public ArrayList<GroupKey> getInvisibleGroups() {
		return this.data.getInvisibleGroups();
	}

	/**
	 * Sets the groups that shall be invisible.
	 * @param invisibleGroups The list of group keys that shall be invisible
	 */
	public void setInvisibleGroups(ArrayList<GroupKey> invisibleGroups) {
		this.data.setInvisibleGroups(invisibleGroups, this);
	}
	
	/**
	 * Notifies observers that the element at the given element index
	 * changed, if it has an adapter position.
	 * 
	 * @param position The element index.
	 */
	public void notifyElementChanged(int position) {
		int adapterPositionOfElement = data.getAdapterPositionOfElement(position);
		// A negative position means the element has no row, for example when its group is hidden.
		if (adapterPositionOfElement >= 0) {
			notifyItemChanged(adapterPositionOfElement);
		}
	}

	@Override
	public void close() throws IOException {
		// data is final and set in the constructor, so this check only matters if close runs
		// during failed construction.
		if (data != null) {
			data.close();
		}
	}
}
