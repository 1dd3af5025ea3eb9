/*
 * Shows one item at a time inside a view group, with an Adapter supplying the item, its view type,
 * new ViewHolders and the binding. setItem picks the holder for the item's view type, reusing the
 * current holder or one cached per type, swaps it in as the child, binds it and notifies the
 * listener. The adapter's notifyDataChanged reaches this view through a registered observer and
 * re-reads the adapter's current item. setAdapter resets the cache and moves the observer
 * registration.
 */
package ch.abacus.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import ch.abacus.android.lib.util.DisplayUtils;
import ch.abacus.android.lib.widget.viewmodel.AbstractViewHolder;
import ch.abacus.annotation.Accessibility;
import ch.abacus.annotation.RequireClass;
import ch.abacus.annotation.RequireConstructor;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A view which can populate a view by using a adapter. Your custom {@link ItemView} must override {@link ItemView.Adapter} and
 * return your own {@link ViewHolder} instances.
 */
@SuppressWarnings({"UnusedDeclaration"})
public class ItemView extends ViewGroup {
    private static final String TAG = ItemView.class.getName();

    // Margin params are needed because onMeasure uses measureChildWithMargins, which casts the
    // child's params; this one instance is shared by every holder view added.
    private static final MarginLayoutParams ITEM_LAYOUT_PARAMS = new MarginLayoutParams(
            MarginLayoutParams.MATCH_PARENT,
            MarginLayoutParams.MATCH_PARENT);

    private ViewHolder currentViewHolder = null;
    // -1 marks that no holder is shown.
    private int currentViewType = -1;

    private Adapter adapter = null;
    // Holders created by the current adapter, keyed by view type, so returning to a type reuses
    // its view.
    private final SparseArray<ViewHolder> viewHolders = new SparseArray<>();

    private final AdapterDataObserver adapterDataObserver = new ItemAdapterDataObserver();
    private OnItemSelectedListener onItemSelectedListener;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setWillNotDraw(false);
        // Defaults to 48 dp in both directions unless a style or attribute already set a minimum.
        // It only applies while no holder is shown, since onMeasure otherwise takes the child's
        // size.
        if (getMinimumHeight() <= 0) {
            setMinimumHeight((int) DisplayUtils.dpToPx(48));
        }
        if (getMinimumWidth() <= 0) {
            setMinimumWidth((int) DisplayUtils.dpToPx(48));
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        viewHolders.clear();
        // Holders belong to one adapter's view types, so changing the adapter drops them and moves
        // the observer registration to the new one.
        if (adapter != this.adapter) {
            viewHolders.clear();
            currentViewType = -1;
            if (this.adapter != null) {
                this.adapter.unregisterAdapterDataObserver(adapterDataObserver);
            }

            this.adapter = adapter;
            if (this.adapter != null) {
                this.adapter.registerAdapterDataObserver(adapterDataObserver);
                // Binding null first, with the type reset to -1, forces a fresh holder from the
                // new adapter and removes the old adapter's view before refresh binds the current
                // item. The adapter's getItemViewType and bindViewHolder must therefore accept
                // null.
                setItem(null);
            }
            // With a null adapter, refresh removes the shown holder.
            refresh();
        }
    }

    @SuppressWarnings("unchecked")
    public void setItem(Object item) {
        if (adapter != null) {
            final int viewType = adapter.getItemViewType(item);
            ViewHolder viewHolder;
            // Example: two items of type 1 in a row reuse the same holder without removing or
            // adding views, while a following type 2 item takes the cached type 2 holder or
            // creates one.
            if (currentViewHolder != null && currentViewType == viewType) {
                viewHolder = currentViewHolder;
            } else {
                viewHolder = viewHolders.get(viewType);
                if (viewHolder == null) {
                    viewHolder = adapter.onCreateViewHolder(this, viewType);
                    viewHolders.put(viewType, viewHolder);
                }
            }

            if (currentViewHolder != viewHolder) {
                if (currentViewHolder != null) {
                    // The outgoing holder is recycled and detached before the new view is added,
                    // so this class keeps only one holder view attached.
                    currentViewHolder.recycle();
                    removeView(currentViewHolder.itemView);
                    currentViewHolder = null;
                    currentViewType = -1;
                }

                addView(viewHolder.itemView, ITEM_LAYOUT_PARAMS);
                currentViewHolder = viewHolder;
                currentViewType = viewType;
            }

            // The child follows this view's enabled state, which setEnabled also keeps in sync.
            viewHolder.itemView.setEnabled(isEnabled());
            adapter.bindViewHolder(viewHolder, item);

            if (onItemSelectedListener != null) {
                // Called on every setItem, including refreshes triggered by the adapter.
                onItemSelectedListener.onItemSet(this, item);
            }

        } else if (currentViewHolder != null) {
            // Without an adapter, the shown holder is recycled and removed, leaving the view
            // empty.
            currentViewHolder.recycle();
            removeView(currentViewHolder.itemView);
            currentViewHolder = null;
            currentViewType = -1;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (currentViewHolder != null) {
            currentViewHolder.itemView.setEnabled(enabled);
        }
    }

    public View getItemView() {
        return currentViewHolder != null ? currentViewHolder.itemView : null;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (currentViewHolder != null) {
            // The view takes exactly the child's measured size; the used width and height passed
            // are 0.
            measureChildWithMargins(currentViewHolder.itemView, widthMeasureSpec, 0, heightMeasureSpec, 0);
            setMeasuredDimension(
                    currentViewHolder.itemView.getMeasuredWidth(),
                    currentViewHolder.itemView.getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int width = r - l;
        final int height = b - t;

        if (currentViewHolder != null) {
            // The child fills the whole view; margins in its params are not applied.
            currentViewHolder.itemView.layout(0, 0, width, height);
        }
    }

    private void refresh() {
        setItem(adapter != null ? adapter.getItem() : null);
    }

    private class ItemAdapterDataObserver implements AdapterDataObserver {
        @Override
        public void onChanged() {
            refresh();
        }
    }

    public interface AdapterDataObserver {
        void onChanged();
    }

    public interface OnItemSelectedListener {
        void onItemSet(ItemView itemView, Object o);
    }

    @RequireConstructor(access = Accessibility.PUBLIC, params = {View.class})
    @RequireClass(access = Accessibility.PUBLIC)
    public abstract static class ViewHolder<Bean, Listener> implements AbstractViewHolder {
        protected final View itemView;
        // Nothing in ItemView reads this flag.
        private boolean recyclable = true;
        private Bean item;
        private Listener listener;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public boolean isRecyclable() {
            return recyclable;
        }

        public void setIsRecyclable(boolean recyclable) {
            this.recyclable = recyclable;
        }

        // Hook called by ItemView when the holder is taken out of the view; it does nothing by
        // default.
        public void recycle() {
        }

        // ItemView itself only calls the adapter's bindViewHolder, so whether bind runs depends on
        // that adapter.
        public abstract void bind(Bean item);

        public Listener getListener() {
            return listener;
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        public Bean getItem() {
            return item;
        }

        public void setItem(Bean item) {
            this.item = item;
        }
    }

    public abstract static class Adapter<Item> {
        /**
         * Copy-on-write set: duplicate registrations are ignored, and observers may register or
         * unregister during notifyDataChanged without breaking the iteration.
         */
        private final Set<AdapterDataObserver> observers = new CopyOnWriteArraySet<>();

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (observer == null) {
                throw new NullPointerException();
            }
            observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            if (observer == null) {
                throw new NullPointerException();
            }
            observers.remove(observer);
        }

        /**
         * Each registered ItemView re-reads getItem and rebinds synchronously on the calling
         * thread.
         */
        public void notifyDataChanged() {
            for (AdapterDataObserver observer : observers) {
                observer.onChanged();
            }
        }

        /**
         * ItemView never calls this; it reads the item through getItem.
         */
        public abstract void setItem(Item item);
        public abstract Item getItem();
        public abstract int getItemViewType(Item item);
        public abstract void bindViewHolder(ViewHolder viewHolder, Item item);
        public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);
    }
}
