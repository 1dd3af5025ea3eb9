/*
 * Helpers for Android list and adapter views: refreshing only the on-screen rows of a ListView,
 * reading and setting checked items by value rather than position, and choosing the selection of
 * an AdapterView from a value with fallbacks. Row refreshes pass the existing child view back into
 * the adapter's getView so the adapter rebinds it in place. Positions map to child views by
 * subtracting the first visible position. The check and selection helpers walk every adapter
 * position and compare items by identity, by a supplied Comparator, or by equals.
 */
package ch.abacus.android.lib.util.android;

import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import ch.abacus.android.lib.widget.ItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public class ListUtils {
    private static final String TAG = ListUtils.class.getName();

    /**
     * Predicate used by updateListViewConditional to pick which visible rows are redrawn.
     */
    public static interface ListViewItemFilter {
        /**
         * @param position the current list view position
         * @param item the item for the given position
         * @return if true, view redraw is requested for the current position.
         */
        public boolean accept(int position, Object item);
    }

    /**
     * <p>Updates the list view at the current position.</p>
     * @param listView the list view to update
     * @param position the position to update
     * @return true if the position is visible and could be updated
     */
    public static boolean updateListViewPosition(ListView listView, int position) {
        // Children of a ListView exist only for visible rows, so child index is position minus the
        // first visible position, e.g. position 12 with first visible 10 is child 2.
        final int firstPos = listView.getFirstVisiblePosition();
        final int lastPos = listView.getLastVisiblePosition();
        if (position >= firstPos && position <= lastPos) {
            final View view = listView.getChildAt(position - firstPos);
            // The returned view is not used; the refresh takes effect through the adapter
            // rebinding the child passed in as the convert view.
            listView.getAdapter().getView(position, view, listView);
            return true;
        }
        return false;
    }

    /**
     * <p>Updates the list view for the item instance.</p>
     * @param listView the list view to update
     * @param item the item object to look for
     * @return true if the item is visible and could be updated
     */
    public static boolean updateListViewItem(ListView listView, Object item) {
        int firstPos = listView.getFirstVisiblePosition();
        // Only visible positions are scanned, so an item scrolled off screen gives false even if
        // it is in the list; matching is by reference, not equals.
        for (int i = listView.getFirstVisiblePosition(), length1 = listView.getLastVisiblePosition(); i <= length1; ++i) {
            if (item == listView.getItemAtPosition(i)) {
                final View view = listView.getChildAt(i - firstPos);
                listView.getAdapter().getView(i, view, listView);
                return true;
            }
        }
        return false;
    }

    /**
     * <p>Updates the list view at the current position.</p>
     * @param listView the list view to update
     * @param acceptor the acceptor to call for all valid positions
     * @return the number of updated positions
     */
    public static int updateListViewConditional(ListView listView, ListViewItemFilter acceptor) {
        int r = 0;
        int firstPos = listView.getFirstVisiblePosition();
        // Every visible row is offered to the filter, and the count returned is how many were
        // accepted and rebound.
        for (int i = listView.getFirstVisiblePosition(), length1 = listView.getLastVisiblePosition(); i <= length1; ++i) {
            if (acceptor.accept(i, listView.getItemAtPosition(i))) {
                final View view = listView.getChildAt(i - firstPos);
                listView.getAdapter().getView(i, view, listView);
                ++r;
            }
        }
        return r;
    }

    public static List<Object> getCheckedItems(ListView listView) {
        ArrayList<Object> result = new ArrayList<Object>();
        // The sparse array can hold positions whose check state is false, so both the flag and the
        // position are tested below.
        SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
        result.ensureCapacity(checkedPositions.size());
        for (int i = 0; i < checkedPositions.size(); ++i) {
            int position = checkedPositions.keyAt(i);
            // Positions at or beyond the current count are skipped, which covers check states left
            // over after the data shrank.
            if (checkedPositions.valueAt(i) && position < listView.getCount()) {
                result.add(listView.getItemAtPosition(position));
            }
        }
        return result;
    }

    /**
     * Every adapter position is set checked or unchecked, so any earlier checks not matched by
     * items are cleared; with a null comparator, membership falls back to items.contains.
     */
    public static <T> void setCheckedItems(ListView listView, Collection<? extends T> items, Comparator<T> itemComparator) {
        ListAdapter adapter = listView.getAdapter();
        if (itemComparator != null) {
            for (int i = 0; i < adapter.getCount(); ++i) {
                boolean contains = false;
                Object item = adapter.getItem(i);
                for (T selectedItem : items) {
                    // Identity is tried first, then the comparator; the cast to T is unchecked, so
                    // adapter items must be of the comparator's type.
                    if (item == selectedItem ||(itemComparator.compare((T)item, selectedItem) == 0)) {
                        contains = true;
                        break;
                    }
                }
                listView.setItemChecked(i, contains);
            }
        } else {
            for (int i = 0; i < adapter.getCount(); ++i) {
                listView.setItemChecked(i, items.contains(adapter.getItem(i)));
            }
        }
    }

    /**
     * The selection is chosen in priority order: the first item matching value (returns at once),
     * else the first item matching noneItem, else the first null item, else position 0 if the view
     * has any items. Example: items [null, "A", "-", "B"], value "C", noneItem "-" finds no match,
     * records noneItem at 2 and null at 0, and selects 2.
     */
    public static <T> void setCheckedItem(final AdapterView view, final T value, final T noneItem, Comparator<T> comparator) {
        final Adapter adapter = view.getAdapter();
        if (adapter == null) {
            Log.e(TAG, "Adapter is null");
            return;
        }
        int selection = -1;
        int noneSelection = -1;
        int index;
        if (comparator != null) {
            for (index=0; index < adapter.getCount(); index++) {
                @SuppressWarnings("unchecked")
                final T adapterItem = (T) adapter.getItem(index);
                if (noneSelection < 0 && adapterItem == null) {
                    noneSelection = index;
                }
                if (selection < 0 && (adapterItem == noneItem || comparator.compare(adapterItem, noneItem) == 0)) {
                    selection = index;
                }
                if (adapterItem == value || comparator.compare(adapterItem, value) == 0) {
                    view.setSelection(index);
                    return;
                }
            }
        } else {
            for (index=0; index < adapter.getCount(); index++) {
                @SuppressWarnings("unchecked")
                final T adapterItem = (T) adapter.getItem(index);
                if (noneSelection < 0 && adapterItem == null) {
                    noneSelection = index;
                }
                // In this branch an item equal to value is also recorded here, but the check below
                // returns before that recording can matter.
                if (selection < 0 && (adapterItem == noneItem || adapterItem == value || ((adapterItem != null) && adapterItem.equals(value)))) {
                    selection = index;
                }
                if (adapterItem == value || ((adapterItem != null) && adapterItem.equals(value))) {
                    view.setSelection(index);
                    return;
                }
            }
        }
        // Reached only when no item matched value; if the view is empty, nothing is selected.
        if (selection >= 0) {
            view.setSelection(selection);
        } else if (noneSelection >= 0) {
            view.setSelection(noneSelection);
        } else if (view.getCount() > 0) {
            view.setSelection(0);
        }
    }

    /**
     * A null value is replaced by noneItem before it is handed to the adapter.
     */
    public static <Item> void setItem(ItemView.Adapter<Item> adapter, Item value, final Item noneItem) {
        adapter.setItem(value != null ? value : noneItem);
    }
}
