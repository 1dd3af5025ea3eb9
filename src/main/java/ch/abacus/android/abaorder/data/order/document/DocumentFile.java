package ch.abacus.android.abaorder.data.order.document;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Document;

/**
 * Represents the name for the {@link java.io.File} describing a {@link Document}.
 */
public class DocumentFile {

    /**
     * Not instantiable due to a {@link java.io.File} is used only.
     */
    private DocumentFile() {
        // no action
    }

    /**
     * Returns the name of the {@link java.io.File} describing the given {@link Document}.
     *
     * @param document an {@link Document}, must not be null.
     * @return the name of the File.
     */
    public static String getFileName(@NonNull Document document) {
        // The unique id is used unchanged as the file name, so two documents with the same unique
        // id map to the same file, and the id must be usable as a file name.
        return document.getUniqueId();
    }

    /**
     * Returns the name of the {@link java.io.File} describing the thumbnail of the given {@link Document}.
     *
     * @param document an {@link Document}, must not be null.
     * @return the name of the thumbnail File.
     */
    public static String getThumbnailFileName(@NonNull Document document) {
        // The thumbnail name is derived from the document file name, so both stay paired, e.g. id
        // "abc" gives "abc" and "thumbnail_abc".
        return "thumbnail_" + getFileName(document);
    }

}
