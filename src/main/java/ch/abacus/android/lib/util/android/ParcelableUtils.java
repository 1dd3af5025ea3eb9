/*
 * Encodes values into Android Parcels and back. Nullable Booleans and enums become bytes and ints
 * with -1 meaning null, Parcelables are deep-copied by a write and read through a pooled Parcel,
 * and whole Parcels convert to raw bytes or hex text. Sparse arrays are written as a size, -1 for
 * null, followed by key and value records, with a callback interface supplying how each value is
 * written and recreated. Each create method must read exactly the layout its matching write method
 * produced, in the same order.
 */
package ch.abacus.android.lib.util.android;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseLongArray;

import com.google.common.io.BaseEncoding;

import java.io.Serializable;
import java.lang.reflect.Array;

public class ParcelableUtils {

    public static byte booleanToByte(final Boolean value) {
        // Three states in one byte: true is 1, false 0, null -1.
        return (byte)(value != null ? value ? 1 : 0 : -1);
    }

    public static Boolean byteToBoolean(final byte value) {
        switch (value) {
            case 0: return false;
            case 1: return true;
            // Any byte other than 0 or 1 reads back as null, not only -1.
            default: return null;
        }
    }

    public static <E extends Enum> int enumeratorToOrdinal(final E value) {
        return value != null ? value.ordinal() : -1;
    }

    public static <E extends Enum> E ordinalToEnumerator(final Class<E> clazz, final int ordinal) {
        // Non-negative ordinals index the class's constants directly, so an ordinal outside the
        // range throws.
        return ordinal >= 0 ? clazz.getEnumConstants()[ordinal] : null;
    }

    public static <E extends Enum> int[] enumeratorsToOrdinals(final E[] values) {
        int[] result = null;
        if (values != null) {
            result = new int[values.length];
            for (int i = 0; i < values.length; i++) {
                result[i] = enumeratorToOrdinal(values[i]);
            }
        }
        return result;
    }

    public static <E extends Enum> E[] ordinalsToEnumerators(final Class<E> clazz, final int[] values) {
        E[] result = null;
        if (values != null) {
            E[] cache = clazz.getEnumConstants();
            result = (E[])Array.newInstance(clazz, values.length);
            for (int i = 0; i < values.length; i++) {
                // As in ordinalToEnumerator, a negative ordinal is turned back into null.
                result[i] = values[i] >= 0 ? cache[values[i]] : null;
            }
        }
        return result;
    }

    public static <T extends Parcelable> T[] readParcelableArray(final Parcel in, final ClassLoader classloader, final Class<T> clazz) {
        Parcelable[] result = in.readParcelableArray(classloader);
        if (result == null) return null;
        // readParcelableArray returns a plain Parcelable[], so elements are copied into an array
        // of the requested class; an element of another class makes arraycopy throw.
        T[] copy = (T[])Array.newInstance(clazz, result.length);
        System.arraycopy(result, 0, copy, 0, copy.length);
        return copy;
    }

    public static <T extends Parcelable> T deepCopy(final T src, final int flags, final ClassLoader classLoader) {
        // The parcel is taken from the pool and recycled in finally, so it is returned even if
        // writing or reading throws.
        final Parcel parcel = Parcel.obtain();
        try {
            parcel.writeParcelable(src, flags);
            // Reading must start from the beginning of what was just written.
            parcel.setDataPosition(0);
            return parcel.readParcelable(classLoader);
        } finally {
            parcel.recycle();
        }
    }

    public static <T extends Parcelable> T deepCopy(final T src) {
        // src must not be null, since its class supplies the class loader.
        return deepCopy(src, 0, src.getClass().getClassLoader());
    }

    public static byte[] parcelToByteArray(Parcel parcel) {
        // The data position is saved and restored so the caller can carry on reading or writing
        // where it was.
        final int position = parcel.dataPosition();
        final byte[] result = parcel.marshall();
        parcel.setDataPosition(position);
        return result;
    }

    public static Parcel byteArrayToParcel(final byte[] bytes, final Parcel result) {
        result.unmarshall(bytes, 0, bytes.length);
        // Rewinds to 0 so the filled parcel can be read from the start.
        result.setDataPosition(0);
        return result;
    }

    public static String parcelToHexString(final Parcel parcel) {
        return BaseEncoding.base16().encode(parcelToByteArray(parcel));
    }

    public static void hexStringToParcel(final String value, final Parcel result) {
        byteArrayToParcel(BaseEncoding.base16().decode(value), result);
    }

    public interface ParcelIOCallback<T> {
        public T create(final Parcel src);
        public void write(final Parcel dst, T src);
    }

    /**
     * One shared, stateless instance serves every Serializable type; serializable() casts it to
     * the caller's type.
     */
    private static final ParcelIOCallback<Serializable> SERIALIZABLE = new ParcelIOCallback<Serializable>() {
        @Override
        public void write(final Parcel dst, final Serializable src) {
            dst.writeSerializable(src);
        }
        @Override
        public Serializable create(final Parcel src) {
            return src.readSerializable();
        }
    };

    public static <T extends Serializable> ParcelIOCallback<T> serializable() {
        return (ParcelIOCallback<T>)SERIALIZABLE;
    }

    /**
     * Layout: size, then per entry the key, a 1/0 presence flag and, if present, the value.
     * Example: {3:"x", 7:null} writes 2, 3, 1, "x", 7, 0; a null array writes just -1 and the loop
     * does not run.
     */
    public static <T> void writeSparseArray(final Parcel dst, final SparseArray<T> src, final ParcelIOCallback<T> ioCallback) {
        int size = src == null ? -1 : src.size();
        dst.writeInt(size);
        for (int i = 0; i < size; ++i) {
            int key = src.keyAt(i);
            T value = src.valueAt(i);
            dst.writeInt(key);
            if (value != null) {
                dst.writeInt(1);
                ioCallback.write(dst, value);
            } else {
                dst.writeInt(0);
            }
        }
    }

    public static <T> SparseArray<T> createSparseArray(final Parcel src, final ParcelIOCallback<T> ioCallback) {
        int size = src.readInt();
        if (size < 0) {
            return null;
        } else {
            final SparseArray<T> result = new SparseArray<T>(size);
            for (int i = 0; i < size; ++i) {
                int key = src.readInt();
                T value = src.readInt() != 0 ? ioCallback.create(src) : null;
                // append is used because entries were written in ascending key order from keyAt.
                result.append(key, value);
            }
            return result;
        }
    }

    public static <T extends Serializable> void writeSparseArray(final Parcel dst, final SparseArray<T> src) {
        writeSparseArray(dst, src, ParcelableUtils.<T>serializable());
    }

    public static <T extends Serializable> SparseArray<T> createSparseArray(final Parcel src) {
        return createSparseArray(src, ParcelableUtils.<T>serializable());
    }

    public static void writeSparseLongArray(final Parcel dst, final SparseLongArray src) {
        // Same layout as writeSparseArray but with no presence flag, since long values cannot be
        // null: size, then key and long pairs.
        int size = src == null ? -1 : src.size();
        dst.writeInt(size);
        for (int i = 0; i < size; ++i) {
            int key = src.keyAt(i);
            long value = src.valueAt(i);
            dst.writeInt(key);
            dst.writeLong(value);
        }
    }

    public static SparseLongArray createSparseLongArray(final Parcel src) {
        int size = src.readInt();
        if (size < 0) {
            return null;
        } else {
            final SparseLongArray result = new SparseLongArray(size);
            for (int i = 0; i < size; ++i) {
                int key = src.readInt();
                long value = src.readLong();
                result.append(key, value);
            }
            return result;
        }
    }
}
