/*
 * Stores every value as text: typed put methods format values to strings and pass them to the
 * final put, while typed getters parse the text returned by the final get. Both rely on the
 * subclass hooks doGet, doPut and doRemove. put and remove call notifyPreferenceChanged only when
 * their hook returns true. get substitutes getRawDefaultValue when no text is stored, so a typed
 * getter's own default applies only when neither stored nor default text parses.
 */
package ch.abacus.android.lib.manager.preference;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Map;

public abstract class StringBasedPreferenceManager extends AbstractPreferenceManager {

	public void putString(final String key, final String value) {
		put(key, value);
	}

	public void putBoolean(final String key, final boolean value) {
		put(key, Boolean.toString(value));
	}

	public void putInt(final String key, final int value) {
		put(key, Integer.toString(value));
	}

	public void putLong(final String key, final long value) {
		put(key, Long.toString(value));
	}

	public void putFloat(final String key, final float value) {
		put(key, Float.toString(value));
	}

	public void putDouble(final String key, final double value) {
		put(key, Double.toString(value));
	}

	/**
	 * Engineering notation keeps exponents a multiple of three, e.g. 1E+4 is written as 10E+3,
	 * which getBigDecimal parses back to the same numeric value; a null value is passed to put as
	 * is.
	 */
	public void putBigDecimal(final String key, final BigDecimal value) {
		put(key, value != null ? value.toEngineeringString() : null);
	}

	public void putBigInteger(final String key, final BigInteger value) {
		put(key, value != null ? value.toString(10) : null);
	}

	public String getString(final String key) {
		return getString(key, null);
	}

	public String getString(final String key, final String defaultValue) {
		final String value = get(key);
		return value == null ? defaultValue : value;
	}

	public boolean getBoolean(final String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(final String key, final boolean defaultValue) {
		final String value = get(key);
		// Boolean.parseBoolean is true only for "true" ignoring case, so stored text such as "yes"
		// or "1" reads as false, not as defaultValue.
		return value != null ? Boolean.parseBoolean(value) : defaultValue;
	}

	public Boolean getBooleanOrNull(final String key) {
		final String value = get(key);
		return value != null ? Boolean.parseBoolean(value) : null;
	}

	public int getInt(final String key) {
		return getInt(key, 0);
	}

	/**
	 * Empty text and text that Integer.parseInt rejects, such as "12.5" or "3000000000" beyond the
	 * int range, both give defaultValue rather than an exception.
	 */
	public int getInt(final String key, final int defaultValue) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				return Integer.parseInt(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return defaultValue;
	}

	public Integer getIntOrNull(final String key) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				return Integer.parseInt(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return null;
	}

	public long getLong(final String key) {
		return getLong(key, 0);
	}

	public long getLong(final String key, final long defaultValue) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				return Long.parseLong(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return defaultValue;
	}

	public Long getLongOrNull(final String key) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				return Long.parseLong(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return null;
	}

	public float getFloat(final String key) {
		return getFloat(key, 0);
	}

	public float getFloat(final String key, final float defaultValue) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				// Float.parseFloat, unlike Integer.parseInt, ignores leading and trailing
				// whitespace, so " 1.5 " reads as 1.5.
				return Float.parseFloat(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return defaultValue;
	}

	public Float getFloatOrNull(final String key) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				return Float.parseFloat(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return null;
	}

	public double getDouble(final String key) {
		return getDouble(key, 0);
	}

	public double getDouble(final String key, final double defaultValue) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				return Double.parseDouble(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return defaultValue;
	}

	public Double getDoubleOrNull(final String key) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				return Double.parseDouble(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return null;
	}

	/**
	 * Returns BigDecimal.ZERO, not null, when no parsable text exists.
	 */
	public BigDecimal getBigDecimal(final String key) {
		return getBigDecimal(key, BigDecimal.ZERO);
	}

	public BigDecimal getBigDecimal(final String key, final BigDecimal defaultValue) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				return new BigDecimal(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return defaultValue;
	}

	public BigInteger getBigInteger(final String key) {
		return getBigInteger(key, BigInteger.ZERO);
	}

	public BigInteger getBigInteger(final String key, final BigInteger defaultValue) {
		final String value = get(key);
		try {
			if (!TextUtils.isEmpty(value)) {
				return new BigInteger(value);
			}
		} catch (final NumberFormatException ignore) {
		}
		return defaultValue;
	}

	/**
	 * Listeners run synchronously on the calling thread, and only after doPut returns true; a
	 * false return sends no notification.
	 */
	public final void put(final String key, final String value) {
		if (doPut(key, value)) {
			notifyPreferenceChanged(key);
		}
	}

	/**
	 * Stored text wins over the raw default, so after remove the key still reads as its default
	 * text, if one exists.
	 */
	public final String get(final String key) {
		final String value = doGet(key);
		return value == null ? getRawDefaultValue(key) : value;
	}

	@Override
	public final void remove(final String key) {
		if (doRemove(key)) {
			notifyPreferenceChanged(key);
		}
	}

	public abstract boolean contains(final String key);

	protected abstract String doGet(String key);

	/**
	 * The returned flag decides whether put notifies listeners of key.
	 */
	protected abstract boolean doPut(String key, String value);

	protected abstract boolean doRemove(String key);

	public abstract Map<String, String> getRawSelectableValues(String category);

	public abstract String getSelectableValueLabel(String category, String value);

	/**
	 * get calls this with a key whenever doGet returns null.
	 */
	public abstract String getRawDefaultValue(String category);

	public abstract void loadDefaults(boolean keepExisting, boolean notify);
}
