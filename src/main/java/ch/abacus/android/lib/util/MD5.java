/*
 * Computes MD5 digests of files and strings and formats them as hex text, a UUID or Base64. File
 * digests stream the content through a DigestInputStream in 65535-byte reads via the private
 * getDigest overloads, which log failures and return null. Most public methods turn that null into
 * an empty string or a null UUID. Strings are hashed as default-charset bytes, except in
 * getBase64Encoded(String), which uses UTF-8 through the stream path.
 */
package ch.abacus.android.lib.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.LongBuffer;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class MD5 {

    private static final String TAG = MD5.class.getName();

    @Nullable
    private static byte[] getDigest(@NonNull File file) {
        byte[] md5sum = null;

        // try-with-resources closes the file stream even when hashing fails.
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            md5sum = getDigest(in);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Could not find file", e);
        } catch (IOException e) {
            Log.e(TAG, "Could not calculate MD5 sum", e);
        }
        return md5sum;
    }

    @Nullable
    private static byte[] getDigest(InputStream stream) {
        final byte[] buffer = new byte[0xffff];
        byte[] data = null;

        MessageDigest md = null;

        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "No MD5 algorithm.", e);
        }
        if (md != null) {
            try (DigestInputStream dis = new DigestInputStream(stream, md)) {
                //noinspection StatementWithEmptyBody
                while (dis.read(buffer) != -1) {
                }

                // Reached only after the stream is read to its end, so every byte has passed
                // through the digest; the buffer contents themselves are discarded.
                data = md.digest();
            } catch (IOException e) {
                Log.e(TAG, "Check MD5 sum - IOException", e);
            }
        }
        return data;
    }

    public static String md5Hex(@NonNull File file) {
        byte[] digest = getDigest(file);

        if (digest == null) {
            return "";
        }

        // Signum 1 keeps the 128-bit value non-negative; toString(16) drops leading zeros, so a
        // digest starting with byte 0x0f yields 31 hex digits instead of 32.
        BigInteger bi = new BigInteger(1, digest);

        return bi.toString(16);
    }

    public static String md5Hex(@NonNull String value) {
        byte[] digest = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text can hash differently
            // than in getBase64Encoded(String), which uses UTF-8.
            digest = md5.digest(value.getBytes());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "No MD5 algorithm.", e);
        }

        if (digest == null) {
            return "";
        }

        BigInteger bi = new BigInteger(1, digest);

        return bi.toString(16);
    }

    @Nullable
    public static UUID md5HexUuid(@NonNull String value) {
        byte[] digest = null;

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            digest = md5.digest(value.getBytes());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "No MD5 algorithm.", e);
        }

        // An MD5 digest is 16 bytes, so in practice only a missing algorithm leads to null here.
        if (digest == null || digest.length != 16) {
            return null;
        }

        // The bytes are read big-endian as two longs: bytes 0 to 7 form the most significant half
        // and bytes 8 to 15 the least; no UUID version or variant bits are set.
        LongBuffer lb = ByteBuffer.wrap(digest).asLongBuffer();
        UUID uuid = new UUID(lb.get(), lb.get());

        return uuid;
    }

    public static String getBase64Encoded(@NonNull File file) {
        // If the file cannot be read, getDigest returns null and "" is returned.
        byte[] digest = getDigest(file);

        if (digest == null) {
            return "";
        }

        // Base64.DEFAULT appends a newline, which trim removes; 16 bytes encode to 24 characters
        // ending in "==".
        String encoded = Base64.encodeToString(digest, Base64.DEFAULT);

        return encoded.trim();
    }

    public static String getBase64Encoded(@NonNull String value) {
        // The string goes through the same stream-based digest as files, as UTF-8 bytes.
        String encoded = Base64.encodeToString(getDigest(
                new BufferedInputStream(new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8)))),
                Base64.DEFAULT);

        return encoded.trim();
    }

}
