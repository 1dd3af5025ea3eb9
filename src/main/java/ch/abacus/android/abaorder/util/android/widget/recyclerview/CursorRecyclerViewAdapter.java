/*
 * Feeds rows of an Android Cursor to a RecyclerView. Item ids come from the id column, and binding
 * moves the cursor to the row before calling the subclass's cursor-aware onBindViewHolder. A
 * DataSetObserver on the current cursor sets the dataValid flag and refreshes the list when the
 * cursor changes or is invalidated. swapCursor moves the observer to the new cursor and returns
 * the old one unclosed; changeCursor closes it.
 */
package ch.abacus.android.abaorder.util.android.widget.recyclerview;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;

import ch.abacus.android.abaorder.data.catalog.sqlite.CatalogDatabase;

public abstract class CursorRecyclerViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final DataSetObserver dataSetObserver;
    @Nullable
    private Cursor cursor;
    /**
     * False when there is no cursor or after the cursor reports invalidation; while false the list
     * shows zero items.
     */
    private boolean dataValid;
    /**
     * Index of the id column in the current cursor, -1 when there is no cursor.
     */
    private int rowIdColumn;

    public CursorRecyclerViewAdapter(@Nullable Cursor cursor) {
        this.cursor = cursor;
        dataValid = (cursor != null);
        // getColumnIndex yields -1 if the column is missing, whereas swapCursor uses
        // getColumnIndexOrThrow and fails on a missing column.
        rowIdColumn = dataValid ? this.cursor.getColumnIndex(CatalogDatabase.ColumnNames.COLUMN_ID.toString()) : -1;
        dataSetObserver = new NotifyingDataSetObserver();
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(dataSetObserver);
        }
    }

    @Override
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    @SuppressWarnings({"ConstantConditions", "PointlessBooleanExpression"})
    public long getItemId(int position) {
        // Returns 0 with no valid cursor, or when moveToPosition fails because the position is
        // outside the rows.
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(rowIdColumn);
        } else {
            return 0;
        }
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Whatever argument a caller passes, stable ids are enabled.
        super.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(@NonNull VH viewHolder, int position) {
        // A true flag implies a non-null cursor, because both the constructor and swapCursor set
        // it only together with a cursor.
        if (!dataValid) throw new IllegalStateException("onBindViewHolder should only be called when the cursor is valid");

        if (!cursor.moveToPosition(position)) {
            throw new IllegalStateException("Could not move cursor to position " + position);
        }

        // The cursor already sits on the requested row, so subclasses read columns directly
        // without moving it.
        onBindViewHolder(viewHolder, cursor, position);
    }

    public void changeCursor(@Nullable Cursor cursor) {
        Cursor oldCursor = swapCursor(cursor);
        if (oldCursor != null) {
            oldCursor.close();
        }
    }

    public Cursor swapCursor(@Nullable Cursor cursor) {
        // Returning null for the same cursor keeps changeCursor from closing the cursor still in
        // use.
        if (cursor == this.cursor) {
            return null;
        }
        Cursor oldCursor = this.cursor;
        if (oldCursor != null && dataSetObserver != null) {
            oldCursor.unregisterDataSetObserver(dataSetObserver);
        }
        this.cursor = cursor;
        if (this.cursor != null) {
            if (dataSetObserver != null) {
                this.cursor.registerDataSetObserver(dataSetObserver);
            }
            rowIdColumn = cursor.getColumnIndexOrThrow(CatalogDatabase.ColumnNames.COLUMN_ID.toString());
            dataValid = true;
            notifyDataSetChanged();
        } else {
            rowIdColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }

        // The caller now owns the old cursor and must close it.
        return oldCursor;
    }

    public abstract void onBindViewHolder(@NonNull VH viewHolder, @NonNull Cursor cursor, int position);

    private class NotifyingDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();

            // Runs when the cursor's content changes, for example after a requery, and makes the
            // rows visible again.
            CursorRecyclerViewAdapter.this.dataValid = true;
            CursorRecyclerViewAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            super.onInvalidated();

            // After invalidation the count drops to 0 until a change or a new cursor arrives.
            CursorRecyclerViewAdapter.this.dataValid = false;
            CursorRecyclerViewAdapter.this.notifyDataSetChanged();
        }
    }
}
