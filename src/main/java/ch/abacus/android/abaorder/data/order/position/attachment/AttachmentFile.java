package ch.abacus.android.abaorder.data.order.position.attachment;

import android.support.annotation.NonNull;

/**
 * Represents the name for the {@link java.io.File} describing a {@link Attachment}.
 */
public class AttachmentFile {

    /**
     * Not instantiable due to a {@link java.io.File} is used only.
     */
    private AttachmentFile() {
        // no action
    }

    /**
     * Returns the name of the {@link java.io.File} describing the given {@link Attachment}.
     *
     * @param attachment an {@link Attachment}, must not be null.
     * @return the name of the File.
     */
    public static String getFileName(@NonNull Attachment attachment) {
        // The unique id is used unchanged as the file name, so attachments with the same unique id
        // share one file.
        return attachment.getUniqueId();
    }

    /**
     * Returns the name of the {@link java.io.File} describing the thumbnail of the given {@link Attachment}.
     *
     * @param attachment an {@link Attachment}, must not be null.
     * @return the name of the thumbnail File.
     */
    public static String getThumbnailFileName(@NonNull Attachment attachment) {
        // The thumbnail name is derived from the attachment file name, e.g. id "abc" gives
        // "thumbnail_abc".
        return "thumbnail_" + getFileName(attachment);
    }

}
