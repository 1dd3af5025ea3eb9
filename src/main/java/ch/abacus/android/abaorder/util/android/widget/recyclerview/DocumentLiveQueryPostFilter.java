/*
 * Acts as the post-filter predicate handed to a Couchbase Lite LiveQuery. The isValueAdapter flag
 * decides whether each row's emitted value or its document is converted by the ModelMapper. With
 * no filter, every row passes without being mapped. With a filter, rows whose value or document is
 * null are rejected before the filter runs.
 */
package ch.abacus.android.abaorder.util.android.widget.recyclerview;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.Document;

import com.couchbase.lite.Predicate;
import com.couchbase.lite.QueryRow;

/**
 *   Secondary, client-side post-filter. Each row in the query enumeration is
 *   mapped to its model before the filter is applied to it.
 */
class DocumentLiveQueryPostFilter<M extends Document> implements Predicate<QueryRow> {

    @NonNull
    private final ModelMapper<? extends M> modelMapper;
    @Nullable
    private final LiveQueryAdapter.Filter<M> queryFilter;
    /**
     * Must match the owning adapter's flag so filtering and getItem build models the same way.
     */
    private final boolean isValueAdapter;

    DocumentLiveQueryPostFilter(@NonNull ModelMapper<? extends M> modelMapper, @Nullable LiveQueryAdapter.Filter<M> queryFilter, boolean isValueAdapter) {
        this.modelMapper = modelMapper;
        this.queryFilter = queryFilter;
        this.isValueAdapter = isValueAdapter;
    }

    @Override
    public boolean apply(QueryRow row) {
        // Skips mapping entirely, so an unfiltered query pays no conversion cost.
        if (queryFilter == null) {
            return true;
        }
        M model = getModel(row);
        // A row with no document or value cannot be judged, so it is hidden whenever a filter is
        // active.
        if (model == null) {
            return false;
        }
        return queryFilter.apply(model);
    }

    @Nullable
    private M getModel(QueryRow row) {
        if (isValueAdapter){
            return getModelForValue(row);
        }
        return getModelForDocument(row);
    }

    @Nullable
    private M getModelForDocument(QueryRow row) {
        com.couchbase.lite.Document document = row.getDocument();
        if (document == null) {
            return null;
        }
        return modelMapper.getModelForDocument(document);
    }

    @Nullable
    private M getModelForValue(QueryRow row) {
        Object value = row.getValue();
        if (value == null) {
            return null;
        }
        return modelMapper.convertValue(value);
    }
}
