/*
 * Edits an unsaved revision so that, for each unique id it was given, both the attachment stored
 * under that id and the one stored under that id prefixed with thumbnail_ are removed.
 */
package ch.abacus.android.abaorder.data.order;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.AttachmentUpdater;

import com.couchbase.lite.UnsavedRevision;

import java.util.Set;

public class DeleteAttachmentUpdater implements AttachmentUpdater {

    @NonNull
    private final Set<String> attachmentUniqueIds;

    public DeleteAttachmentUpdater(@NonNull final Set<String> attachmentUniqueIds) {
        this.attachmentUniqueIds = attachmentUniqueIds;
    }

    @Override
    public void update(@NonNull final UnsavedRevision unsavedRevision) {
        // The set is read when update runs and is not copied at construction, so later changes to
        // it are seen here.
        for (final String attachmentId : attachmentUniqueIds) {
            unsavedRevision.removeAttachment("thumbnail_" + attachmentId);
            unsavedRevision.removeAttachment(attachmentId);
        }
    }
}
