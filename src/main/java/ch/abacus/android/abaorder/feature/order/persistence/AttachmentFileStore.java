package ch.abacus.android.abaorder.feature.order.persistence;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * FileStore to help with creating files to store attachments.
 */

public class AttachmentFileStore {
    private static final String TAG = AttachmentFileStore.class.getName();

    private static final String PHOTO_PREFIX = "attachment_";
    public static final String JPG_PHOTO_SUFFIX = ".jpg";
    public static final String MP4_VIDEO_SUFFIX = ".mp4";

    private static final String ATTACHMENT_SUBDIR_NAME = "attachments_cache";

    private final Context context;

    public AttachmentFileStore(@NonNull  Context context) {
        this.context = context;
    }

    /**
     * Creates a temporary file to store an attachment in the attachment directory.
     *
     * @return created temporary file, or null if the file cannot be created (e.g. due to IO error).
     */
    public File createTempAttachmentFile(String suffix) {
        File file;
        // getAttachmentDir may return null; File.createTempFile then falls back to the system temp
        // directory, outside the app's files directory.
        File attachmentDir = getAttachmentDir();
        try {
            // createTempFile appends a random part to the prefix, so repeated calls with the same
            // suffix never overwrite an earlier file.
            file = File.createTempFile(PHOTO_PREFIX, suffix, attachmentDir);
        } catch (IOException e) {
            Log.e(TAG, "Could not create a temporary file", e);
            file = null;
        }
        return file;
   }

    public File getAttachmentDir() {
        return getPrivateSubDir(ATTACHMENT_SUBDIR_NAME);
    }


    /**
     * Returns null when the files directory is missing or the subdirectory can't be made; callers
     * must handle null.
     */
    @Nullable
    private File getPrivateSubDir(@NonNull final String name) {
        File parentDir = context.getFilesDir();
        if (parentDir == null || !parentDir.exists()) {
            Log.e(TAG, "Parent directory does not exist: " + parentDir);
            return null;
        } else { // Create a subdirectory with the given name inside the app's files directory.
            File subDir = new File(parentDir, name);
            // An existing directory is reused; mkdirs runs only when it is absent, and its failure
            // yields null.
            if (!subDir.exists() && !subDir.mkdirs()) {
                Log.e(TAG, "Subdirectory could not be created: " + subDir);
                return null;
            } else {
                return subDir;
            }
        }
    }

}
