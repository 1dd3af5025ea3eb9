/*
 * Declares the key-value storage contract: typed put and get methods for each supported value
 * type, a raw change listener keyed by name, and typed Preference handles selected through the
 * Type constants.
 */
package ch.abacus.android.lib.manager.preference;

import java.math.BigDecimal;
import java.math.BigInteger;

public interface PreferenceManager {
	/**
	 * getPreference in AbstractPreferenceManager tells these apart by reference, so only these
	 * five instances are accepted.
	 */
	Type<String> STRING = new Type<String>(String.class);
	Type<Boolean> BOOLEAN = new Type<Boolean>(Boolean.class);
	Type<Long> LONG = new Type<Long>(Long.class);
	Type<Double> DOUBLE = new Type<Double>(Double.class);
	Type<BigDecimal> BIG_DECIMAL = new Type<BigDecimal>(BigDecimal.class);

	/**
	 * In AbstractPreferenceManager, no keys or any null key registers the listener for every key,
	 * and each call replaces that listener's earlier keys.
	 */
	boolean addChangeListener(ChangeListener listener, String... keys);

	boolean removeChangeListener(ChangeListener listener);

	public <T> Preference<T> getPreference(Type<T> type, String key);

	public void putString(String key, String value);

	public String getString(String key);

	public String getString(String key, String defaultValue);

	public void putBoolean(String key, boolean value);

	public boolean getBoolean(String key);

	public boolean getBoolean(String key, boolean defaultValue);

	/**
	 * In StringBasedPreferenceManager this returns null when no text is found, where getBoolean
	 * would return its default.
	 */
	public Boolean getBooleanOrNull(String key);

	public void putInt(String key, int value);

	public int getInt(String key);

	public int getInt(String key, int defaultValue);

	public Integer getIntOrNull(String key);

	public void putLong(String key, long value);

	public long getLong(String key);

	public long getLong(String key, long defaultValue);

	public Long getLongOrNull(String key);

	public void putFloat(String key, float value);

	public float getFloat(String key);

	public float getFloat(String key, float defaultValue);

	public Float getFloatOrNull(String key);

	public void putDouble(String key, double value);

	public double getDouble(String key);

	public double getDouble(String key, double defaultValue);

	public Double getDoubleOrNull(String key);

	public void putBigInteger(String key, BigInteger bigInteger);

	public BigInteger getBigInteger(String key);

	public BigInteger getBigInteger(String key, BigInteger defaultValue);

	public void putBigDecimal(String key, BigDecimal bigDecimal);

	public BigDecimal getBigDecimal(String key);

	public BigDecimal getBigDecimal(String key, BigDecimal defaultValue);

	public boolean contains(String key);

	public void remove(String key);

	public interface ChangeListener {
		void onPreferenceChanged(String key);
	}

	public static class Type<T> {

		private final Class<T> type;

		/**
		 * The private constructor means no Type can be made outside PreferenceManager, so the
		 * constants above are the full set.
		 */
		private Type(Class<T> type) {
			this.type = type;
		}
	}
}
