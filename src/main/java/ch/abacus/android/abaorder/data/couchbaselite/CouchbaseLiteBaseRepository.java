/*
 * Reads model documents of type M from a Couchbase Lite database and turns each stored document
 * into a model through the injected ModelMapper. get only looks up documents that already exist,
 * so an unknown id yields null instead of creating an empty document. The mapper is exposed next
 * to the raw all-documents query.
 */
package ch.abacus.android.abaorder.data.couchbaselite;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.BaseRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.Document;

import com.couchbase.lite.Database;
import com.couchbase.lite.Query;

import javax.inject.Inject;

public class CouchbaseLiteBaseRepository<M extends Document> implements BaseRepository<M> {
    protected final Database database;
    protected final ModelMapper<M> modelMapper;

    @Inject
    public CouchbaseLiteBaseRepository(@NonNull Database database, @NonNull ModelMapper<M> modelMapper) {
        this.database = database;
        this.modelMapper = modelMapper;
    }

    @Override
    public M get(String documentId) {
        // getExistingDocument returns null for an unknown id rather than creating the document,
        // which is why the null check follows.
        com.couchbase.lite.Document couchbaseDocument = database.getExistingDocument(documentId);

        if (couchbaseDocument == null) {
            return null;
        }

        // The result can still be null, because convertPropertiesToModel is declared nullable.
        return modelMapper.getModelForDocument(couchbaseDocument);
    }

    @Override
    public Query createAllDocumentsQuery() {
        // Returns an unfiltered query over every document in the database; its rows are not mapped
        // to models here.
        return database.createAllDocumentsQuery();
    }

    @Override
    public ModelMapper<M> getModelMapper() {
        return modelMapper;
    }
}
