package ch.abacus.android.abaorder.data;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.document.CrudDocument;

/**
 * This repository can be used to create, update and delete a document.
 *
 * @param <M> the model type
 */
public interface CrudRepository<M extends CrudDocument> extends BaseRepository<M> {

    /**
     * Create a document by its id.
     *
     * @param document the document to create
     */
    void createDocument(@NonNull M document);

    /**
     * Update a document by its id.
     *
     * @param document the document to update
     * @return updated document;
     */
    M updateDocument(@NonNull M document);

    /**
     * Delete the document for a given id.
     *
     * @param documentId the id of the document to delete
     * @return true if document was deleted, false if document could not be deleted
     */
    boolean deleteDocument(@NonNull String documentId);
}
