/*
 * Exposes the rows of a database Cursor as a read-only LazyList whose size is the cursor's row
 * count. Subclasses implement load(Cursor) to read the row the cursor is already positioned on,
 * and load(int) moves the cursor to the requested index before calling it. close releases the
 * cursor, after which size reports 0.
 */
package ch.abacus.android.lib.util.android;

import android.database.Cursor;

import ch.abacus.android.lib.util.LazyList;

import java.io.Closeable;
import java.util.concurrent.TimeUnit;

/**
 * A read-only list backed by a {@link Cursor}.
 */
public abstract class LazyCursorList<T> extends LazyList<T> implements Closeable {

    // ************** VARS **************

    protected Cursor cursor;

    // ************** CONST/DEST **************

    public LazyCursorList(Cursor cursor) {
        super(0, 0, 0, 0, null);
        this.cursor = cursor;
    }

    public LazyCursorList(Cursor cursor, int initialCapacity, int maximumSize, int concurrencyLevel, int duration, TimeUnit expiryUnit) {
        super(initialCapacity, maximumSize, concurrencyLevel, duration, expiryUnit);
        this.cursor = cursor;
    }

    // ************** FUNCS **************

    @Override
    public int size() {
        // A null cursor, including after close, counts as an empty list.
        return cursor != null ? cursor.getCount() : 0;
    }

    protected abstract T load(Cursor cursor);

    @Override
    protected T load(int index) {
        // Positions the cursor first so that load(Cursor) reads the requested row; this needs a
        // cursor that has not been closed.
        cursor.moveToPosition(index);
        return load(cursor);
    }

    @Override
    public void close() {
        // Nulling the field makes a second close a no-op.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

}
