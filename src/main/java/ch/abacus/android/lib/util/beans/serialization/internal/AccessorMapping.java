/*
 * Builds and looks up per-type strategies for writing a property value into an Android Parcel or
 * Bundle and reading it back. A static initializer fills two class-keyed tables. Primitive, boxed
 * and primitive-array types get accessors that call the matching Parcel and Bundle methods, found
 * by name through reflection. Bundle, Parcelable, Serializable, Date, UUID, Currency, BigInteger,
 * BigDecimal and Properties get hand-written encodings. The lookup methods first try an exact
 * class match, then build and cache an ordinal-based accessor for enums, then fall back to the
 * shared Parcelable or Serializable entry. Each read must mirror its write, since a Parcel is
 * consumed in the same order and format it was produced.
 */
package ch.abacus.android.lib.util.beans.serialization.internal;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import ch.abacus.android.lib.util.beans.serialization.ConversionUtils;
import ch.abacus.android.lib.util.beans.serialization.LazyProperties;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

/**
 * Internal helper class.
 * Creates getter/setter methods using reflection for the corresponding Parcel/Bundle objects.
 */
public class AccessorMapping {

    /**
     * Accessors keyed by exact class, where a boxed type shares the instance registered for its
     * primitive. The static initializer fills the table, and getParcelAccessor adds enum accessors
     * later as they are first requested.
     */
    private static final Map<Class<?>, ParcelAccessor> parcelAccessors;
    /**
     * Bundle counterpart of parcelAccessors, keyed and filled the same way, with enum accessors
     * added by getBundleAccessor.
     */
    private static final Map<Class<?>, BundleAccessor> bundleAccessors;

    static {

        parcelAccessors = new HashMap<>();
        bundleAccessors = new HashMap<>();

        // All registrations share one try block. A NoSuchMethodException from any step therefore
        // skips every registration after it, while those made before it stay in the tables.
        try {
            // The name suffix picks the Parcel and Bundle methods, e.g. "Int" yields
            // writeInt/readInt and putInt/getInt. The boxed type is registered to the same
            // accessor, so Integer and int properties behave alike.
            mapAccessor(boolean.class, Boolean.class, "Boolean");
            // Array types pass no boxed type. On a Parcel they are read with the create...Array
            // methods, which allocate the array from the stream.
            mapAccessor(boolean[].class, null, "BooleanArray");

            mapAccessor(byte.class, Byte.class, "Byte");
            mapAccessor(byte[].class, null, "ByteArray");

            mapAccessor(char.class, Character.class, "Char");
            mapAccessor(char[].class, null, "CharArray");

            // Where Parcel has no method for a suffix, createParcelAccessor falls back to
            // writeValue/readValue. The Bundle side has no fallback, so put/get methods with that
            // suffix must exist.
            mapAccessor(short.class, Short.class, "Short");
            mapAccessor(short[].class, null, "ShortArray");

            mapAccessor(int.class, Integer.class, "Int");
            mapAccessor(int[].class, null, "IntArray");

            mapAccessor(long.class, Long.class, "Long");
            mapAccessor(long[].class, null, "LongArray");

            mapAccessor(float.class, Float.class, "Float");
            mapAccessor(float[].class, null, "FloatArray");

            mapAccessor(double.class, Double.class, "Double");
            mapAccessor(double[].class, null, "DoubleArray");

            // CharSequence and String are registered separately because lookups match the exact
            // class only.
            mapAccessor(CharSequence.class, null, "CharSequence");
            mapAccessor(String.class, null, "String");

            parcelAccessors.put(Bundle.class, new ParcelAccessor() {

                @Override
                public Object read(Parcel parcel) {
                    // The class loader passed is the one of this class, so app classes held in the
                    // Bundle can be resolved.
                    return parcel.readBundle(AccessorMapping.class.getClassLoader());
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    parcel.writeBundle((Bundle) value);
                }
            });
            bundleAccessors.put(Bundle.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    // Reads untyped with get, so whatever is stored under the key is returned
                    // without a cast to Bundle.
                    return bundle.get(key);
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    bundle.putBundle(key, (Bundle) value);
                }
            });

            // Shared by every Parcelable subtype: the lookup methods return this entry for any
            // class assignable to Parcelable that has no exact mapping.
            parcelAccessors.put(Parcelable.class, new ParcelAccessor() {

                @Override
                public Object read(Parcel parcel) {
                    // readParcelable resolves the concrete class from the class name written by
                    // writeParcelable, loading it through this class's loader.
                    return parcel.readParcelable(AccessorMapping.class.getClassLoader());
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    parcel.writeParcelable((Parcelable) value, 0);
                }
            });
            bundleAccessors.put(Parcelable.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    return bundle.getParcelable(key);
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    bundle.putParcelable(key, (Parcelable) value);
                }
            });

            // Used for any Serializable type that matches nothing more specific, e.g. an ArrayList
            // property.
            parcelAccessors.put(Serializable.class, new ParcelAccessor() {

                @Override
                public Object read(Parcel parcel) {
                    return parcel.readSerializable();
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    parcel.writeSerializable((Serializable) value);
                }
            });
            bundleAccessors.put(Serializable.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    return bundle.getSerializable(key);
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    bundle.putSerializable(key, (Serializable) value);
                }
            });

            // A Date travels as a long array holding its epoch milliseconds: one element for a
            // value, none for null. So new Date(1000) is written as [1000], and an empty array
            // reads back as null.
            parcelAccessors.put(Date.class, new ParcelAccessor() {

                @Override
                public Object read(Parcel parcel) {
                    long[] value = parcel.createLongArray();
                    return value.length == 1 ? new Date(value[0]) : null;
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    parcel.writeLongArray(value != null ? new long[]{
                            ((Date) value).getTime()
                    } : new long[0]);
                }
            });
            bundleAccessors.put(Date.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    // Stored as a plain Long. The instanceof check makes a missing key, or a value
                    // of another type, read as null rather than as a Date at epoch 0.
                    return (bundle.get(key) instanceof Long) ? new Date(bundle.getLong(key)) : null;
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    if (value != null) {
                        bundle.putLong(key, ((Date) value).getTime());
                    } else {
                        // Removing the key on null lets read see it as absent and return null.
                        bundle.remove(key);
                    }
                }
            });

            // A UUID travels as its byte form, with null written as an empty array. Any length
            // other than 16 reads back as null.
            parcelAccessors.put(UUID.class, new ParcelAccessor() {

                @Override
                public Object read(Parcel parcel) {
                    byte[] value = parcel.createByteArray();
                    return value.length == 16 ? ConversionUtils.uuidFromBytes(value) : null;
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    parcel.writeByteArray(value != null ? ConversionUtils.getUUIDBytes((UUID) value) : new byte[0]);
                }
            });
            bundleAccessors.put(UUID.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    // Whatever array is stored under the key, including null for a missing key, is
                    // passed to ConversionUtils.uuidFromBytes as is.
                    return ConversionUtils.uuidFromBytes(bundle.getByteArray(key));
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    bundle.putByteArray(key, ConversionUtils.getUUIDBytes((UUID) value));
                }
            });

            // A currency travels as the chars of its code, e.g. USD as ['U','S','D']. Null is
            // written as a null array, and a null or empty array reads back as null.
            parcelAccessors.put(Currency.class, new ParcelAccessor() {

                @Override
                public Object read(Parcel parcel) {
                    char[] value = parcel.createCharArray();
                    // Currency.getInstance throws IllegalArgumentException for a code that is not
                    // a known ISO 4217 currency code.
                    return value != null && value.length > 0 ? Currency.getInstance(String.copyValueOf(value)) : null;
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    parcel.writeCharArray(value != null ? ((Currency) value).getCurrencyCode().toCharArray() : null);
                }
            });
            bundleAccessors.put(Currency.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    char[] value = bundle.getCharArray(key);
                    return value != null && value.length > 0 ? Currency.getInstance(String.copyValueOf(value)) : null;
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    bundle.putCharArray(key, value != null ? ((Currency) value).getCurrencyCode().toCharArray() : null);
                }
            });

            // A null value is written as a null array, and an empty array reads back as zero rather
            // than null.
            parcelAccessors.put(BigInteger.class, new ParcelAccessor() {

                @Override
                public Object read(Parcel parcel) {
                    // createByteArray returns null for an array that was written as null, so a
                    // null value round-trips.
                    byte[] data = parcel.createByteArray();
                    return data == null ? null : data.length > 0 ? new BigInteger(data) : BigInteger.ZERO;
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    // toByteArray gives the two's-complement big-endian form, e.g. 255 becomes
                    // [0x00, 0xFF], which the BigInteger(byte[]) constructor reverses.
                    parcel.writeByteArray(value != null ? ((BigInteger) value).toByteArray() : null);
                }
            });
            bundleAccessors.put(BigInteger.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    byte[] data = bundle.getByteArray(key);
                    return data != null ? new BigInteger(data) : null;
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    if (value != null) {
                        bundle.putByteArray(key, ((BigInteger) value).toByteArray());
                    } else {
                        // A null value clears the key so that read finds no array and returns
                        // null.
                        bundle.remove(key);
                    }
                }
            });

            // A decimal travels as its scale followed by the unscaled value's bytes, and read must
            // consume them in that same order.
            parcelAccessors.put(BigDecimal.class, new ParcelAccessor() {

                @Override
                public Object read(Parcel parcel) {
                    int scale = parcel.readInt();
                    byte[] data = parcel.createByteArray();
                    return data != null ? new BigDecimal(new BigInteger(data), scale) : null;
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    // For null the scale slot is still written, so the reader stays aligned. The
                    // null array then makes read return null after it has consumed both fields.
                    if (value == null) {
                        parcel.writeInt(0);
                        parcel.writeByteArray(null);
                        return;
                    }
                    BigDecimal decimal = (BigDecimal) value;
                    // E.g. 12.34 has scale 2 and unscaled value 1234, so 2 is written and then the
                    // bytes of 1234; read rebuilds 1234 × 10^-2.
                    int scale = decimal.scale();
                    byte[] data = decimal.unscaledValue().toByteArray();
                    parcel.writeInt(scale);
                    parcel.writeByteArray(data);
                }
            });
            // In a Bundle a decimal is stored as its plain string. toPlainString drops exponent
            // notation, so 1E+3 (unscaled 1, scale -3) is stored as "1000" and reads back with
            // scale 0. The two values are equal by compareTo but not by equals.
            bundleAccessors.put(BigDecimal.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    String value = bundle.getString(key);
                    return value != null ? new BigDecimal(value) : null;
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    String decimal = value != null ? ((BigDecimal) value).toPlainString() : null;
                    if (decimal != null) {
                        bundle.putString(key, decimal);
                    } else {
                        bundle.remove(key);
                    }
                }
            });

            // Properties are stored as the string from ConversionUtils.propertiesToSQLiteType and
            // read back as a LazyProperties built from that string. A null value clears the key.
            bundleAccessors.put(Properties.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    String value = bundle.getString(key);
                    return value != null ? new LazyProperties(value) : null;
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    String data = value != null ? (ConversionUtils.propertiesToSQLiteType((Properties) value)) : null;
                    if (data != null) {
                        bundle.putString(key, data);
                    } else {
                        bundle.remove(key);
                    }
                }
            });

            // On a Parcel the Properties string is written as is and read back into a
            // LazyProperties.
            parcelAccessors.put(Properties.class, new ParcelAccessor() {

                @Override
                public Object read(Parcel parcel) {
                    String data = parcel.readString();
                    return new LazyProperties(data);
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    parcel.writeString(ConversionUtils.propertiesToSQLiteType((Properties) value));
                }
            });
            bundleAccessors.put(Properties.class, new BundleAccessor() {

                @Override
                public Object read(Bundle bundle, String key) {
                    String value = bundle.getString(key);
                    return value != null ? new LazyProperties(value) : null;
                }

                @Override
                public void write(Bundle bundle, String key, Object value) {
                    String data = value != null ? (ConversionUtils.propertiesToSQLiteType((Properties) value)) : null;
                    if (data != null) {
                        bundle.putString(key, data);
                    } else {
                        bundle.remove(key);
                    }
                }
            });
        } catch (NoSuchMethodException e) {
            // Log.wtf reports the failure without stopping class initialization, so the tables are
            // left with whatever was registered before the failing step.
            Log.wtf(AccessorMapping.class.getName(), "Failed to initialize Parcel & Bundle accessors", e);
        }
    }

    /**
     * @return the accessor to read/write properties of the given type to/from a Parcelable object
     */
    public static ParcelAccessor getParcelAccessor(final Class<?> propertyType) {
        // check predefined mapping
        ParcelAccessor accessor = parcelAccessors.get(propertyType);
        // Resolution order is exact class, then enum, then Parcelable subtype, then Serializable;
        // a type matching none gives null. Every enum is Serializable, so the enum branch must
        // come first for enums to use ordinals. E.g. Integer hits the exact entry, while an
        // ArrayList falls through to the Serializable entry. Only enum accessors are cached;
        // Parcelable and Serializable results are looked up again on each call.
        if (accessor == null) {
            // handle enumeration types
            if (Enum.class.isAssignableFrom(propertyType)) {
                // Encodes a constant by its ordinal and null as -1, e.g. for an enum {A, B} the
                // value B is written as 1 and read back as values[1]. Stored ordinals follow
                // declaration order, so reordering the constants changes what previously written
                // data reads as.
                accessor = new ParcelAccessor() {

                    private Enum<?>[] values;

                    {
                        try {
                            // values() is fetched once, when the accessor is built. Any reflection
                            // failure surfaces from this lookup as an IllegalArgumentException.
                            values = (Enum<?>[]) propertyType.getMethod("values").invoke(propertyType);
                        } catch (Exception e) {
                            throw new IllegalArgumentException(e);
                        }
                    }

                    @Override
                    public Object read(Parcel parcel) {
                        int ord = parcel.readInt();
                        return ord >= 0 ? values[ord] : null;
                    }

                    @Override
                    public void write(Parcel parcel, Object value) {
                        if (value != null) {
                            parcel.writeInt(((Enum<?>) value).ordinal());
                        } else {
                            parcel.writeInt(-1);
                        }
                    }
                };
                // Cached so that later lookups of the same enum hit the exact-match path.
                parcelAccessors.put(propertyType, accessor);
            }
            // direct use of Parcelable-type type
            else if (Parcelable.class.isAssignableFrom(propertyType)) {
                accessor = parcelAccessors.get(Parcelable.class);
            }
            // use direct mapping
            else {
                accessor = parcelAccessors.get(propertyType);
            }
            // use serialisation
            if (accessor == null && Serializable.class.isAssignableFrom(propertyType)) {
                accessor = parcelAccessors.get(Serializable.class);
            }
        }
        return accessor;
    }

    /**
     * @return the accessor to read/write properties of the given type to/from a Parcelable object
     */
    public static ParcelAccessor getParcelAccessorOrThrow(Class<?> propertyDesc) {
        // Uses the same resolution as getParcelAccessor, but an unsupported type fails here with
        // the type named in the message instead of returning null.
        ParcelAccessor da = getParcelAccessor(propertyDesc);
        if (da == null) {
            throw new IllegalArgumentException("unsupported property type: " + propertyDesc);
        }
        return da;
    }

    /**
     * @return the accessor to read/write properties of the given type to/from a Bundle object
     */
    public static BundleAccessor getBundleAccessor(final Class<?> propertyType) {
        BundleAccessor accessor = bundleAccessors.get(propertyType);
        // Same resolution order and enum caching as getParcelAccessor, applied to the Bundle
        // table.
        if (accessor == null) {
            // handle enumeration types
            if (Enum.class.isAssignableFrom(propertyType)) {
                // Stores the ordinal as an int, and read treats a missing key as null. A null
                // value writes nothing, so any value already under the key stays in place.
                accessor = new BundleAccessor() {

                    private Enum<?>[] values;

                    {
                        try {
                            values = (Enum<?>[]) propertyType.getMethod("values").invoke(propertyType);
                        } catch (Exception e) {
                            throw new IllegalArgumentException(e);
                        }
                    }

                    @Override
                    public Object read(Bundle bundle, String key) {
                        return bundle.containsKey(key) ? values[bundle.getInt(key)] : null;
                    }

                    @Override
                    public void write(Bundle bundle, String key, Object value) {
                        if (value != null) {
                            bundle.putInt(key, ((Enum<?>) value).ordinal());
                        }
                    }
                };
                // Cached like the Parcel enum accessor, so the next lookup is an exact match.
                bundleAccessors.put(propertyType, accessor);
            }
            // direct use of Parcelable-type type
            else if (Parcelable.class.isAssignableFrom(propertyType)) {
                accessor = bundleAccessors.get(Parcelable.class);
            }
            // use direct mapping
            else {
                accessor = bundleAccessors.get(propertyType);
            }
            // use serialisation
            if (accessor == null && Serializable.class.isAssignableFrom(propertyType)) {
                accessor = bundleAccessors.get(Serializable.class);
            }
        }
        return accessor;
    }

    /**
     * @return the accessor to read/write properties of the given type to/from a Bundle object
     */
    public static BundleAccessor getBundleAccessorOrThrow(Class<?> propertyDesc) {
        // Throws for a type that getBundleAccessor cannot map, naming the type in the message.
        BundleAccessor da = getBundleAccessor(propertyDesc);
        if (da == null) {
            throw new IllegalArgumentException("unsupported property type: " + propertyDesc);
        }
        return da;
    }

    /**
     * Registers one Parcel and one Bundle accessor under the primitive or array type and, when one
     * is given, under its boxed type too, so both keys share the same instances. Throws
     * NoSuchMethodException when Bundle has no put/get pair for the suffix, or when Parcel lacks
     * writeValue/readValue.
     */
    private static void mapAccessor(Class<?> primitiveType, Class<?> objectType, String accessorId)
            throws NoSuchMethodException {

        if (primitiveType == null) {
            throw new NullPointerException();
        }

        ParcelAccessor pa = createParcelAccessor(primitiveType, accessorId);
        BundleAccessor ba = createBundleAccessor(primitiveType, accessorId);

        parcelAccessors.put(primitiveType, pa);
        bundleAccessors.put(primitiveType, ba);

        if (objectType != null) {
            parcelAccessors.put(objectType, pa);
            bundleAccessors.put(objectType, ba);
        }
    }

    /**
     * Finds the Parcel write/read pair named by the suffix. Any failure in the typed lookup,
     * including a missing method, switches to the generic writeValue/readValue pair; only a
     * failure of that fallback lookup is thrown.
     */
    private static ParcelAccessor createParcelAccessor(final Class<?> propertyType, String type)
            throws NoSuchMethodException {

        ParcelAccessor access;
        try {

            // The methods looked up here take an existing array, e.g. readBooleanArray(boolean[]).
            // The overrides below then fill or read one slot of that array.
            if ((propertyType == boolean.class || propertyType == char.class)) {
                // these types are written and read as one-element arrays:
                access = new ParcelMethodAccessor(
                        Parcel.class.getMethod("write" + type + "Array", Array.newInstance(propertyType, 0).getClass()),
                        Parcel.class.getMethod("read" + type + "Array", Array.newInstance(propertyType, 0).getClass())) {

                    @Override
                    public Object read(Parcel parcel) {
                        try {
                            // The value was written as an array of length 1, so a one-slot array
                            // matches what the read method fills.
                            final Object array = Array.newInstance(propertyType, 1);
                            readMethod.invoke(parcel, array);
                            return Array.get(array, 0);
                        } catch (Exception e) {
                            throw new IllegalStateException("Internal error", e);
                        }
                    }

                    @Override
                    public void write(Parcel parcel, Object value) {
                        try {
                            final Object array = Array.newInstance(propertyType, 1);
                            // Array.set unboxes the Boolean or Character into the primitive slot.
                            // A null value makes it throw, which is wrapped below as
                            // IllegalStateException.
                            Array.set(array, 0, value);
                            writeMethod.invoke(parcel, array);
                        } catch (Exception e) {
                            throw new IllegalStateException("Internal error", e);
                        }
                    }
                };
            } else if (propertyType.isArray()) {
                // Arrays use create...Array, which returns a newly allocated array (or null)
                // rather than filling one, e.g. writeIntArray/createIntArray.
                access = new ParcelMethodAccessor(
                        Parcel.class.getMethod("write" + type, propertyType),
                        Parcel.class.getMethod("create" + type)
                );
            } else {
                // Scalars use the write/read pair directly, e.g. writeLong(long)/readLong();
                // invoke unboxes the boxed value passed in.
                access = new ParcelMethodAccessor(
                        Parcel.class.getMethod("write" + type, propertyType),
                        Parcel.class.getMethod("read" + type)
                );
            }
        } catch (Throwable e) {
            // this type has no typed get/set accessor, so use default untyped fallback:
            access = new ParcelMethodAccessor(
                    Parcel.class.getMethod("writeValue", Object.class),
                    Parcel.class.getMethod("readValue", ClassLoader.class)
            ) {

                @Override
                public Object read(Parcel parcel) {
                    try {
                        // The null class loader is wrapped in an array because a bare null passed
                        // to the varargs invoke would be taken as no argument array at all.
                        return readMethod.invoke(parcel, new Object[]{null});
                    } catch (Exception e) {
                        throw new IllegalStateException("Internal error", e);
                    }
                }

                @Override
                public void write(Parcel parcel, Object value) {
                    try {
                        writeMethod.invoke(parcel, value);
                    } catch (Exception e) {
                        throw new IllegalStateException("Internal error", e);
                    }
                }
            };
        }
        return access;
    }

    /**
     * Boolean gets a hand-written accessor. Every other suffix is resolved to Bundle put/get
     * methods, e.g. "Int" gives putInt(String, int) and getInt(String). A missing method throws
     * NoSuchMethodException, with no fallback.
     */
    private static BundleAccessor createBundleAccessor(final Class<?> propertyType, String type)
            throws NoSuchMethodException {

        return propertyType.equals(boolean.class)
                // boolean values are only read if the key is present, otherwise null is returned:
                ? new BundleAccessor() {

            @Override
            public Object read(Bundle bundle, String key) {
                return bundle.containsKey(key) ? bundle.getBoolean(key) : null;
            }

            @Override
            public void write(Bundle bundle, String key, Object value) {
                if (value != null) {
                    bundle.putBoolean(key, (Boolean) value);
                } else {
                    bundle.remove(key);
                }
            }
        } : new BundleMethodAccessor(
                Bundle.class.getMethod("put" + type, String.class, propertyType),
                Bundle.class.getMethod("get" + type, String.class));
    }
}
