/*
 * Keeps a registry of change listeners keyed by preference name, with the null key standing for
 * all preferences, and builds typed Preference handles on the abstract get, put and remove
 * methods. Subclasses call notifyPreferenceChanged after a stored value changes. Each handle from
 * getPreference registers itself for its key, caches the value it last read and rereads it only
 * after a notification. A handle stays registered until unregister is called.
 */
package ch.abacus.android.lib.manager.preference;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("UnusedDeclaration")
public abstract class AbstractPreferenceManager implements PreferenceManager {
	/**
	 * Maps each key, or null for all keys, to its listeners; every access synchronizes on this
	 * map.
	 */
	private final Map<String, Set<ChangeListener>> changeListeners = new LinkedHashMap<String, Set<ChangeListener>>();

	@Override
	public boolean addChangeListener(final ChangeListener listener, final String... keys) {
		// check if all listening preferences are requested
		boolean all = keys.length == 0;
		// Any null among the keys turns the call into a global registration, so
		// addChangeListener(l, "a", null) registers l only under null, not under "a".
		if (!all) {
			for (final String s : keys) {
				if (s == null) {
					all = true;
					break;
				}
			}
		}

		final Set<String> classifier;
		if (all) {
			classifier = new HashSet<String>(1);
			classifier.add(null);
		} else {
			// create initial set of keys
			classifier = new HashSet<String>(keys.length);
			Collections.addAll(classifier, keys);
		}

		return setChangeListener(listener, classifier);
	}

	@Override
	public boolean removeChangeListener(final ChangeListener listener) {
		// An empty key set detaches the listener from every key, including the global null key.
		return setChangeListener(listener, Collections.<String>emptySet());
	}

	/**
	 * Makes the listener's keys exactly those in classifier, and empties classifier as it goes:
	 * listed keys gain the listener and all others lose it, so a second addChangeListener replaces
	 * the first. Example: l is on {a, b}, then keys {b, c} arrive: a loses l and its entry if that
	 * set is now empty, b keeps l, and c gets a new set. Returns true when any set gained or lost
	 * the listener.
	 */
	private boolean setChangeListener(final ChangeListener listener, final Set<String> classifier) {
		if (listener == null) {
			throw new NullPointerException();
		}

		synchronized (changeListeners) {
			boolean changeListenerAdded = false;
			// add listener to all requested preferences
			final Iterator<Map.Entry<String, Set<ChangeListener>>> i = changeListeners.entrySet().iterator();
			while (i.hasNext()) {
				final Map.Entry<String, Set<ChangeListener>> e = i.next();
				// remove preference from initial set of keys (which already has
				// a list of interested parties)
				if (classifier.remove(e.getKey())) {
					Set<ChangeListener> l = e.getValue();
					if (l == null) {
						l = new LinkedHashSet<ChangeListener>();
						e.setValue(l);
					}
					// add listener for this preference
					changeListenerAdded |= l.add(listener);
				} else if (e.getValue() != null) {
					changeListenerAdded |= e.getValue().remove(listener);
					if (e.getValue().isEmpty()) {
						// Removing through the iterator drops the empty entry without a
						// ConcurrentModificationException.
						i.remove();
					}
				}
			}

			// add remaining initial set of keys (which don't already have a
			// list of interested parties) with their own list
			for (final String s : classifier) {
				Set<ChangeListener> l;
				changeListeners.put(s, l = new LinkedHashSet<ChangeListener>());
				changeListenerAdded |= l.add(listener);
			}

			return changeListenerAdded;
		}
	}

	/**
	 * Global listeners are called before key-specific ones. A listener registered both globally
	 * and for this key is called twice. The listener sets are copied under the lock held in
	 * setChangeListener.
	 */
	protected void notifyPreferenceChanged(final String key) {
		final Set<ChangeListener> global;
		final Set<ChangeListener> specific;
		synchronized (changeListeners) {
			final Set<ChangeListener> g = changeListeners.get(null);
			global = g != null ? new LinkedHashSet<ChangeListener>(g) : null;
			final Set<ChangeListener> s = changeListeners.get(key);
			specific = s != null ? new LinkedHashSet<ChangeListener>(s) : null;
		}
		// Calling the copies after leaving the lock lets a listener register or unregister during
		// the callback without changing these loops.
		if (global != null) {
			for (final ChangeListener l : global) {
				l.onPreferenceChanged(key);
			}
		}
		if (specific != null) {
			for (final ChangeListener l : specific) {
				l.onPreferenceChanged(key);
			}
		}
	}

	@NonNull
	@SuppressWarnings("unchecked")
	@Override
	public <T> Preference<T> getPreference(final Type<T> type, final String key) {
		if (type == BOOLEAN) {
			return (Preference<T>) new AbstractPreference<Boolean>(key) {
				@Override
				public Boolean read() {
					return getBooleanOrNull(key);
				}

				@Override
				public void write(final Boolean newValue) {
					if (newValue != null) {
						putBoolean(key, newValue);
					} else {
						remove(key);
					}
				}
			};
		}
		if (type == STRING) {
			return (Preference<T>) new AbstractPreference<String>(key) {
				@Override
				public String read() {
					return getString(key);
				}

				@Override
				public void write(final String newValue) {
					if (newValue != null) {
						putString(key, newValue);
					} else {
						remove(key);
					}
				}
			};
		}
		if (type == LONG) {
			// read boxes the primitive from getLong, so this handle never returns null; the same
			// holds for DOUBLE, while BOOLEAN uses getBooleanOrNull and can return null.
			return (Preference<T>) new AbstractPreference<Long>(key) {
				@Override
				public Long read() {
					return getLong(key);
				}

				@Override
				public void write(final Long newValue) {
					if (newValue != null) {
						putLong(key, newValue);
					} else {
						remove(key);
					}
				}
			};
		}
		if (type == DOUBLE) {
			return (Preference<T>) new AbstractPreference<Double>(key) {
				@Override
				public Double read() {
					return getDouble(key);
				}

				@Override
				public void write(final Double newValue) {
					if (newValue != null) {
						putDouble(key, newValue);
					} else {
						remove(key);
					}
				}
			};
		}
		if (type == BIG_DECIMAL) {
			return (Preference<T>) new AbstractPreference<BigDecimal>(key) {
				@Override
				public BigDecimal read() {
					return getBigDecimal(key);
				}

				@Override
				public void write(final BigDecimal newValue) {
					if (newValue != null) {
						putBigDecimal(key, newValue);
					} else {
						remove(key);
					}
				}
			};
		}
		throw new IllegalArgumentException("unsupported type: " + type.getClass().getName());
	}

	private abstract class AbstractPreference<T> implements Preference<T>, ChangeListener {
		private final Set<ChangeListener<T>> changeListeners = new CopyOnWriteArraySet<ChangeListener<T>>();
		protected final String key;
		protected T value;
		/**
		 * True means the cached value is stale; it starts true so the first get reads storage, and
		 * it is also the lock for get and set.
		 */
		private final AtomicBoolean preferenceChanged;
		private boolean blockEvents = false;

		protected AbstractPreference(final String key) {
			this.key = key;
			this.value = null;
			this.preferenceChanged = new AtomicBoolean(true);
			AbstractPreferenceManager.this.addChangeListener(this, key);
		}

		protected abstract T read();

		protected abstract void write(T newValue);

		@Nullable
		@Override
		public T get() {
			synchronized (preferenceChanged) {
				if (preferenceChanged.getAndSet(false)) {
					value = read();
				}
				return value;
			}
		}

		@Override
		public void set(@Nullable final T newValue) {
			// If write fires a notification, onPreferenceChanged marks the fresh cache stale; the
			// lock is reentrant, so listeners calling get on this thread reread the stored form.
			synchronized (preferenceChanged) {
				value = newValue;
				write(value);
			}
		}

		@Override
		public boolean addChangeListener(final ChangeListener<T> listener) {
			return changeListeners.add(listener);
		}

		@Override
		public boolean removeChangeListener(final ChangeListener<T> listener) {
			return changeListeners.remove(listener);
		}

		@Override
		public void onPreferenceChanged(final String key) {
			// Marks the cache stale before calling listeners, so the first get in the loop rereads
			// the stored value and later ones reuse it.
			preferenceChanged.set(true);
			blockEvents = true;
			try {
				for (final ChangeListener<T> changeListener : changeListeners) {
					changeListener.onPreferenceChanged(key, get());
				}
			} finally {
				blockEvents = false;
			}
		}

		@Override
		public void unregister() {
			changeListeners.clear();
			AbstractPreferenceManager.this.removeChangeListener(this);
		}
	}
}
