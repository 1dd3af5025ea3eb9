package ch.abacus.android.abaorder.data.couchbaselite.mapper;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import ch.abacus.android.abaorder.data.document.Document;
import ch.abacus.android.abaorder.data.version.SchemaVersion;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.UnsavedRevision;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

/**
 * Mapping Couchbase Lite documents to models
 * and models to Couchbase Lite documents.
 *
 * @param <M> The type of the model document.
 */
public abstract class ModelMapper<M extends Document> {
    /**
     * With this false, hasConflicts is never consulted by the code shown here.
     */
    private static final boolean CHECK_CONFLICT_STATUS = false;
    private static final String TAG = ModelMapper.class.getName();

    /** The Couchbase Lite document version that is supported by this model mapper. **/
    protected final int supportedSchemaVersion;

    /** The class type of the model document type. */
    protected final Class<? extends M> clazz;

    public ModelMapper(int supportedSchemaVersion, Class<? extends M> clazz) {
        this.supportedSchemaVersion = supportedSchemaVersion;
        this.clazz = clazz;
    }

    /**
     * Try to convert a given {@link Object} into
     * the model document type.
     *
     * @param object The object to convert.
     * @return The model document type instance.
     */
    public M convertValue(@NonNull Object object) {
        // A new ObjectMapper is used without the schema views or the server date format, so the
        // result can differ from convertPropertiesToModel.
        return new ObjectMapper().convertValue(object, clazz);
    }

    /**
     * Checks whether the schema of a given Couchbase Lite
     * document is supported by this model mapper or not.
     *
     * @param couchbaseDocument The Couchbase Lite document to check.
     * @return True if the schema of the document is supported.
     */
    public boolean isSchemaVersionSupported(@NonNull com.couchbase.lite.Document couchbaseDocument) {
        // A document with no current revision has null properties and is reported as unsupported.
        final Map<String, Object> properties = couchbaseDocument.getProperties();
        if (properties == null) {
            return false;
        }

        final int schemaVersion = getSchemaVersion(properties);

        // The compatibility rule itself is decided by SchemaVersion, not here.
        return SchemaVersion.isSchemaVersionSupported(supportedSchemaVersion, schemaVersion);
    }

    /**
     * Get the model for a Couchbase Lite document.
     */
    public final M getModelForDocument(@NonNull com.couchbase.lite.Document couchbaseDocument) {
        final Map<String, Object> properties = couchbaseDocument.getProperties();
        // Passes null properties through; the subclass decides whether that yields null.
        return convertPropertiesToModel(properties);
    }

    /**
     * Map a model to a Couchbase Lite document.
     */
    public final void mapModelToDocument(@NonNull com.couchbase.lite.Document couchbaseDocument, @NonNull M model) {
        final Map<String, Object> properties = convertModelToProperties(model);
        // A null property map from the converter skips the write silently.
        putProperties(couchbaseDocument, properties);
    }

    /**
     * Update a Couchbase Lite document with the values of a given model.
     * The existing properties of the document which are not affected by the
     * model will be kept as-is.
     */
    public final void updateDocumentFromModel(@NonNull com.couchbase.lite.Document couchbaseDocument, @NonNull M model) {
        updateDocumentFromModel(couchbaseDocument, model, null);
    }

    /**
     * Update a Couchbase Lite document with the values of a given model including attachments.
     * The existing properties of the document which are not affected by the
     * model will be kept as-is.
     */
    public final void updateDocumentFromModel(@NonNull com.couchbase.lite.Document couchbaseDocument, @NonNull M model,
                                              @Nullable final AttachmentUpdater attachmentUpdater) {
        // The existing properties select the schema used for conversion, so a document keeps the
        // schema version it was stored with.
        final Map<String, Object> propertyMap = convertModelToProperties(model, couchbaseDocument.getProperties());
        if (propertyMap != null) {
            try {
                // Document.update can run the callback more than once on a revision conflict, so
                // it must only read from newRevision and not keep any state between calls.
                couchbaseDocument.update(new com.couchbase.lite.Document.DocumentUpdater(){
                    @Override
                    public boolean update(UnsavedRevision newRevision) {
                        final Map<String, Object> userPropertiesToUpdate = newRevision.getUserProperties();
                        // Merging into the revision's user properties keeps keys the model does
                        // not produce, and the model values win on overlapping keys.
                        userPropertiesToUpdate.putAll(propertyMap);
                        newRevision.setUserProperties(userPropertiesToUpdate);

                        if (attachmentUpdater != null) {
                            attachmentUpdater.update(newRevision);
                        }

                        // Returning true always saves the revision; returning false would discard
                        // it.
                        return true;
                    }
                });
            } catch (CouchbaseLiteException exception) {
                // Write failures are swallowed after logging, so callers cannot tell whether the
                // update was stored.
                Log.e(TAG, "Could not put properties to the couchbase lite document.", exception);
                Crashlytics.logException(exception);
            }
        }
    }

    /**
     * Directly put new properties to a given couchbase lite document.
     *
     * @param couchbaseDocument The couchbase document.
     * @param properties The new properties of the document.
     */
    protected void putProperties(@NonNull com.couchbase.lite.Document couchbaseDocument, @Nullable Map<String, Object> properties) {
        if (properties != null) {
            try {
                // putProperties replaces the whole property set of the document, unlike the merge
                // done by updateDocumentFromModel.
                couchbaseDocument.putProperties(properties);
            } catch (CouchbaseLiteException exception) {
                Log.e(TAG, "Could not put properties to the couchbase lite document.", exception);
                Crashlytics.logException(exception);
            }
        }
    }

    /**
     * Converts properties into model types.
     *
     * @param properties The Couchbase Lite properties to convert.
     */
    @Nullable
    protected abstract M convertPropertiesToModel(@Nullable Map<String, Object> properties);

    /**
     * Converts a model into Couchbase Lite properties.
     *
     * @param model The model.
     */
    @Nullable
    protected abstract Map<String, Object> convertModelToProperties(@NonNull M model);

    /**
     * Converts a model into Couchbase Lite properties, based on the
     * schema of the existing properties of the document.
     *
     * @param model The model.
     * @param properties The existing Couchbase Lite properties.
     */
    @Nullable
    protected abstract Map<String, Object> convertModelToProperties(@NonNull M model, @Nullable Map<String, Object> properties);

    protected int getSchemaVersion(@NonNull Map<String, Object> properties) {
        final Object schemaVersion = properties.get("schemaVersion");

        // A missing key casts as null; SchemaVersion decides which version that becomes.
        return SchemaVersion.getSchemaVersion((Number)schemaVersion);
    }

    /**
     * Get the state of a document - even if a document has a version
     * conflict the application is able to get the conflict state before.
     *
     * @param couchbaseDocument The document.
     * @return True if there was a conflict in the revision tree.
     */
    protected boolean hasConflicts(@NonNull com.couchbase.lite.Document couchbaseDocument) {
        final List<SavedRevision> conflictingRevisions;

        try {
            conflictingRevisions = couchbaseDocument.getConflictingRevisions();
        } catch (CouchbaseLiteException exception) {
            Log.e(TAG, "Could not get conflicting revisions", exception);
        	Crashlytics.logException(exception);
        	return false;
        }

        // The current revision appears in this list, so more than one entry means a real conflict.
        // Errors are reported as no conflict.
        return conflictingRevisions.size() > 1;
    }
}
