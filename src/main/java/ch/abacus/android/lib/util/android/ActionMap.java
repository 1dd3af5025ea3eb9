/*
 * Builds an options menu from actions stored under integer keys and dispatches a selected menu
 * item back to its action. Each add copies the action into an Entry stamped with the current group
 * id, which beginGroup advances, and a running order number, then stores it in a SparseArray whose
 * keys become the menu item ids in addEntriesToMenu. invokeAction looks the selected item id up
 * again and runs it through Action.invoke, so removing or replacing an entry after the menu was
 * built changes what that item id resolves to. clear resets entries, group labels and both
 * counters together.
 */
package ch.abacus.android.lib.util.android;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A map of actions used to build a menu with {@link #addEntriesToMenu} and to resolve a selected item back to its
 * action with {@link #invokeAction}. Actions that are only meant to be triggered once can be invoked with
 * {@link #invokeTemporaryAction}.
 */
public class ActionMap {

    // ************** DEFS **************

    private final static String TAG = ActionMap.class.getName();

    // ************** VARS **************

    private final SparseArray<Entry> entries;
    /**
     * Indexed by group id; index 0 holds the placeholder 0 for entries added before any
     * beginGroup.
     */
    private final ArrayList<Integer> groupLabels;
    /**
     * Group id stamped on every entry added from now on; it stays 0 until the first beginGroup.
     */
    private int groupId;
    /**
     * Increments once per added entry, including puts that replace an existing key, and becomes
     * the menu item order, so items display in insertion order.
     */
    private int order;

    // ************** CONST/DEST **************

    public ActionMap() {
        entries = new SparseArray<>();
        groupLabels = new ArrayList<>();
    }

    // ************** FUNCS **************

    public void clear() {
        entries.clear();
        groupLabels.clear();
        groupId = 0;
        order = 0;
    }

    /**
     * On the first call after construction or clear, the list is empty and groupId becomes 1, so
     * the loop adds the placeholder at index 0 and the label lands at index 1. On later calls the
     * list size already equals the new id, so the label is appended at exactly that index.
     */
    public void beginGroup(int groupLabel) {
        ++groupId;
        while (groupLabels.size() < groupId) {
            groupLabels.add(0 /* no label */);
        }
        groupLabels.add(groupLabel);
    }

    /**
     * Returns the live array, so changes made through it alter this map and the next menu build.
     */
    public SparseArray<Entry> getEntries() {
        return entries;
    }

    /**
     * Read-only view that still reflects later beginGroup and clear calls.
     */
    public List<Integer> getGroupLabels() {
        return Collections.unmodifiableList(groupLabels);
    }

    /**
     * Out-of-range indices, negative ones included, yield 0, the same value that marks a group
     * with no label.
     */
    public int getGroupLabel(int index) {
        if (index >= 0 && index < groupLabels.size()) {
            return groupLabels.get(index);
        } else {
            return 0; // no group label
        }
    }

    private int appendEntry(Entry entry) {
        // The next key is one past the highest existing key (keys are kept sorted), so no live
        // entry is replaced.
        final int size = entries.size();
        // Example: keys {0, 3, 7} give key 8, and an empty map starts at 0.
        final int key = size == 0 ? 0 : entries.keyAt(size - 1) + 1;
        entries.append(key, entry);
        return key;
    }

    /**
     * Replaces any entry already stored under key.
     */
    private void putEntry(int key, Entry entry) {
        entries.put(key, entry);
    }

    /**
     * The Action is copied into a new Entry, so later setter calls on the passed object do not
     * reach the stored entry.
     */
    public int appendAction(Action action) {
        return appendEntry(new Entry(groupId, order++, action));
    }

    public void putAction(int key, Action action) {
        putEntry(key, new Entry(groupId, order++, action));
    }

    public int appendAction(Serializable icon, Serializable labelResource, Intent action, Bundle options) {
        return appendEntry(new Entry(groupId, order++, icon, labelResource, action, options));
    }

    public void putAction(int key, Serializable icon, int labelResource, Intent action, Bundle options) {
        putEntry(key, new Entry(groupId, order++, icon, labelResource, action, options));
    }

    public int appendAction(Serializable icon, int labelResource, Runnable action) {
        return appendEntry(new Entry(groupId, order++, icon, labelResource, action));
    }

    public void putAction(int key, Serializable icon, int labelResource, Runnable action) {
        putEntry(key, new Entry(groupId, order++, icon, labelResource, action));
    }

    public void addEntriesToMenu(Context context, Menu menu) {
        // Clearing first makes the menu mirror the map exactly, dropping items added by earlier
        // calls.
        menu.clear();

        for (int i = 0; i < entries.size(); ++i) {
            final int key = entries.keyAt(i);
            final Entry entry = entries.valueAt(i);
            // The entry key becomes the item id, so MenuItem.getItemId() is the key invokeAction
            // expects. Entries are iterated in ascending key order, while on-screen order comes
            // from the stored order value.
            final MenuItem item = menu.add(entry.getGroupId(), key, entry.getOrder(), entry.getLabel(context));
            // null alwaysVisible maps to show-if-room, true to always and false to never.
            item.setShowAsAction(entry.getAlwaysVisible() == null ? MenuItem.SHOW_AS_ACTION_IF_ROOM : entry.getAlwaysVisible() ? MenuItem.SHOW_AS_ACTION_ALWAYS : MenuItem.SHOW_AS_ACTION_NEVER);
            final Object icon = entry.getIcon();
            if (icon == null) {
                item.setIcon(null);
            } else if (icon instanceof Integer) {
                // An Integer icon is treated as a drawable resource id.
                item.setIcon((int) icon);
            } else if (icon instanceof Drawable) {
                item.setIcon((Drawable) icon);
            } else {
                // An unsupported icon type clears the icon and logs, instead of aborting the rest
                // of the menu build.
                item.setIcon(null);
                Log.e(TAG, "Invalid icon type: " + icon.getClass());
            }
        }
    }

    /**
     * If the selected item has a {@link Runnable}, it will be invoked.
     * If it has an {@link Intent}, the {@code Activity} or {@code Fragment} used in {@code invokingComponent} will be used to
     * invoke the intent.
     *
     * @param invokingComponent the Activity which invokes the action.
     *
     * @return {@code true} if the action could be invoked, {@code false} otherwise.
     */
    public boolean invokeAction(Activity invokingComponent, int selectedKey) {
        return invokeRegisteredActionInternal(invokingComponent, selectedKey);
    }

    public boolean invokeAction(Fragment invokingComponent, int selectedKey) {
        return invokeRegisteredActionInternal(invokingComponent, selectedKey);
    }

    /**
     * Registers a copy of item under a fresh key for the duration of this call only.
     */
    public boolean invokeTemporaryAction(Activity invokingComponent, Action item) {
        return invokeTemporaryActionInternal(invokingComponent, item);
    }

    public boolean invokeTemporaryAction(Fragment invokingComponent, Action item) {
        return invokeTemporaryActionInternal(invokingComponent, item);
    }

    public void removeAction(int key) {
        entries.remove(key);
    }

    private boolean invokeRegisteredActionInternal(ComponentCallbacks invokingComponent, int selectedKey) {
        final Entry entry = entries.get(selectedKey);
        // An unknown key returns false without logging, unlike a known entry whose action has an
        // unsupported type.
        return entry != null && Entry.invoke(invokingComponent, entry);
    }

    private boolean invokeTemporaryActionInternal(ComponentCallbacks invokingComponent, Action item) {
        // Adding the copy consumes an order number and makes the entry visible in getEntries while
        // the action runs; the passed item itself, not the copy, is what gets invoked.
        final int key = appendAction(item);
        try {
            return Entry.invoke(invokingComponent, item);
        } finally {
            // Runs even when invoke throws, so the temporary entry never outlives the call.
            removeAction(key);
        }
    }

    // ************** PUBLIC CLASSES **************

    /** A menu item */
    public static class Entry extends Action {

        // ************** VARS **************

        private final int groupId;
        /**
         * Both values are taken from the map's counters when the entry is added and never change
         * afterwards.
         */
        private final int order;

        // ************** CONST/DEST **************

        public Entry(int groupId, int order, Serializable icon, Serializable label, Intent action, Bundle options) {
            super(icon, label, action, options);
            this.groupId = groupId;
            this.order = order;
        }

        public Entry(int groupId, int order, Serializable icon, Serializable label, Runnable action) {
            super(icon, label, action);
            this.groupId = groupId;
            this.order = order;
        }

        public Entry(int groupId, int order, Action other) {
            super(other);
            this.groupId = groupId;
            this.order = order;
        }

        public Entry(Entry other) {
            super(other);
            this.groupId = other.groupId;
            this.order = other.order;
        }

        // ************** FUNCS **************

        public int getGroupId() {
            return groupId;
        }

        public int getOrder() {
            return order;
        }
    }

}
