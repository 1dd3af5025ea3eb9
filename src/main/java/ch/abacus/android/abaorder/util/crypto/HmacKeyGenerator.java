/*
 * Creates a fresh random HMAC-SHA256 key as raw bytes, using the JCA KeyGenerator with its default
 * key size and randomness.
 */
package ch.abacus.android.abaorder.util.crypto;

import java.security.NoSuchAlgorithmException;

import javax.crypto.KeyGenerator;

public class HmacKeyGenerator {

    private static final String ALGORITHM = "HmacSHA256";

    private HmacKeyGenerator() {
    }

    /**
     * A new random HMAC-SHA256 key.
     */
    public static byte[] generate() {
        try {
            return KeyGenerator.getInstance(ALGORITHM).generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm becomes an unchecked exception, so callers do not need to handle
            // NoSuchAlgorithmException.
            throw new IllegalStateException(ALGORITHM + " not available", e);
        }
    }
}
