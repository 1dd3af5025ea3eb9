/*
 * Tracks one document through a Couchbase Lite live query narrowed to a single key, maps each
 * result to a model and tells an optional listener whether the model changed or is gone. Both
 * constructors set the query's start and end key to the document id before passing it to setQuery.
 * notifyDataSetChanged then updates currentModel, which getModel and modelExist read.
 */
package ch.abacus.android.abaorder.data.notifier;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.BaseRepository;
import ch.abacus.android.abaorder.data.couchbaselite.mapper.ModelMapper;
import ch.abacus.android.abaorder.data.document.Document;
import ch.abacus.android.abaorder.util.couchbaselite.LiveQueryNotifier;

import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.crashlytics.android.Crashlytics;

/**
 * Listens to a single model and notifies if it changes.
 */

public class ModelNotifier<M extends Document> extends LiveQueryNotifier {

    private static final String TAG = ModelNotifier.class.getName();

    private final ModelMapper<M> modelMapper;
    private final String documentId;

    /**
     * Null until the first mapped result arrives, and null again after the document is removed or
     * cannot be mapped.
     */
    @Nullable
    private M currentModel;

    @Nullable
    private ModelListener modelListener;

    public interface ModelListener {
        void modelChanged();

        void modelNotExist();
    }

    public ModelNotifier(@NonNull BaseRepository<M> modelRepository, @NonNull String documentId) {
        this.modelMapper = modelRepository.getModelMapper();
        this.documentId = documentId;

        // createQuery narrows this all-documents query to rows keyed by the given document id.
        Query query = modelRepository.createAllDocumentsQuery();
        createQuery(query);
    }

    public ModelNotifier(@NonNull Query queryToListenTo, @NonNull ModelMapper<M> modelMapper, @NonNull String documentId) {
        this.modelMapper = modelMapper;
        this.documentId = documentId;
        createQuery(queryToListenTo);
    }

    public void setListener(@Nullable ModelListener listener) {
        this.modelListener = listener;
    }

    @Nullable
    public M getModel() {
        return currentModel;
    }

    public boolean modelExist() {
        return currentModel != null;
    }

    @Override
    protected void notifyDataSetChanged(QueryEnumerator queryEnumerator) {
        if (queryEnumerator.getCount() == 0) {
            notifyModelRemoved();
            return;
        }

        // More than one row is reported to Crashlytics and logged, but processing continues with
        // the first row only.
        if (queryEnumerator.getCount() > 1) {
            String message = "Model Notifier with document id " + documentId
                    + " has more then one queryRow.";
            Crashlytics.logException(new Exception(message));
            Log.e(TAG, message);
        }

        QueryRow row = queryEnumerator.getRow(0);
        com.couchbase.lite.Document couchbaseLiteDocument = row.getDocument();
        // An empty result, a row without a document and a mapping that yields null all clear the
        // model and call modelNotExist.
        if (couchbaseLiteDocument == null) {
            notifyModelRemoved();
            return;
        }

        M model = modelMapper.getModelForDocument(couchbaseLiteDocument);

        if (model == null) {
            notifyModelRemoved();
            return;
        }

        // The model is stored before the listener is called, so modelChanged can read it through
        // getModel.
        currentModel = model;
        if (modelListener != null) {
            modelListener.modelChanged();
        }
    }

    private void notifyModelRemoved() {
        currentModel = null;
        if (modelListener != null) {
            modelListener.modelNotExist();
        }
    }

    private void createQuery(@NonNull Query queryToListenTo) {
        // Equal start and end keys limit the query to rows whose key is exactly the document id.
        queryToListenTo.setStartKey(documentId);
        queryToListenTo.setEndKey(documentId);
        setQuery(queryToListenTo);
    }
}
