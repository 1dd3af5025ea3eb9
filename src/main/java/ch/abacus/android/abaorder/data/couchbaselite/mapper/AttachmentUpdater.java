package ch.abacus.android.abaorder.data.couchbaselite.mapper;

import android.support.annotation.NonNull;

import com.couchbase.lite.UnsavedRevision;

/**
 * Provide access to Couchbase Lite revision to
 * update attachments of a document revision.
 */
public interface AttachmentUpdater {
    /**
     * Update attachments of a document revision.
     *
     * @param revision The Couchbase Lite revision.
     */
    void update(@NonNull UnsavedRevision revision);
}
