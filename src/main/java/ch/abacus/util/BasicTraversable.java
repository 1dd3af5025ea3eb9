/*
 * Hands out cursors from the subclass's newCursor and tracks them in a weakly keyed set, so
 * invalidateCursors can call invalidate on each cursor still reachable, while dropped cursors can
 * be garbage-collected without releaseCursor.
 */
package ch.abacus.util;

import java.util.Collection;
import java.util.Collections;
import java.util.WeakHashMap;

public abstract class BasicTraversable<C extends BasicCursor> implements Traversable<C> {
    /**
     * Set membership follows the cursor's equals and hashCode, and adding a cursor twice keeps one
     * entry.
     */
    private final Collection<C> cursors = Collections.newSetFromMap(new WeakHashMap<C,Boolean>());

    @Override
    public abstract int size();

    @Override
    public final C createCursor() {
        final C cursor = newCursor();
        // The cursor is tracked before the caller sees it, so a later invalidateCursors reaches
        // it.
        cursors.add(cursor);
        return cursor;
    }

    @Override
    public final void releaseCursor(final C cursor) {
        cursors.remove(cursor);
    }

    protected Collection<C> getCursors() {
        return cursors;
    }

    protected void invalidateCursors() {
        for (C cursor: getCursors()) {
            cursor.invalidate();
        }
    }

    /**
     * Lets subclasses track cursors not made through createCursor.
     */
    protected void registerCursor(final C cursor) {
        cursors.add(cursor);
    }

    protected abstract C newCursor();
}
