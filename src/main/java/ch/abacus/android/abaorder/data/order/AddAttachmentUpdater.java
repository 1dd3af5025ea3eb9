/*
 * Writes an attachment's content, and a JPEG thumbnail when one is supplied, into an unsaved
 * Couchbase Lite revision, using file names from AttachmentFile.
 */
package ch.abacus.android.abaorder.data.order;

import android.net.Uri;
import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.couchbaselite.mapper.AttachmentUpdater;
import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.attachment.AttachmentFile;

import com.couchbase.lite.UnsavedRevision;
import com.google.common.net.MediaType;

import java.io.InputStream;

/**
 * Adds an attachment and, if present, its thumbnail to a revision.
 */

public class AddAttachmentUpdater implements AttachmentUpdater {

    @NonNull
    private final Attachment attachment;

    @NonNull
    private final Uri attachmentUri;

    @NonNull
    private final InputStream contentStream;

    @NonNull
    final InputStream thumbnailStream;

    /**
     * Only stores the given streams; update passes them to the revision.
     */
    public AddAttachmentUpdater(@NonNull Attachment attachment, @NonNull Uri attachmentUri,
                                @NonNull InputStream contentStream, @NonNull InputStream thumbnailStream) {
        this.attachment = attachment;
        this.attachmentUri = attachmentUri;
        this.contentStream = contentStream;
        this.thumbnailStream = thumbnailStream;
    }

    @Override
    public void update(@NonNull UnsavedRevision unsavedRevision) {
        // The thumbnail is stored under its own file name with the JPEG media type; when
        // thumbnailStream is null, only the content attachment is written.
        if (this.thumbnailStream != null)
            unsavedRevision.setAttachment(AttachmentFile.getThumbnailFileName(attachment), MediaType.JPEG.toString(), this.thumbnailStream);

        // The content attachment uses the attachment's own media type and the file name that
        // AttachmentFile derives from the attachment, separate from the thumbnail's name.
        unsavedRevision.setAttachment(AttachmentFile.getFileName(attachment), attachment.getMediaType(), this.contentStream);
    }
}
