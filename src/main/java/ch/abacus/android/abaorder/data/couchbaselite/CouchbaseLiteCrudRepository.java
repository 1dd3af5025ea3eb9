/*
 * Adds create, update and delete on top of the base repository, for models that carry an id and
 * creation and modification timestamps. Create and update both reject a null or empty id, stamp
 * the dates on the model itself and hand the model to the ModelMapper to write. Create writes
 * whole properties, while update merges into an existing document and then rereads it. Delete
 * treats a missing document as already deleted.
 */
package ch.abacus.android.abaorder.data.couchbaselite;

import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.CrudRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.CrudDocument;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.crashlytics.android.Crashlytics;

import java.util.Date;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Couchbase Lite specific implementation of {@link CrudRepository}.
 *
 * @param <M> The type of the model document.
 */
public class CouchbaseLiteCrudRepository<M extends CrudDocument> extends CouchbaseLiteBaseRepository<M> implements CrudRepository<M> {
    private static final String TAG = CouchbaseLiteCrudRepository.class.getName();

    @Inject
    public CouchbaseLiteCrudRepository(@NonNull Database database, @NonNull ModelMapper<M> modelMapper) {
        super(database, modelMapper);
    }

    @Override
    public void createDocument(@NonNull M model) {
        // StringUtils.isEmpty rejects null and the empty string only, so an id made of spaces is
        // accepted.
        if (StringUtils.isEmpty(model.getId())) {
            throw new IllegalArgumentException("The model document id must not be null or blank!");
        }

        // One Date object is used for both fields, so a new document starts with createdAt equal
        // to modifiedAt.
        Date creationDate = new Date();
        model.setCreatedAt(creationDate);
        model.setModifiedAt(creationDate);

        // getDocument, unlike getExistingDocument, creates the document when the id is unknown.
        // Write errors are logged inside the mapper and are not thrown here.
        com.couchbase.lite.Document couchbaseDocument = database.getDocument(model.getId());
        modelMapper.mapModelToDocument(couchbaseDocument, model);
    }

    @Override
    public M updateDocument(@NonNull M model) {
        if (StringUtils.isEmpty(model.getId())) {
            throw new IllegalArgumentException("The model document id must not be null or blank!");
        }

        com.couchbase.lite.Document couchbaseDocument = database.getExistingDocument(model.getId());

        if (couchbaseDocument == null) {
            // A missing document yields null, and the model is left unchanged, including
            // modifiedAt.
            return null;
        }

        model.setModifiedAt(new Date());
        modelMapper.updateDocumentFromModel(couchbaseDocument, model);

        // Rereads the stored document instead of returning the argument, so the result reflects
        // the merged properties, and it is null if the mapper cannot read it back.
        return get(model.getId());
    }

    @Override
    public boolean deleteDocument(String id) {
        com.couchbase.lite.Document couchbaseDocument = database.getExistingDocument(id);

        if (couchbaseDocument == null) {
            // An id with no document counts as a successful delete.
            return true;
        }

        try {
            couchbaseDocument.delete();
            return true;
        } catch (CouchbaseLiteException exception) {
            // Only a CouchbaseLiteException from delete is turned into false, and it is logged to
            // Crashlytics first.
            Crashlytics.log(Log.DEBUG, TAG, "Cannot delete document");
            Crashlytics.logException(exception);
            return false;
        }
    }
}
