/*
 * Helpers for RecyclerView adapters. emitChangeEvents diffs an old and a new list and reports
 * removed, inserted and changed ranges to AdapterChangeCallbacks, in an order where each position
 * refers to the list as already changed by the earlier events. compare and equals let it match
 * items through a comparator or fall back to null-safe equality. The scroll methods post work to
 * the RecyclerView's queue, check that the adapter is still attached and optionally expand the
 * element's group. They then post a second task that looks up the adapter position and scrolls to
 * it.
 */
package ch.abacus.android.lib.viewmodel;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.viewmodel.recyclerview.RecyclerViewAdapter;

import java.util.Comparator;
import java.util.List;
import java.util.ListIterator;

/**
 * A bunch of utility methods to support the implementation of adapters.
 * Additionally, it provides several methods to scroll the view attached to the
 * adapter.
 * <p/>
 * For an implementation of an adapter, see
 * {@link ch.abacus.android.lib.viewmodel.recyclerview.RecyclerViewAdapter}.
 *
 * @see ch.abacus.android.lib.viewmodel.recyclerview.RecyclerViewAdapter
 */
public class AdapterUtils {

    private static final String TAG = AdapterUtils.class.getName();

    /**
     * Without a comparator only equality matters: equal gives 0 and anything else gives -1, so the
     * sign says nothing about order.
     */
    public static <E> int compare(Comparator<E> comparator, E o1, E o2) {
        return comparator != null ? comparator.compare(o1, o2) : Objects.nullSafeEquals(o1, o2) ? 0 : -1;
    }

    public static <E> boolean equals(Comparator<E> comp, E o1, E o2) {
        return compare(comp, o1, o2) == 0;
    }

    /**
     * Compares both lists and reports the removed, inserted and changed ranges to the callbacks.
     */
    public static <E> void emitChangeEvents(List<E> oldList, List<E> newList, Comparator<E> metaComparator, Comparator<E> contentComparator, AdapterChangeCallbacks adapter) {
        // offset is the net count of items inserted minus removed so far, and it turns an oldList
        // index into an adapter position. Example: old [A,B,C], new [A,X,C], no content
        // comparator, gives changed(0,1), removed(1,1), inserted(1,1), changed(2,1). Old [A,B],
        // new [B,A] gives inserted(0,1), changed(1,1), removed(2,1), because a moved item shows up
        // as an insert plus a remove.
        int offset = 0;
        // If either list is empty, the loop is skipped and the size difference handled at the end
        // is the whole change.
        if (Math.min(oldList.size(), newList.size()) > 0) {
            ListIterator<E> outerIt = oldList.listIterator(0);
            int innerStart = 0;
            // last is the adapter position just past the previous matched run; the adapter items
            // before it mirror newList before innerStart, so the two can be compared directly.
            int last = 0;
            E o1;
            while (outerIt.hasNext()) {
                o1 = outerIt.next();

                E o2 = null;
                int innerPos = -1;
                // The search starts after the previous matched run, so new items are never matched
                // twice and never looked at backwards.
                ListIterator<E> innerIt = newList.listIterator(innerStart);
                while (innerIt.hasNext()) {
                    E e = innerIt.next();
                    if (equals(metaComparator, o1, e)) {
                        innerPos = innerIt.previousIndex();
                        o2 = e;
                        break;
                    }
                }

                // An old item with no match gives no event now; it ends up in the removed gap
                // before the next match or at the end.
                if (innerPos >= 0) {
                    int rangeStart = outerIt.previousIndex() + offset;
                    // Old items between the previous run and this match are unmatched and are
                    // removed at last, which brings o1 to position last.
                    if (rangeStart > last) {
                        int deltaPos = rangeStart - last;
                        adapter.notifyItemRangeRemoved(last, deltaPos);
                        offset -= deltaPos;
                        rangeStart -= deltaPos;
                    }
                    // New items before the match are inserted at last, which moves o1 to innerPos.
                    if (innerPos > last) {
                        int deltaPos = innerPos - last;
                        adapter.notifyItemRangeInserted(last, deltaPos);
                        offset += deltaPos;
                        rangeStart += deltaPos;
                    }
                    // With a content comparator each matched item is checked on its own, and only
                    // differing items are reported as changed.
                    if (contentComparator != null && !equals(contentComparator, o1, o2)) {
                        adapter.notifyItemRangeChanged(outerIt.previousIndex() + offset, 1);
                    }
                    // Extends the run while both lists keep matching item for item.
                    while (outerIt.hasNext() && innerIt.hasNext()) {
                        o1 = outerIt.next();
                        o2 = innerIt.next();
                        if (!equals(metaComparator, o1, o2)) {
                            // Stepping both iterators back leaves the mismatched old item for the
                            // outer loop to search again and the new item as the start of that
                            // search.
                            outerIt.previous();
                            innerIt.previous();
                            break;
                        }
                        if (contentComparator != null && !equals(contentComparator, o1, o2)) {
                            adapter.notifyItemRangeChanged(outerIt.previousIndex() + offset, 1);
                        }
                    }
                    innerStart = innerIt.nextIndex();
                    last = outerIt.nextIndex() + offset;
                    // Without a content comparator every item in the matched run is reported as
                    // changed, as one range.
                    if (contentComparator == null && last > rangeStart) {
                        adapter.notifyItemRangeChanged(rangeStart, last - rangeStart);
                    }
                }
            }
            // Old items after the last matched run were never matched and are removed here.
            int oldRemovePos = outerIt.nextIndex() + offset;
            if (oldRemovePos > last) {
                int deltaPos = oldRemovePos - last;
                adapter.notifyItemRangeRemoved(last, deltaPos);
                offset -= deltaPos;
            }
        }

        // start is now the adapter's item count. Trailing new items are inserted at the end; delta
        // is negative only when newList is empty, and then all old items are removed from 0.
        int start = oldList.size() + offset;
        int delta = newList.size() - start;
        if (delta > 0) {
            adapter.notifyItemRangeInserted(start, delta);
        } else if (delta < 0) {
            adapter.notifyItemRangeRemoved(start + delta, -delta);
        }
    }

    public static <E, G> void scrollToElement(@NonNull final RecyclerView recyclerView,
                                              @NonNull final RecyclerViewAdapter<E, G> adapter,
                                              @NonNull final E element,
                                              final boolean expandGroup, final boolean scrollAnimated) {
        // The lookup runs later from the view's queue, by which time another adapter may be set,
        // so the identity check guards the lookup.
        recyclerView.post(new Runnable() {

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void run() {
                RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();
                if (adapter == currentAdapter) {
                    final int elementIndex = adapter.findElementIndex(element);
                    // If the element is not found, nothing is expanded or scrolled and nothing is
                    // logged.
                    if (elementIndex >= 0) {
                        if (expandGroup) {
                            int groupIndex = adapter.getGroupIndexOfElementIndex(elementIndex);
                            if (groupIndex >= 0) {
                                adapter.setGroupVisible(groupIndex, true);
                            }
                        }

                        // The position is looked up in a second posted task, so it is taken after
                        // any group expansion above has run.
                        recyclerView.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                int adapterPos = adapter.getAdapterPositionOfElement(elementIndex);
                                // A negative position means the element has no adapter position,
                                // so nothing is scrolled.
                                if (adapterPos >= 0) {
                                    if (scrollAnimated) {
                                        recyclerView.smoothScrollToPosition(adapterPos);
                                    } else {
                                        recyclerView.scrollToPosition(adapterPos);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    // Reached when the view holds another adapter or none; the request is dropped
                    // after logging.
                    Log.e(TAG, "invalid or detached adapter: " + adapter.getClass().getName());
                }
            }
        });
    }

    /**
     * Same flow as scrollToElement, except that the element index comes from findElementIndex with
     * the matcher rather than from a given element.
     */
    public static <E, G> void scrollToFirstMatching(@NonNull final RecyclerView recyclerView,
                                                    @NonNull final RecyclerViewAdapter<E, G> adapter,
                                                    @NonNull final Visitor<E> matcher,
                                                    final boolean expandGroupIfHidden,
                                                    final boolean scrollAnimated) {
        recyclerView.post(new Runnable() {

            @SuppressWarnings({"unchecked", "rawtypes"})
            @Override
            public void run() {
                RecyclerView.Adapter currentAdapter = recyclerView.getAdapter();
                if (adapter == currentAdapter) {
                    final int elementIndex = adapter.findElementIndex(matcher);
                    if (elementIndex >= 0) {
                        if (expandGroupIfHidden) {
                            int groupIndex = adapter.getGroupIndexOfElementIndex(elementIndex);
                            // As above, a negative group index means the element has no group to
                            // expand.
                            if (groupIndex >= 0) {
                                adapter.setGroupVisible(groupIndex, true);
                            }
                        }

                        recyclerView.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                int adapterPos = adapter.getAdapterPositionOfElement(elementIndex);
                                if (adapterPos >= 0) {
                                    if (scrollAnimated) {
                                        recyclerView.smoothScrollToPosition(adapterPos);
                                    } else {
                                        recyclerView.scrollToPosition(adapterPos);
                                    }
                                }
                            }
                        });
                    }
                } else {
                    Log.e(TAG, "invalid or detached adapter: " + adapter.getClass().getName());
                }
            }
        });
    }


}
