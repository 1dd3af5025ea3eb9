/*
 * A RecyclerView adapter whose rows come from a Couchbase Lite LiveQuery enumerator. setQuery
 * stores the query and mapper, installs a post-filter that keeps every row, and listens for
 * results. Each change posts the new rows to the UI thread through the Activity context and then
 * refreshes the list. setFilter swaps the post-filter and restarts the query, so it relies on
 * setQuery having run first. getItem converts a row to its model from the row value or the
 * document, as the isValueAdapter flag chooses.
 */
package ch.abacus.android.abaorder.util.android.widget.recyclerview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.Document;

import com.couchbase.lite.Database;
import com.couchbase.lite.LiveQuery;
import com.couchbase.lite.QueryEnumerator;

public abstract class LiveQueryAdapter<M extends Document, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    @NonNull
    protected final Context context;
    private final boolean isValueAdapter;

    protected final LayoutInflater layoutInflater;

    /**
     * Null until the first results arrive; getItemCount then reports 0 and getItem returns null.
     */
    @Nullable
    protected QueryEnumerator enumerator;

    @Nullable
    private ModelMapper<? extends M> modelMapper;
    @Nullable
    private LiveQuery liveQuery;


    public interface Filter<M> {
        boolean apply(@NonNull M model);
    }

    public LiveQueryAdapter(@NonNull Context context, boolean isValueAdapter) {
        this.context = context;
        this.isValueAdapter = isValueAdapter;
        layoutInflater = LayoutInflater.from(context);
    }

    public void stop() {
        if (liveQuery != null) {
            liveQuery.stop();
        }
    }

    public void setQuery(@NonNull final LiveQuery query, @NonNull ModelMapper<? extends M> modelMapper) {
        // Stops the previous query before replacing it.
        stop();
        liveQuery = query;
        this.modelMapper = modelMapper;
        // Clearing the enumerator empties the list until the new query delivers rows.
        enumerator = null;

        // A null filter makes the post-filter accept every row.
        liveQuery.setPostFilter(new DocumentLiveQueryPostFilter<>(this.modelMapper, null, isValueAdapter));
        query.addChangeListener(new LiveQuery.ChangeListener() {
            @Override
            public void changed(final LiveQuery.ChangeEvent event) {
                // Ignores events whose source is not this query.
                if (event.getSource().equals(query)) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Swapping rows and notifying on the UI thread keeps the list in step
                            // with the data it reads.
                            enumerator = event.getRows();
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        query.start();
    }

    public void setFilter(@Nullable Filter<M> filter) {
        // liveQuery and modelMapper are assigned only in setQuery, so calling this earlier fails
        // on a null query.
        stop();
        liveQuery.setPostFilter(new DocumentLiveQueryPostFilter<>(modelMapper, filter, isValueAdapter));
        liveQuery.start();
        // Reads the restarted query's current rows at once instead of waiting for the change
        // listener.
        enumerator = liveQuery.getRows();
        notifyDataSetChanged();
    }

    @Nullable
    public M getItem(int position) {
        if (enumerator == null) {
            return null;
        }

        // Uses the same value-or-document choice as DocumentLiveQueryPostFilter.
        if (isValueAdapter){
            Object value = enumerator.getRow(position).getValue();
            if (value == null) {
                return null;
            }
            return modelMapper.convertValue(value);
        }

        com.couchbase.lite.Document document = enumerator.getRow(position).getDocument();
        if (document == null) {
            return null;
        }
        return modelMapper.getModelForDocument(document);
    }

    @LayoutRes
    public abstract int getItemLayout();

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = getItemLayout();
        // Inflating against the parent without attaching gives the view its layout params and
        // leaves attaching to RecyclerView.
        return onCreateViewHolder(layoutInflater.inflate(layout, parent, false));
    }

    public abstract VH onCreateViewHolder(@NonNull View view);

    @Override
    public abstract void onBindViewHolder(VH viewHolder, int position);

    @SuppressWarnings("unused")
    public void updateQueryToShowConflictingRevisions(Database.ChangeEvent event) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                liveQuery.stop();
                enumerator = liveQuery.getRows();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The row's sequence number serves as the item id.
        return enumerator.getRow(position).getSequenceNumber();
    }

    @Override
    public int getItemCount() {
        return (enumerator != null) ? enumerator.getCount() : 0;
    }
}
