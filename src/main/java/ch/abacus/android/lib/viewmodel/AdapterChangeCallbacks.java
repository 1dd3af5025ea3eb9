package ch.abacus.android.lib.viewmodel;

/**
 * An abstraction of the interface to communicate adapted data changes to views.
 * The interface corresponds to {@link android.support.v7.widget.RecyclerView.Adapter} and may delegate to it.
 * It is used to keep views in sync with the adapted data when the data is modified.
 * See {@link AdapterUtils#emitChangeEvents(java.util.List, java.util.List, java.util.Comparator, java.util.Comparator, AdapterChangeCallbacks)}.
 *
 * @see ch.abacus.android.lib.viewmodel.AdapterUtils
 */
public interface AdapterChangeCallbacks {

    void notifyItemRangeChanged(int positionStart, int itemCount);

    void notifyItemRangeInserted(int positionStart, int itemCount);

    void notifyItemRangeRemoved(int positionStart, int itemCount);
}
