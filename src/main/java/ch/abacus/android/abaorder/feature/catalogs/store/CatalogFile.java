package ch.abacus.android.abaorder.feature.catalogs.store;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.catalog.Catalog;

import com.crashlytics.android.Crashlytics;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility to get the name of the catalog file.
 *
 * @see Catalog
 */
public class CatalogFile {

    private CatalogFile() {
        // Hide the default constructor
    }

    /**
     * Creates the SHA-1 value of the catalog build time and unique id.
     *
     * @param catalog the catalog
     * @return the SHA-1 value, or the hex hash code if SHA-1 is not available
     */
    public static String getFileName(@NonNull Catalog catalog) {
        // The name is the build time followed directly by the unique id, so the file name changes
        // whenever the catalog is rebuilt.
        String uniqueName = getUniqueName(catalog);

        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Crashlytics.logException(e);
            // Falls back to a hash that is shorter and may collide, so the file name then differs
            // from the SHA-1 name for the same catalog.
            return Integer.toHexString(uniqueName.hashCode());
        }
        byte[] bytes;
        try {
            bytes = uniqueName.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Crashlytics.logException(e);
            return Integer.toHexString(uniqueName.hashCode());
        }
        digest.update(bytes, 0, bytes.length);
        // Signum 1 keeps the value positive; leading zero bytes are dropped, so the hex string can
        // be shorter than 40 characters.
        return new BigInteger(1, digest.digest()).toString(16);
    }

    private static String getUniqueName(@NonNull Catalog catalog) {
        return catalog.getBuiltAt() + catalog.getUniqueId();
    }
}
