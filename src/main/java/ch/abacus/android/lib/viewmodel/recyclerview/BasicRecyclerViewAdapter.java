package ch.abacus.android.lib.viewmodel.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.abacus.android.lib.injection.InjectContent;
import ch.abacus.android.lib.viewmodel.AdapterChangeCallbacks;
import ch.abacus.android.lib.widget.viewmodel.AbstractViewHolder;
import ch.abacus.annotation.Accessibility;
import ch.abacus.annotation.RequireClass;
import ch.abacus.annotation.RequireConstructor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;

/**
 * Base implementation for RecyclerView.Adapters.
 * 
 * In detail, this implementation delegates the implementation of
 * {@link RecyclerView.Adapter#onCreateViewHolder(ViewGroup, int)} to
 * {@link ViewHolderFactory} instances registered per item type.
 * 
 * The abstract base class {@link ViewHolder} implements functionality
 * to provide a listener and remembering the specific view holder's
 * current item (binding is to be implemented by sub-classes).
 */
public abstract class BasicRecyclerViewAdapter extends RecyclerView.Adapter<BasicRecyclerViewAdapter.ViewHolder<? super Object, ? super Object> > implements AdapterChangeCallbacks {
	/**
	 * Maps adapter item type to the factory building its view holder; the item type is the value
	 * returned by getItemViewType.
	 */
	protected final SparseArray<ViewHolderFactory> layoutViewHolderFactories = new SparseArray<ViewHolderFactory>();
	/**
	 * Listeners keyed by the same item type as the factories, handed to every view holder created
	 * for that type.
	 */
	protected final SparseArray<Object> listeners = new SparseArray<Object>();
	protected final Context context;
	
	protected BasicRecyclerViewAdapter(Context context) {
		this.context = context;
	}
	
	public Context getContext() {
		return context;
	}
	
	/**
	 * The position itself is the ID, so an ID follows the position rather than the data item when
	 * items move.
	 */
	public final long getItemId(int position) {
		return position;
	}
	
	/**
	 * Convenience method for setting listeners.
	 * 
	 * @param itemType The item type unique to a ViewHolder type
	 * <code>Class&lt;? extends ViewHolder&lt;?, Listener&gt; &gt;</code>
	 * to which the specified <code>listener</code> should be added.
	 * @param listener The generic listener.
	 * 
	 * @see ViewHolder#getListener()
	 * @see ViewHolder#setListener(Object)
	 */
	public <Listener> void setViewHolderListener(int itemType, Listener listener) {
		listeners.put(itemType, listener);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public ViewHolder<Object, Object> onCreateViewHolder(ViewGroup parent, int itemType) {
		ViewHolderFactory viewHolderFactory = getViewHolderFactory(itemType);
		// Inflating with attachToRoot false lets the parent's layout params apply, while
		// RecyclerView attaches the view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(viewHolderFactory.layout, parent, false);
		ViewHolder<Object, Object> viewHolder = viewHolderFactory.createViewHolder(this, view);
		// The listener is read at creation time only, so holders created before a later
		// setViewHolderListener call keep the old listener.
		viewHolder.setListener(listeners.get(itemType));
		return viewHolder;
	}

	@Override
	public void onViewRecycled(ViewHolder<? super Object, ? super Object> holder) {
		super.onViewRecycled(holder);
		// Gives subclasses a hook to release per-item state when the holder returns to the pool.
		holder.recycle();
	}
	
	private ViewHolderFactory getViewHolderFactory(int itemType) {
		return layoutViewHolderFactories.get(itemType);
	}
	
	/**
	 * Registers the view holder to be constructed for the specified item type
	 * (represented by an integer).
	 * 
	 * @param itemType The item type unique to a ViewHolder type.
	 * @param viewHolderFactory The factory creating view holders for this item type.
	 * 
	 * @see #getViewHolderFactory(int)
	 */
	protected void setViewHolderFactory(int itemType, ViewHolderFactory viewHolderFactory) {
		// append only works fast for keys larger than all present keys; other keys fall back to
		// put, so any registration order works. Re-registering a type replaces the earlier
		// factory.
		this.layoutViewHolderFactories.append(itemType, viewHolderFactory);
		// Already bound rows may now have a different holder type, so all of them are rebound.
		notifyDataSetChanged();
	}
	
	/**
	 * Base view holder.
	 * 
	 * Contains method {@link ViewHolder#getListener()} and
	 * its corresponding setter {@link ViewHolder#setListener(Object)},
	 * in addition to keeping a reference to the associated data item,
	 * {@link ViewHolder#item}.
	 *
	 * @param <Bean> The data item type 
	 * @param <Listener> The type of listener to be notified
	 */
	@RequireClass(access=Accessibility.PUBLIC)
	@RequireConstructor(access=Accessibility.PUBLIC,
		params=View.class)
	public static abstract class ViewHolder<Bean, Listener> 
	extends RecyclerView.ViewHolder implements AbstractViewHolder {
		/**
		 * The public View constructor is the fallback that ViewHolderFactory searches for when no
		 * adapter-taking constructor exists.
		 */
		public ViewHolder(View v) {
			super(v);
		}
		/**
		 * Package-visible so the adapter can set it during binding, just before bind is called.
		 */
		Bean item;
		private Listener listener;
		public Bean getItem() {
			return this.item;
		}
		public Listener getListener() {
			return this.listener;
		}
		public void setListener(Listener listener) {
			this.listener = listener;
		}
		public abstract void bind(Bean bean, int position);
		public void recycle() {
		}
	}
	
	/**
	 * Used to define a factory which creates instances of the inner-class
	 * derived from RecyclerView.ViewHolder, but extended with a generic type
	 * parameter.
	 */
	@SuppressWarnings("unchecked")
	protected static final class ViewHolderFactory<Bean2, Listener> {
		public int layout;
		protected Constructor<? extends ViewHolder<Bean2, Listener>> viewHolderConstructor;
		protected boolean constructWithAdapterReference=false;
		@SuppressWarnings({ "rawtypes" })
		public ViewHolderFactory(
			Class<?> adapterType,
			Class <? extends InjectedViewHolder<Bean2, Listener>> viewHolderType
		) { 
			// A missing annotation and a value of 0 are treated alike, because 0 is never a valid
			// resource ID.
			InjectContent anno = viewHolderType.getAnnotation(InjectContent.class);
			int layout = anno != null ? anno.value() : 0;
			if (layout == 0){
				throw new IllegalArgumentException(viewHolderType + " does not specify a layout with @" + InjectContent.class.getSimpleName());
			}
			init(adapterType, viewHolderType, layout);
		}
		
		@SuppressWarnings({ "rawtypes" })
		public ViewHolderFactory(
			Class<?> adapterType,
			Class<? extends ViewHolder<Bean2, Listener>> viewHolderType,
			int layout
		 ) {
			init(adapterType, viewHolderType, layout);
		}
		
		private void init(
			Class<?> adapterType,
			Class<? extends ViewHolder<Bean2, Listener>> viewHolderType,
			int layout
		) {
			this.layout = layout;
			Class<?> at = adapterType;
			// Walks from the concrete adapter class up to BasicRecyclerViewAdapter, so an inner
			// view holder class declared in any adapter superclass is found with its
			// outer-instance constructor (adapter, View). The first match, from the most derived
			// class, wins.
			while(at != null && BasicRecyclerViewAdapter.class.isAssignableFrom(at)) {
				try {
					Constructor<? extends ViewHolder<Bean2, Listener>> surrogate = viewHolderType.getDeclaredConstructor(at, View.class);
					this.viewHolderConstructor = surrogate;
					this.constructWithAdapterReference = true;
					break;
				} catch (Exception e) {
					/* keep looking */
					at = at.getSuperclass();
				}
			}
			// Static or top-level view holders take only the View.
			if (viewHolderConstructor == null){
				try {
					Constructor<? extends ViewHolder<Bean2, Listener>> surrogate = viewHolderType.getDeclaredConstructor(View.class);
					viewHolderConstructor = surrogate;
					this.constructWithAdapterReference=false;
				} catch (Exception e) { /* look no further */ }
			}
			if (viewHolderConstructor == null) {
				throw new IllegalArgumentException("Failed to obtain ViewHolder constructor for " + viewHolderType);
			} else if ( ! Modifier.isPublic( viewHolderConstructor.getModifiers())) {
				// Non-public constructors, such as those of private nested classes, must be made
				// accessible or newInstance throws IllegalAccessException.
				viewHolderConstructor.setAccessible(true);
			}
		}
		
		@SuppressWarnings({"rawtypes" })
		public ViewHolder<Bean2, Listener> createViewHolder(Object adapter, View view) {
			try {
				if (constructWithAdapterReference) {
					// The adapter passed here must be an instance of the parameter type matched in
					// init; otherwise newInstance throws IllegalArgumentException, which is
					// wrapped below.
					return viewHolderConstructor.newInstance(adapter, view);
				} else {
					return viewHolderConstructor.newInstance(view);
				}
			} catch (InvocationTargetException e) {
				String message = "Failed to construct view holder of type " + viewHolderConstructor.getDeclaringClass();
				// The holder constructor's own exception is rethrown as the cause, so the stack
				// trace points into the holder instead of into reflection.
				if (e.getCause() != null) {
					Log.e(TAG, message, e.getCause());
					throw new IllegalStateException(message, e.getCause());
				} else {
					Log.e(TAG, message, e);
					throw new IllegalStateException(message, e);
				}
			} catch (Exception e) {
				String message = "Failed to construct view holder of type " + viewHolderConstructor.getDeclaringClass();
				Log.e(TAG, message, e);
				throw new IllegalStateException(message, e);
			}
		}
	}
	/**
	 * Log tag used by createViewHolder when construction fails.
	 */
	private final static String TAG = BasicRecyclerViewAdapter.class.getName();
}
