package ch.abacus.android.lib.util.beans.serialization.internal;

import android.os.Parcel;

/**
 * <b>Internal class.</b><br/>
 * Encapsulates the logic to read/write a property from/to a {@link Parcel}.
 */
public interface ParcelAccessor {

    /**
     * Reads the next value; calls must follow the exact order of the matching writes.
     */
    Object read(Parcel parcel);
    void write(Parcel parcel, Object value);
}
