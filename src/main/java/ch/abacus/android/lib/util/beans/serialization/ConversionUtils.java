package ch.abacus.android.lib.util.beans.serialization;

import java.io.IOException;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Currency;
import java.util.Date;
import java.util.Properties;
import java.util.UUID;

/**
 * This class provides methods that are required for data conversion for properties based storage
 * (e.g. {@link android.os.Bundle} and {@link android.content.ContentValues})
 */
public class ConversionUtils {

    /**
     * Converter for UUID's
     *
     * @param uuid the uuid
     * @return a byte array representing the uuid (or null if uuid was null)
     */
    public static byte[] getUUIDBytes(final UUID uuid) {
        if (uuid == null) {
            return null;
        } else {
            // Always 16 bytes, big-endian: 8 bytes of most significant bits followed by 8 bytes of
            // least significant bits.
            final ByteBuffer buffer = ByteBuffer.wrap(new byte[16]);
            buffer.putLong(uuid.getMostSignificantBits());
            buffer.putLong(uuid.getLeastSignificantBits());
            return buffer.array();
        }
    }

    /**
     * Converts a uuid from a byte[] to a UUID again.
     *
     * @param uuid the uuid as byte[]
     * @return the UUID version of that id (or null if uuid was null)
     */
    public static UUID uuidFromBytes(final byte[] uuid) {
        if (uuid == null) {
            return null;
        } else {
            // Expects at least 16 bytes. A shorter array throws BufferUnderflowException, and
            // extra bytes are ignored.
            final ByteBuffer buffer = ByteBuffer.wrap(uuid);
            final long mostSigBits = buffer.getLong();
            final long leastSigBits = buffer.getLong();
            return new UUID(mostSigBits, leastSigBits);
        }
    }

    /**
     * Gets the uuid as hex string encoded value.
     *
     * @param uuid the uuid
     * @return the hex encoded most significant bits followed by the least significant bits,
     * each zero-padded to 16 characters (or null if uuid was null)
     */
    public static String toHexString(final UUID uuid) {
        // Each half is zero-padded to 16 characters, so from32Hex reads both halves back exactly.
        return (uuid != null)
                ? String.format("%016x%016x", uuid.getMostSignificantBits(), uuid.getLeastSignificantBits())
                : null;
    }

    /**
     * Gets the uuid from a 32 char hex string.
     *
     * @param string hex encoded uuid
     * @return the uuid representing the string (or null if string was null)
     */
    public static UUID from32Hex(final String string) {
        if (string == null) {
            return null;
        } else {
            String prefilled = string;
            // Left-pads to 32 characters, which only restores leading zeros of the whole string.
            // Input longer than 32 characters is cut to its first 32.
            while (prefilled.length() < 32) {
                // we need to prefill with zeros since e.g. Long.toHexString does not produce a leading 0
                prefilled = '0' + prefilled;
            }
            // Parsed in 8-character halves because Long.parseLong rejects hex values above
            // Long.MAX_VALUE, such as "ffffffffffffffff". Eight hex digits always fit in a
            // positive long before the shift.
            final long mostSigBits = Long.parseLong(prefilled.substring(0, 8), 16) << 32
                    | Long.parseLong(prefilled.substring(8, 16), 16);
            final long leastSigBits = Long.parseLong(prefilled.substring(16, 24), 16) << 32
                    | Long.parseLong(prefilled.substring(24, 32), 16);
            return new UUID(mostSigBits, leastSigBits);
        }
    }

    public static String toStringLiteral(final UUID id) {
        if (id == null) {
            return null;
        }
        // Produces a SQL blob literal, for example x'1a2b'.
        return "x'" + ConversionUtils.toHexString(id) + "'";
    }

    public static String toSelectionArg(final UUID id) {
        if (id == null) {
            return null;
        }
        return ConversionUtils.toHexString(id);
    }

    public static String toSelectionArg(final Date date) {
        if (date == null) {
            return null;
        }
        return Long.toString(date.getTime());
    }

    public static <E extends Enum<E>> String toSelectionArg(final E enuum) {
        if (enuum == null) {
            return null;
        }
        // Uses the ordinal, so reordering enum constants changes the stored values.
        return Integer.toString(enumToSQLiteType(enuum));
    }

    /**
     * Maps a value read from the sqlite database to the corresponding boolean object instance.
     *
     * @param type the type to convert
     * @return the corresponding object type representing the value
     */
    public static Boolean booleanObjFromSQLiteType(final boolean type) {
        return type;
    }

    /**
     * @param type the type to convert
     * @return the corresponding object type representing the value
     * @see #booleanObjFromSQLiteType(boolean)
     */
    public static Character characterObjFromSQLiteType(final int type) {
        // Keeps only the low 16 bits of the int.
        final char aChar = (char) type;
        return aChar;
    }

    /**
     * @param type the type to convert
     * @return the corresponding object type representing the value
     * @see #booleanObjFromSQLiteType(boolean)
     */
    public static Byte byteObjFromSQLiteType(final int type) {
        // Keeps only the low 8 bits, so 200 becomes -56.
        final byte aByte = (byte) type;
        return aByte;
    }

    /**
     * @param type the type to convert
     * @return the corresponding object type representing the value
     * @see #booleanObjFromSQLiteType(boolean)
     */
    public static Short shortObjFromSQLiteType(final short type) {
        return type;
    }

    /**
     * @param type the type to convert
     * @return the corresponding object type representing the value
     * @see #booleanObjFromSQLiteType(boolean)
     */
    public static Integer integerObjFromSQLiteType(final int type) {
        return type;
    }

    /**
     * @param type the type to convert
     * @return the corresponding object type representing the value
     * @see #booleanObjFromSQLiteType(boolean)
     */
    public static Long longObjFromSQLiteType(final long type) {
        return type;
    }

    /**
     * @param type the type to convert
     * @return the corresponding object type representing the value
     * @see #booleanObjFromSQLiteType(boolean)
     */
    public static Float floatObjFromSQLiteType(final float type) {
        return type;
    }

    /**
     * @param type the type to convert
     * @return the corresponding object type representing the value
     * @see #booleanObjFromSQLiteType(boolean)
     */
    public static Double doubleObjFromSQLiteType(final double type) {
        return type;
    }

    /**
     * Converts an uuid instance to its hex text representation (see {@link #toHexString(UUID)}).
     *
     * @param type the type to convert
     * @return the hex representation of that uuid (or null if type was null).
     */
    public static String uuidToSQLiteType(final UUID type) {
        return toHexString(type);
    }

    /**
     * Converts the nullable hex uuid text back to an uuid instance (see {@link #from32Hex(String)}).
     *
     * @param type the hex text version of an uuid
     * @return the corresponding uuid (or null if type was null).
     */
    public static UUID uuidFromSQLiteType(final String type) {
        return from32Hex(type);
    }

    /**
     * Maps a value read from the sqlite database to the corresponding date object instance
     * holding the given unix timestamp value.
     *
     * @param type the type to convert
     * @return the corresponding date
     */
    public static Date dateFromSQLiteType(final long type) {
        return new Date(type);
    }

    /**
     * Maps the given date to the corresponding unix timestamp value for the sqlite database.
     *
     * @param type the type to convert
     * @return the corresponding long
     */
    public static long dateToSQLiteType(final Date type) {
        // Throws NullPointerException on a null date, unlike most converters here.
        return type.getTime();
    }

    /**
     * Maps the given big integer to its decimal text representation for the sqlite database.
     *
     * @param type the type to convert
     * @return the corresponding string value (or null if type was null)
     */
    public static String bigIntegerToSQLiteType(final BigInteger type) {
        return type != null ? type.toString(10) : null;
    }

    /**
     * Maps the given currency to its currency code for the sqlite database.
     *
     * @param type the type to convert
     * @return the corresponding currency code (or null if type was null)
     */
    public static String currencyToSQLiteType(final Currency type) {
        return type != null ? type.getCurrencyCode() : null;
    }

    /**
     * Maps the given currency code back to the corresponding {@link java.util.Currency} instance.
     *
     * @param type the currency code
     * @return the corresponding currency for that type (or null if type was null)
     */
    public static Currency currencyFromSQLiteType(final String type) {
        return type != null ? Currency.getInstance(type) : null;
    }

    /**
     * Maps the given text representation of a big integer back to the
     * corresponding {@link java.math.BigInteger} instance.
     *
     * @param type the text value of the big integer
     * @return the corresponding big integer for that type (or null if type was null)
     */
    public static BigInteger bigIntegerFromSQLiteType(final String type) {
        return type != null ? new BigInteger(type) : null;
    }

    /**
     * Maps the given big decimal to its text representation for the sqlite database.
     *
     * @param type the type to convert
     * @return the corresponding string value (or null if type was null)
     */
    public static String bigDecimalToSQLiteType(final BigDecimal type) {
        return type != null ? type.toString() : null;
    }

    /**
     * Maps the given text representation of a big decimal back to the
     * corresponding {@link java.math.BigDecimal} instance.
     *
     * @param type the text value of the big decimal
     * @return the corresponding big decimal for that type (or null if type was null)
     */
    public static BigDecimal bigDecimalFromSQLiteType(final String type) {
        return type != null ? new BigDecimal(type) : null;
    }

    /**
     * Maps the given text properties back to the corresponding {@link Properties} instance.
     *
     * @param type the text value of the properties
     * @return the corresponding properties (or null if type was null)
     */
    public static Properties propertiesFromSQLiteType(final String type) {
        // Parsing is deferred until the first access.
        return type != null ? new LazyProperties(type) : null;
    }

    /**
     * Maps the given properties instance to the corresponding text representation.
     *
     * @param type the properties to convert
     * @return the text value of the properties (or null if type was null)
     */
    public static String propertiesToSQLiteType(final Properties type) {
        String rval = null;
        if (type != null) {
            final StringWriter writer = new StringWriter();
            try {
                // Passing a null comment writes no comment line, though Properties.store still
                // writes a timestamp line.
                type.store(writer, null);
            } catch (final IOException e) {
                throw new IllegalStateException(e);
            }
            rval = writer.toString();
        }
        return rval;
    }

    /**
     * Maps the given enum to its ordinal value.
     *
     * @param type the enumeration to convert
     * @return the corresponding int value
     */
    public static <E extends Enum<E>> int enumToSQLiteType(final E type) {
        // Throws NullPointerException on a null enum.
        return type.ordinal();
    }

    /**
     * Maps an ordinal value from the sqlite database to the corresponding enum constant.
     *
     * @param cls  the enum class
     * @param type the ordinal
     * @return the corresponding enum
     */
    public static <E extends Enum<E>> Enum<E> enumFromSQLiteType(final Class<E> cls, final int type) {
        try {
            // Calls the static values() method reflectively. An out-of-range ordinal or a non-enum
            // class is wrapped in an IllegalArgumentException.
            return ((Enum[]) cls.getMethod("values").invoke(cls))[type];
        } catch (final Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * @param type the type to convert
     * @return the corresponding byte value
     * @see ConversionUtils#booleanObjFromSQLiteType(boolean)
     */
    public static byte byteFromSQLiteType(final int type) {
        final byte aByte = (byte) type;
        return aByte;
    }

    /**
     * @param type the type to convert
     * @return the corresponding char value
     * @see ConversionUtils#booleanObjFromSQLiteType(boolean)
     */
    public static char characterFromSQLiteType(final int type) {
        final char aChar = (char) type;
        return aChar;
    }
}
