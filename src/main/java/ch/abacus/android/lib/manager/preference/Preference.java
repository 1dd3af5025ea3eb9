/*
 * Typed handle on one stored preference that reads and writes its value, reports changes to typed
 * listeners, and is detached with unregister.
 */
package ch.abacus.android.lib.manager.preference;

import android.support.annotation.Nullable;

public interface Preference<T> {
	@Nullable
	T get();

	void set(@Nullable T newValue);

	boolean addChangeListener(ChangeListener<T> listener);

	boolean removeChangeListener(ChangeListener<T> listener);

	void unregister();

	public interface ChangeListener<T> {
		void onPreferenceChanged(String key, T newValue);
	}
}
