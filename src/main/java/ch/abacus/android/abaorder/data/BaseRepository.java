package ch.abacus.android.abaorder.data;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.Document;

import com.couchbase.lite.Query;

/**
 * This repository can be used to get a document by its id.
 *
 * @param <M> the model type
 */
public interface BaseRepository<M extends Document> {
    /**
     * Returns a query over every document this repository manages. Some implementations, such as
     * the account repository, throw instead.
     */
    Query createAllDocumentsQuery();

    /**
     * Get the document with the specified id.
     *
     * @param documentId the document id
     * @return The document or null if no such document exists
     */
    @Nullable
    M get(@NonNull String documentId);

    /**
     * Get the model mapper.
     *
     * @return The model mapper
     */
    ModelMapper<M> getModelMapper();

}
