/*
 * Names a file inside a given directory or the JVM temp directory, and deletes a file or whole
 * directory tree, logging failures instead of throwing.
 */
package ch.abacus.android.lib.util;

import android.util.Log;

import java.io.File;

public class FileUtils {

    private static final String TAG = FileUtils.class.getName();

    public static File getTempFile(File dir, String fileName) {
        File tmpDir;

        // A null dir falls back to the java.io.tmpdir property; no file is created on disk.
        if (dir == null) {
            tmpDir = new File(System.getProperty("java.io.tmpdir"));
        } else {
            tmpDir = dir;
        }

        //noinspection UnnecessaryLocalVariable
        File tmpFile = new File(tmpDir, fileName);

        return tmpFile;
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Children go first because File.delete fails on a non-empty directory; if listFiles
        // returns null, only the delete below is tried.
        if (fileOrDirectory.isDirectory()) {
            File[] children = fileOrDirectory.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteRecursive(child);
                }
            }
        }

        if (!fileOrDirectory.delete()) {
            Log.e(TAG, "Failed to delete " + fileOrDirectory.getPath());
        }
    }

}
