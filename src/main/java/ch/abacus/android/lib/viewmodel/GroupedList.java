/*
 * Shows a flat list of elements as a grouped list for a list adapter. Each run of consecutive
 * elements with the same group key forms a group, and every group gets a header in front of its
 * elements. Headers and elements together make up the full positions, and positions stored as
 * hidden are left out of the visible positions that callers use. Groups are kept as a sparse array
 * from the index of a group's first element to its key, so the header of group g sits at full
 * position key + g. Cursors turn visible positions into header or element indices. Replacing the
 * data or changing visibility reports each change through AdapterChangeCallbacks and resets the
 * cursors.
 */
package ch.abacus.android.lib.viewmodel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;

import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.util.SparseArrayUtils;
import ch.abacus.util.BasicCursor;
import ch.abacus.util.BasicTraversable;
import ch.abacus.util.SparseIntRangeSet;

import java.io.Closeable;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;

public class GroupedList<Element, GroupKey> extends BasicTraversable<GroupedList<Element, GroupKey>.ListCursor> implements Closeable {

    private final static boolean DEBUG = false;
    private final static boolean LOG = false;

    private List<Element> elements;
    /**
     * The key of each entry is the element index where the group starts, and keys ascend. An
     * element belongs to the group with the largest key not above its index.
     */
    private SparseArrayCompat<GroupKey> groups;
    @Nullable
    private GroupKeyAdapter<GroupKey, Element> groupKeyAdapter;
    private final Comparator<Element> identityComparator;
    private final Comparator<Element> valueComparator;
    /**
     * Shared cursor used by getItem, getGroupIndexOfPosition and asList().get. Each lookup moves
     * it, so its fields are only valid until the next lookup.
     */
    private GroupedList<Element, GroupKey>.ListCursor listCursor = new ListCursor();
    /** contains the hidden positions, group headers counted in */
    private SparseIntRangeSet invisiblePositions = new SparseIntRangeSet();
    /** contains the optional default visible states of the groups */
    @Nullable
    private Map<GroupKey, Boolean> defaultVisibilities = null;

    /** The type of an item. {@link #HEADER} or {@link #ELEMENT} */
    public enum ItemType {
        HEADER,
        ELEMENT,
    }

    /**
     * Copy of a cursor's state for one visible position. For a header, index is the group index;
     * for an element, index points into the element list.
     */
    public static class VirtualItem {
        public ItemType type;
        public int index;
        public int group;

        @Override
        public String toString() {
            return "TypedItem{" +
                    "type=" + type +
                    ", index=" + index +
                    ", group=" + group + '}';
        }

    }

    /**
     * Gets the key of the group an element belongs to.
     * @param <GroupKey> The type of the group key
     * @param <Element> The type of the element that belongs to a group
     */
    public interface GroupKeyAdapter<GroupKey, Element> {
        /**
         * Gets the key of the group, where this element belongs to.
         * @param element the current element
         * @param index the index of the element in the elements list
         * @param lastKey the last new key found before this element, or null if there is none yet
         * @return the group key of the element
         */
        public GroupKey getGroupKey(Element element, int index, GroupKey lastKey);
    }

    /**
     * Builds the groups with one pass of the adapter over the elements; all positions start
     * visible.
     */
    public static <Element, GroupKey> GroupedList<Element, GroupKey> create(List<Element> elements, GroupKeyAdapter<GroupKey, Element> groupKeyAdapter, Comparator<Element> identityComparator, Comparator<Element> valueComparator) {
        SparseArrayCompat<GroupKey> newGroups = new SparseArrayCompat<>();
        createGroups(newGroups, elements, groupKeyAdapter);
        return new GroupedList<>(elements, newGroups, groupKeyAdapter, identityComparator, valueComparator);
    }

    /**
     * A null groups array is replaced by an empty one, so later code can use groups without a null
     * check. The elements list is kept by reference.
     */
    public GroupedList(List<Element> elements, SparseArrayCompat<GroupKey> groups, @Nullable GroupKeyAdapter<GroupKey, Element> groupKeyAdapter, Comparator<Element> identityComparator, Comparator<Element> valueComparator) {
        this.elements = elements;
        this.groups = groups != null ? groups : new SparseArrayCompat<GroupKey>();
        this.groupKeyAdapter = groupKeyAdapter;
        this.identityComparator = identityComparator;
        this.valueComparator = valueComparator;
    }

    @Nullable
    public GroupKeyAdapter<GroupKey, Element> getGroupKeyAdapter() { return groupKeyAdapter; }

    /**
     * Sets the group key adapter and regroups the current elements.
     * @param newGroupKeyAdapter the new group key adapter
     */
    public void setGroupKeyAdapter(@Nullable GroupKeyAdapter<GroupKey, Element> newGroupKeyAdapter, @Nullable AdapterChangeCallbacks callbacks) {
        // Regrouping goes through setElements with the same list, so hidden groups and stored
        // defaults carry over and the callbacks get the diff.
        this.groupKeyAdapter = newGroupKeyAdapter;
        setElements(this.elements, callbacks);
    }

    public Comparator<Element> getIdentityComparator() { return identityComparator; }
    public Comparator<Element> getValueComparator() { return valueComparator; }

    public List<VirtualItem> asList() {
        return new AbstractList<VirtualItem>() {
            @Override
            public VirtualItem get(int position) {
                // The shared cursor is moved and read at once; the returned VirtualItem is a copy
                // that later moves leave unchanged.
                if (!listCursor.moveToPosition(position)) throw new NoSuchElementException();
                VirtualItem item = new VirtualItem();
                item.group = listCursor.group;
                item.type = listCursor.type;
                item.index = listCursor.index;
                return item;
            }

            @NonNull
            @Override
            public ListIterator<VirtualItem> listIterator(int location) {
                // Each iterator is its own cursor, so iterating does not move the shared cursor
                // used by get.
                return new TypedItemListIterator(location);
            }

            @NonNull
            @Override
            public Iterator<VirtualItem> iterator() {
                return new TypedItemListIterator(0);
            }

            @Override
            public int size() {
                return GroupedList.this.size();
            }
        };
    }

    /**
     * The regrouped list is built first and then swapped in, so the change events can compare the
     * old state with the new one.
     */
    public void setElements(List<Element> newElements, @Nullable AdapterChangeCallbacks callbacks) {
        set(create(newElements, groupKeyAdapter), callbacks);
    }

    /**
     * Hidden state moves over by group key, not by index. Groups hidden now, including those whose
     * element positions are all hidden, are hidden in the new list. So are groups with a stored
     * default of false. Keys that no longer exist are skipped.
     */
    @NonNull
    public GroupedList<Element, GroupKey> create(List<Element> newElements, GroupKeyAdapter<GroupKey, Element> groupKeyAdapter) {
        GroupedList<Element, GroupKey> targetGroupedList = create(newElements, groupKeyAdapter, identityComparator, valueComparator);
        ArrayList<GroupKey> invisibleGroups = getInvisibleGroups();
        if (defaultVisibilities != null) {
            for (Map.Entry<GroupKey, Boolean> defaultVisibility : defaultVisibilities.entrySet()) {
                if (defaultVisibility.getValue() != null && !defaultVisibility.getValue()) {
                    invisibleGroups.add(defaultVisibility.getKey());
                }
            }
        }
        // Null callbacks, because the new list is not shown yet and no events are due.
        targetGroupedList.setInvisibleGroups(invisibleGroups, null);
        return targetGroupedList;
    }

    public void set(GroupedList<Element, GroupKey> targetGroupedList, @Nullable AdapterChangeCallbacks callbacks) {
        // Events are emitted before the fields are replaced, because the comparators read both the
        // current and the target list. Without callbacks the swap is silent.
        if (callbacks != null) applyChanges(this, targetGroupedList, this.identityComparator, this.valueComparator, callbacks);
        this.elements = targetGroupedList.elements;
        this.groups = targetGroupedList.groups;
        this.invisiblePositions.moveDataFrom(targetGroupedList.invisiblePositions);
        // Cursors hold results computed from the old data, so they are reset.
        invalidateCursors();
    }

    /**
     * A null visibility removes the stored default. The map is dropped when it becomes empty, so
     * create can skip it.
     */
    public void setDefaultGroupVisibility(GroupKey key, @Nullable Boolean visible) {
        if (visible != null) {
            if (defaultVisibilities == null) defaultVisibilities = new HashMap<GroupKey, Boolean>();
            defaultVisibilities.put(key, visible);
        } else {
            if (defaultVisibilities != null) {
                defaultVisibilities.remove(key);
                if (defaultVisibilities.isEmpty()) defaultVisibilities = null;
            }
        }
    }

    public ArrayList<GroupKey> getInvisibleGroups() {
        ArrayList<GroupKey> invisibleGroupKeys = new ArrayList<GroupKey>();
        if (this.groups != null) {
            for (int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
                Boolean visible = isGroupVisible(groupIndex);
                // A group counts as invisible when isGroupVisible does not return TRUE, that is
                // when none of its element positions is visible.
                if (visible != Boolean.TRUE) invisibleGroupKeys.add(this.groups.valueAt(groupIndex));
            }
        }
        return invisibleGroupKeys;
    }

    /**
     * Sets the groups to visible or invisible according to a list of group keys
     * @param targetInvisibleGroupKeys keys of the groups to hide; all other groups are shown
     * @param callbacks optional receiver of the resulting change events
     */
    public void setInvisibleGroups(ArrayList<GroupKey> targetInvisibleGroupKeys, @Nullable AdapterChangeCallbacks callbacks) {
        SparseIntRangeSet.SetCursor invisiblesCursor = this.invisiblePositions.createCursor();
        for (int groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
            boolean targetVisible = !targetInvisibleGroupKeys.contains(this.groups.valueAt(groupIndex)); // key not found => visible
            // Only a group's element positions are changed here, never its header. Example: with
            // groups {0: A, 3: B} and 5 elements, group 1 starts at 3 + 2 = 5 and ends before 5 +
            // 2 = 7.
            int groupPosition = this.groups.keyAt(groupIndex);
            int nextGroupPosition = groupIndex + 1 < this.groups.size() ? this.groups.keyAt(groupIndex + 1) : this.elements.size();
            groupPosition += groupIndex + 1; // add the group to get an adapter position
            nextGroupPosition += groupIndex + 1;
            // Visible slot of the group's first element: its full position minus the hidden
            // positions the set cursor reports before it.
            int virtualAdapterPosition = groupPosition - invisiblesCursor.moveToComplementaryOrdinal(0, groupPosition - 1);
            for (int adapterPosition = groupPosition; adapterPosition < nextGroupPosition; ++adapterPosition) {
                boolean visible = !this.invisiblePositions.contains(adapterPosition);
                // The slot may equal size(), the spot just after the last item, where an insert
                // lands.
                if (!(virtualAdapterPosition >= 0 && virtualAdapterPosition <= size()))
                    throw new IllegalStateException("virtualPosition (" + virtualAdapterPosition + ") out of range [0, " + size() + "]");
                // Showing a position inserts it at the current slot and moves the slot on. Hiding
                // removes the item at the slot, and the next item slides into it, so the slot
                // stays.
                if (visible != targetVisible) {
                    if (targetVisible) {
                        this.invisiblePositions.delete(adapterPosition);
                        if (callbacks != null) callbacks.notifyItemRangeInserted(virtualAdapterPosition, 1);
                        ++virtualAdapterPosition;
                    } else {
                        this.invisiblePositions.insert(adapterPosition);
                        if (callbacks != null) callbacks.notifyItemRangeRemoved(virtualAdapterPosition, 1);
                    }
                }
            }
        }
        // The set cursor is handed back before the list cursors are reset for the new hidden set.
        this.invisiblePositions.releaseCursor(invisiblesCursor);
        invalidateCursors();
    }

    public List<Element> getElements() {
        return this.elements;
    }

    public int getGroupCount() {
        return this.groups.size();
    }

    public GroupKey getGroup(int groupIndex) {
        return this.groups.valueAt(groupIndex);
    }

    public Element getElement(int elementIndex) {
        return this.elements.get(elementIndex);
    }

    public void setElement(int elementIndex, Element element) {
        this.elements.set(elementIndex, element);
    }

    public final Object getItem(int position) {
        // Returns the group key for a header and the element for an element position. Positions
        // outside [0, size()) throw NoSuchElementException.
        if (!listCursor.moveToPosition(position)) throw new NoSuchElementException();
        switch (listCursor.type) {
            case HEADER:
                return this.groups.valueAt(listCursor.index);
            case ELEMENT:
                return this.elements.get(listCursor.index);
            default:
                throw new IllegalStateException();
        }
    }

    /**
     * Gets the elements of a specific group.
     * @param groupIndex the groups index.
     * @return a sublist
     */
    public List<Element> getGroupItems(int groupIndex) {
        // A negative group index returns null instead of a sublist.
        if (groupIndex < 0) return null;
        int groupPosition = this.groups.keyAt(groupIndex);
        int nextGroupPosition = groupIndex + 1 < this.groups.size() ? this.groups.keyAt(groupIndex + 1) : this.elements.size();
        // The sublist is a view of the element list. It runs from the group's start index to the
        // next group's start, or to the list end for the last group.
        return this.elements.subList(groupPosition, nextGroupPosition);
    }

    public int getGroupIndexOfPosition(int position) {
        if (!listCursor.moveToPosition(position)) throw new NoSuchElementException();
        return listCursor.group;
    }

    public int getGroupIndex(GroupKey groupKey) {
        return SparseArrayUtils.indexOfValue(this.groups, groupKey);
    }

    /**
     * Gets the elements of a specific group.
     * @param groupKey the key of the group
     * @return a sublist
     */
    public List<Element> getGroupItems(GroupKey groupKey) {
        return getGroupItems(getGroupIndex(groupKey));
    }

    public void setGroupVisible(int groupIndex, boolean visible, AdapterChangeCallbacks callbacks) {
        // The choice is stored as the group's default first, so it survives a later setElements or
        // setGroupKeyAdapter. The header stays shown. callbacks must not be null, because
        // setRangeVisibility calls it without a check.
        if (groupIndex < 0) return;
        int groupPosition = this.groups.keyAt(groupIndex);
        int nextGroupPosition = groupIndex + 1 < this.groups.size() ? this.groups.keyAt(groupIndex + 1) : this.elements.size();
        groupPosition += groupIndex + 1; // add the group to get an adapter position
        nextGroupPosition += groupIndex + 1;
        setDefaultGroupVisibility(this.groups.valueAt(groupIndex), visible);
        setRangeVisibility(groupPosition, nextGroupPosition, visible, callbacks);
    }

    /**
     * Walks full positions [startPosition, endPosition) with a running visible slot, following the
     * same insert and remove rules as setInvisibleGroups.
     */
    private void setRangeVisibility(int startPosition, int endPosition, boolean visible, AdapterChangeCallbacks callbacks) {
        // Ordinal plus one counts the hidden positions below startPosition, and subtracting it
        // gives the visible slot. Example: hidden {2, 3} and startPosition 5 give 5 - 2 = 3.
        int virtualAdapterPosition = startPosition - (this.invisiblePositions.ordinalOfLowerBound(startPosition - 1) + 1);
        for (int adapterPosition = startPosition; adapterPosition < endPosition; ++adapterPosition) {
            boolean isVisible = !this.invisiblePositions.contains(adapterPosition);
            if (isVisible != visible) {
                if (visible) {
                    this.invisiblePositions.delete(adapterPosition);
                    callbacks.notifyItemRangeInserted(virtualAdapterPosition, 1);
                    ++virtualAdapterPosition;
                } else {
                    this.invisiblePositions.insert(adapterPosition);
                    callbacks.notifyItemRangeRemoved(virtualAdapterPosition, 1);
                }
            }
        }
        invalidateCursors();
    }

    @Nullable
    public Boolean isGroupVisible(int groupIndex) {
        // Returns TRUE as soon as one element position of the group is visible, and null when all
        // are hidden or the index is negative; it never returns FALSE. The header position is not
        // checked.
        if (groupIndex < 0) return null;
        Boolean visible = null;
        int groupPosition = this.groups.keyAt(groupIndex);
        int nextGroupPosition = groupIndex + 1 < this.groups.size() ? this.groups.keyAt(groupIndex + 1) : this.elements.size();
        groupPosition += groupIndex + 1; // add the group to get an adapter position
        nextGroupPosition += groupIndex + 1;
        for (int adapterPosition = groupPosition; adapterPosition < nextGroupPosition; ++adapterPosition) {
            boolean isVisible = !this.invisiblePositions.contains(adapterPosition);
            if (isVisible) {
                visible = true;
                break;
            }
        }
        return visible;
    }

    @Override
    public int size() {
        // Visible item count: elements plus one header per group, minus the hidden full positions.
        // Example: 5 elements, 2 groups and 2 hidden positions give 5.
        int size = elements.size();
        if (groups != null) size += groups.size();
        size -= invisiblePositions.setSize();
        return size;
    }

    public int findElementIndex(Element element) {
        // Linear search for the first element that the identity comparator treats as equal, or -1
        // when none does.
        int elementIndex = 0;
        for (Element matchingElement : elements) {
            if (AdapterUtils.compare(identityComparator, matchingElement, element) == 0) return elementIndex;
            ++elementIndex;
        }
        return -1;
    }

    public int findElementIndex(Visitor<Element> visitor) {
        // Index of the first element the visitor accepts, or -1 when none does.
        int elementIndex = 0;
        for (Element element : elements) {
            if (visitor.visit(element)) return elementIndex;
            ++elementIndex;
        }
        return -1;
    }

    public int getGroupIndexOfElementIndex(int elementIndex) {
        // Linear scan for the group whose range [start, next start) holds the element. Returns -1
        // for a negative index, an index before the first group or an index past the last element.
        int groupIndex;
        if (elementIndex >= 0) {
            for (groupIndex = 0; groupIndex < this.groups.size(); ++groupIndex) {
                int groupPosition = this.groups.keyAt(groupIndex);
                int nextGroupPosition = groupIndex + 1 < this.groups.size() ? this.groups.keyAt(groupIndex + 1) : this.elements.size();
                if (groupPosition <= elementIndex && elementIndex < nextGroupPosition) return groupIndex;
            }
        }
        return -1;
    }

    /**
     * Calculates the adapter position from an element index.
     * @param elementIndex the element index.
     * @return the position or <code>-1</code> if the element is invisible or has not been found
     */
    public int getAdapterPositionOfElement(int elementIndex) {
        if (elementIndex < 0) return -1;
        int adapterPosition = SparseArrayUtils.getLowerBoundIndex(this.groups, elementIndex); // offset caused by previous groups
        adapterPosition += 1; // + 1 if the element is the first in a group
        // Example: with groups {0: A, 3: B}, element 3 gets the lower-bound group index 1, so its
        // full position is 1 + 1 + 3 = 5.
        adapterPosition += elementIndex;
        int invisibleRangeIndex = this.invisiblePositions.ordinalOfLowerBound(adapterPosition); // consider invisibles
        if (this.invisiblePositions.valueAtOrdinal(invisibleRangeIndex) == adapterPosition) return -1; // we found an invisible position, so this elementIndex is invisible
        // Ordinal plus one is the number of hidden positions below, which visible positions leave
        // out; with hidden {1, 2}, full position 5 becomes 3.
        adapterPosition -= invisibleRangeIndex + 1;
        return adapterPosition;
    }

    private static <GroupKey, Element> void createGroups(SparseArrayCompat<GroupKey> groups, Iterable<Element> items, GroupKeyAdapter<GroupKey, Element> groupKeyAdapter) {
        // Asks the adapter for each element's key and starts a new group wherever the key differs
        // from the last group's key, both by reference and by equals. Example: keys A, A, B, A
        // give {0: A, 2: B, 3: A}, so equal keys that are not next to each other form separate
        // groups. Leading null keys start no group, and a null adapter leaves a plain list.
        groups.clear();
        if (groupKeyAdapter != null) {
            GroupKey lastGroupKey = null;
            int itemIndex = 0;
            for (Element item : items) {
                GroupKey groupKey = groupKeyAdapter.getGroupKey(item, itemIndex, lastGroupKey);
                if (groupKey != lastGroupKey && (lastGroupKey == null || !lastGroupKey.equals(groupKey))) {
                    groups.put(itemIndex, groupKey);
                    lastGroupKey = groupKey;
                }
                ++itemIndex;
            }
        }
    }

    /**
     * Emits change events to a callbacks callback to migrate from a current grouped list to a target one.
     */
    private static <GroupKey, Element> void applyChanges(final GroupedList<Element, GroupKey> currentGroupedList, final GroupedList<Element, GroupKey> targetGroupedList, final Comparator<Element> identityComparator, final Comparator<Element> valueComparator, AdapterChangeCallbacks callbacks) {
        // Two items are the same when their types match and either their header keys are equal or
        // the identity comparator returns 0 for their elements. Any other pair gives -1.
        final Comparator<VirtualItem> sameItem = new Comparator<VirtualItem>() {
            @Override
            public int compare(VirtualItem currentTypedItem, VirtualItem targetTypedItem) {
                if (currentTypedItem.type == targetTypedItem.type) {
                    switch (currentTypedItem.type) {
                        case HEADER:
                            return Objects.nullSafeEquals(currentGroupedList.getGroup(currentTypedItem.index), targetGroupedList.getGroup(targetTypedItem.index)) ? 0 : -1;
                        case ELEMENT:
                            Element currentElement = currentGroupedList.getElement(currentTypedItem.index);
                            Element targetElement = targetGroupedList.getElement(targetTypedItem.index);
                            return Objects.nullSafeCompare(identityComparator, currentElement, targetElement);
                    }
                }
                return -1;
            }
        };
        // on equal values the current instance is put into the target list
        final Comparator<VirtualItem> sameValue = new Comparator<VirtualItem>() {
            @Override
            public int compare(VirtualItem currentTypedItem, VirtualItem targetTypedItem) {
                if (currentTypedItem.type == targetTypedItem.type) {
                    switch (currentTypedItem.type) {
                        case HEADER:
                            GroupKey currentGroup = currentGroupedList.getGroup(currentTypedItem.index);
                            GroupKey targetGroup = targetGroupedList.getGroup(targetTypedItem.index);
                            if (Objects.nullSafeEquals(currentGroup, targetGroup)) {
                                targetGroupedList.groups.setValueAt(targetTypedItem.index, currentGroup);
                                return 0;
                            } else return -1;
                        case ELEMENT:
                            Element currentElement = currentGroupedList.getElement(currentTypedItem.index);
                            Element targetElement = targetGroupedList.getElement(targetTypedItem.index);
                            // With a null value comparator, every element pair counts as changed
                            // in value.
                            if (valueComparator != null && Objects.nullSafeCompare(valueComparator, currentElement, targetElement) == 0) {
                                targetGroupedList.elements.set(targetTypedItem.index, currentElement);
                                return 0;
                            } else return -1;
                    }
                }
                return -1;
            }
        };
        // Both sides are read through asList, so the diff uses visible positions and hidden items
        // take no part.
        AdapterUtils.emitChangeEvents(currentGroupedList.asList(), targetGroupedList.asList(), sameItem, sameValue, callbacks);
    }

    @Override
    protected ListCursor newCursor() {
        // Each new ListCursor registers itself with this list in its constructor.
        return new ListCursor();
    }

    /**
     * Turns a visible position into a header or an element. group, type and index hold the result
     * of the last successful moveToPosition, and invalidate resets them to -1 and null.
     */
    public class ListCursor extends BasicCursor {

        private SparseIntRangeSet.SetCursor invisiblesCursor;
        private int listPosition = -1;
        public int group = -1;
        public ItemType type = null;
        public int index = -1;

        private ListCursor() {
            super();
            registerCursor(this);
            invalidate();
        }

        @Override
        public int getEnd() {
            return GroupedList.this.size();
        }

        @Override
        public int getStart() {
            return 0;
        }

        @Override
        public boolean moveToPosition(int adapterPosition) {
            // Positions outside [0, size()) fail without changing the cursor's fields.
            if (!(adapterPosition >= 0 && adapterPosition < GroupedList.this.size())) return false;
            if (this.position == adapterPosition) return true;
            int positionDiff = 0;
            if (this.position >= 0 && this.listPosition >= 0) {
                positionDiff = adapterPosition - this.position;
            } else positionDiff = adapterPosition + 1;
            int direction = Integer.signum(positionDiff);
            // The set cursor is created on the first move and reused after that.
            if (invisiblesCursor == null) this.invisiblesCursor = GroupedList.this.invisiblePositions.createCursor();
            int targetListPosition = adapterPosition;
            // skip the invisible positions
            targetListPosition += invisiblesCursor.moveToComplementaryOrdinal(0, adapterPosition);
            ItemType targetType = null;
            int targetGroup = -1;
            int targetIndex = -1;

            if (!(GroupedList.this.groups != null && GroupedList.this.groups.size() > 0)) {
                // plain list
                targetGroup = -1;
                targetIndex = targetListPosition;
                targetType = ItemType.ELEMENT;
            } else {
                // find the group header at or before the target position
                targetType = ItemType.ELEMENT;
                // g counts the headers passed. i ends as the element index, which is the full
                // position minus those headers, or as the group index on a header hit.
                int g = 0;
                int i = targetListPosition;
                while (true) {
                    if (!(g < GroupedList.this.groups.size())) break;
                    // Header g sits at full position keyAt(g) + g. Example with groups {0: A, 3:
                    // B}: full position 4 hits header 1 and gives index 1. Full position 5 passes
                    // both headers and gives element index 5 - 2 = 3.
                    int p = GroupedList.this.groups.keyAt(g) + g;
                    if (p < targetListPosition) {
                        targetType = ItemType.ELEMENT;
                        ++g;
                        i = targetListPosition - g;
                    } else if (p == targetListPosition) {
                        targetType = ItemType.HEADER;
                        i = g;
                        break;
                    } else {
                        break;
                    }
                }
                targetIndex = i;
                targetGroup = g;
            }
            group = targetGroup;
            type = targetType;
            index = targetIndex;
            return true;
        }

        @Override
        protected void invalidate() {
            // Clears the cached results so the next move recomputes them from the current data.
            position = -1;
            listPosition = -1;
            group = -1;
            type = null;
            index = -1;
        }

    }

    /**
     * ListIterator over the visible positions. next returns the item at nextPosition and then
     * advances, and previous steps back first, as ListIterator indices require. The list cannot be
     * changed through it.
     */
    private class TypedItemListIterator extends ListCursor implements ListIterator<VirtualItem> {
        private int nextPosition = -1;

        public TypedItemListIterator(int startIndex) {
            super();
            // startIndex is the position the first next() returns. It is not checked until that
            // call, which throws NoSuchElementException when it is out of range.
            this.nextPosition = startIndex;
        }

        @Override
        public void add(VirtualItem object) {
            throw new UnsupportedOperationException();
        }

        @Override
        public boolean hasNext() {
            return this.nextPosition < GroupedList.this.size();
        }

        @Override
        public boolean hasPrevious() {
            return this.nextPosition > 0;
        }

        @Override
        public VirtualItem next() {
            return moveAndGet(this.nextPosition++);
        }

        @NonNull
        private VirtualItem moveAndGet(int position) {
            if (!moveToPosition(position)) throw new NoSuchElementException();
            VirtualItem typedItem = new VirtualItem();
            typedItem.group = group;
            typedItem.type = type;
            typedItem.index = index;
            return typedItem;
        }

        @Override
        public int nextIndex() {
            return this.nextPosition;
        }

        @Override
        public VirtualItem previous() {
            return moveAndGet(--this.nextPosition);
        }

        @Override
        public int previousIndex() {
            return this.nextPosition - 1;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void set(VirtualItem object) {
            throw new UnsupportedOperationException();
        }
    }

    @Override
    public void close() throws IOException {
        // Closes the element list only when it implements Closeable; otherwise it does nothing.
        if (this.elements instanceof Closeable) ((Closeable)this.elements).close();
    }

}
