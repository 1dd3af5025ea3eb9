package ch.abacus.android.lib.util.beans.serialization.internal;

import android.os.Bundle;

/**
 * <b>Internal class.</b><br/>
 * Encapsulates the logic to read/write a property from/to a {@link Bundle}.
 */
public interface BundleAccessor {

    /**
     * Returns the stored value, or null when the key is absent.
     */
    Object read(Bundle bundle, String key);

    /**
     * Stores value under key; a null value may remove the key.
     */
    void write(Bundle bundle, String key, Object value);
}
