/*
 * Lets callers name preferences by Android string resource ids instead of literal keys: every
 * method resolves its int argument with context.getString and forwards to the same-named
 * String-keyed method of StringBasedPreferenceManager. Defaults, parsing and change notification
 * therefore behave exactly as for the String form. An id with no string resource makes
 * Context.getString throw Resources.NotFoundException before any storage is touched.
 */
package ch.abacus.android.lib.manager.preference;

import android.content.Context;
import android.support.annotation.NonNull;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

public abstract class AndroidPreferenceManager extends StringBasedPreferenceManager {

    /**
     * Used only to turn resource ids into key strings, and fixed at construction.
     */
    protected final Context context;

    protected AndroidPreferenceManager(final Context context) {
        this.context = context;
    }

    /**
     * category is a string resource id whose text is passed to the String-keyed lookup, which
     * subclasses implement.
     */
    public Map<String, String> getRawSelectableValues(final int category) {
        return getRawSelectableValues(context.getString(category));
    }

    public String getSelectableValueLabel(final int category, final String value) {
        return getSelectableValueLabel(context.getString(category), value);
    }

    /**
     * Returns the raw default text for the resolved key, neither a parsed value nor the stored
     * value.
     */
    public String getDefaultValue(final int category) {
        return getRawDefaultValue(context.getString(category));
    }

    public void putString(final int category, final String value) {
        putString(context.getString(category), value);
    }

    public void putBoolean(final int category, final boolean value) {
        putBoolean(context.getString(category), value);
    }

    public void putInt(final int category, final int value) {
        putInt(context.getString(category), value);
    }

    public void putLong(final int category, final long value) {
        putLong(context.getString(category), value);
    }

    public void putFloat(final int category, final float value) {
        putFloat(context.getString(category), value);
    }

    public void putDouble(final int category, final double value) {
        putDouble(context.getString(category), value);
    }

    public void putBigInteger(final int category, final BigInteger value) {
        putBigInteger(context.getString(category), value);
    }

    public void putBigDecimal(final int category, final BigDecimal value) {
        putBigDecimal(context.getString(category), value);
    }

    public String getString(final int category) {
        return getString(context.getString(category));
    }

    public String getString(final int category, final String defaultValue) {
        return getString(context.getString(category), defaultValue);
    }

    /**
     * With no default given, the String-keyed form falls back to false when neither a stored value
     * nor a raw default exists.
     */
    public boolean getBoolean(final int category) {
        return getBoolean(context.getString(category));
    }

    public boolean getBoolean(final int category, final boolean defaultValue) {
        return getBoolean(context.getString(category), defaultValue);
    }

    public Boolean getBooleanOrNull(final int category) {
        return getBooleanOrNull(context.getString(category));
    }

    /**
     * Missing, empty or unparsable text yields 0 here, the default of the String-keyed form.
     */
    public int getInt(final int category) {
        return getInt(context.getString(category));
    }

    public int getInt(final int category, final int defaultValue) {
        return getInt(context.getString(category), defaultValue);
    }

    public Integer getIntOrNull(final int category) {
        return getIntOrNull(context.getString(category));
    }

    public long getLong(final int category) {
        return getLong(context.getString(category));
    }

    public long getLong(final int category, final long defaultValue) {
        return getLong(context.getString(category), defaultValue);
    }

    public Long getLongOrNull(final int category) {
        return getLongOrNull(context.getString(category));
    }

    public BigInteger getBigInteger(final int category) {
        return getBigInteger(context.getString(category));
    }

    public BigInteger getBigInteger(final int category, final BigInteger defaultValue) {
        return getBigInteger(context.getString(category), defaultValue);
    }

    /**
     * Falls back to BigDecimal.ZERO when no parsable text is found.
     */
    public BigDecimal getBigDecimal(final int category) {
        return getBigDecimal(context.getString(category));
    }

    public BigDecimal getBigDecimal(final int category, final BigDecimal defaultValue) {
        return getBigDecimal(context.getString(category), defaultValue);
    }

    /**
     * Goes through the final put, so listeners for the resolved key are notified when doPut
     * reports a change.
     */
    public void put(final int category, final String value) {
        put(context.getString(category), value);
    }

    public String get(final int category) {
        return get(context.getString(category));
    }

    /**
     * Notifies listeners only when doRemove reports that something was removed.
     */
    public void remove(final int category) {
        remove(context.getString(category));
    }

    public boolean contains(final int category) {
        return contains(context.getString(category));
    }

    /**
     * Returns a new handle on each call, registered under the resolved key; call unregister on it
     * when done.
     */
    @NonNull
    public <T> Preference<T> getPreference(final Type<T> type, final int category) {
        return getPreference(type, context.getString(category));
    }
}
