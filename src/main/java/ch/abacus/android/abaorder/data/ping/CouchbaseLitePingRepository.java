/*
 * Stores Ping models as Couchbase Lite documents keyed by the ping's id, and uses the injected
 * ModelMapper to turn models into document content. Create and update both reject a null or
 * zero-length id before touching the database. Update writes only into a document that already
 * exists and then reads the result back through the inherited get. Delete treats a missing
 * document as already deleted.
 */
package ch.abacus.android.abaorder.data.ping;

import android.support.annotation.NonNull;
import android.util.Log;

import ch.abacus.android.abaorder.data.couchbaselite.CouchbaseLiteBaseRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.crashlytics.android.Crashlytics;

import org.apache.commons.lang3.StringUtils;

public class CouchbaseLitePingRepository extends CouchbaseLiteBaseRepository<Ping> implements PingRepository {

    private static final String TAG = CouchbaseLitePingRepository.class.getName();

    public CouchbaseLitePingRepository(@NonNull Database database, @NonNull ModelMapper<Ping> modelMapper) {
        super(database, modelMapper);
    }

    @Override
    public void createDocument(@NonNull Ping pingModel) {
        // StringUtils.isEmpty rejects only null and zero-length ids, so an id made only of spaces
        // gets through.
        if (StringUtils.isEmpty(pingModel.getId())) {
            throw new IllegalArgumentException("The model document id must not be null or blank!");
        }

        // getDocument returns the document for this id and creates it when absent, so a second
        // create for the same id writes into the same document.
        Document document = this.database.getDocument(pingModel.getId());
        this.modelMapper.mapModelToDocument(document, pingModel);
    }

    @Override
    public Ping updateDocument(@NonNull Ping pingModel) {
        if (StringUtils.isEmpty(pingModel.getId())) {
            throw new IllegalArgumentException("The model document id must not be null or blank!");
        }

        Document document = this.database.getExistingDocument(pingModel.getId());

        // When no document has this id, nothing is written and the caller gets null instead of a
        // new document.
        if (document == null) {
            return null;
        }

        this.modelMapper.updateDocumentFromModel(document, pingModel);

        return get(pingModel.getId());
    }

    @Override
    public boolean deleteDocument(String id) {
        Document document = this.database.getExistingDocument(id);

        // A missing document counts as a successful delete.
        if (document == null) {
            return true;
        }

        try {
            document.delete();
            return true;
        } catch (CouchbaseLiteException e) {
            Crashlytics.log(Log.DEBUG, TAG, "Cannot delete document");
            Crashlytics.logException(e);
            return false;
        }
    }
}
