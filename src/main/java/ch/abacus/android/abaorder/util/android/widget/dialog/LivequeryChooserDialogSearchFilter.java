package ch.abacus.android.abaorder.util.android.widget.dialog;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.document.Document;
import ch.abacus.android.abaorder.util.android.widget.recyclerview.LiveQueryAdapter;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link LiveQueryAdapter.Filter} implementation for filtering search hits in the targeted {@link Document}
 *
 * @param <M> the type of the {@link Document} to be searched
 */
abstract public class LivequeryChooserDialogSearchFilter<M extends Document> implements LiveQueryAdapter.Filter<M> {
	/**
	 * Lower-cased query split on single whitespace characters, or null when there is no query at
	 * all.
	 */
	protected String[] searchQueryParts;

	/**
	 * Returns a boolean indicating whether the filter has a search string
	 *
	 * @return {@code true} if the filter has a search string, {@code false} if not
	 */
	boolean hasSearchQuery() {
		return searchQueryParts != null;
	}

	/**
	 * Sets the search string for the filter
	 *
	 * @param searchQuery the search string
	 */
	void setSearchQuery(@Nullable String searchQuery) {
		// Example: "Foo  Bar" becomes ["foo", "", "bar"] because each whitespace character splits,
		// so consecutive spaces leave empty parts. An empty part matches anything through
		// startsWith.
		searchQueryParts = StringUtils.isEmpty(searchQuery) ? null : searchQuery.toLowerCase().split("\\s");
	}


	/**
	 * Checks whether the search string last set with {@link #setSearchQuery(String)} would trigger a reapplication of the filter
	 *
	 * @param searchQuery the search string to apply to the binding
	 * @return {@code true} if the filter effectively would search for new items, {@code false} if not
	 */
	public boolean hasSearchQueryChanged(@Nullable final String searchQuery) {
		// Built exactly as in setSearchQuery so that both arrays compare part by part in the same
		// form.
		final String[] newSearchQueryParts = StringUtils.isEmpty(searchQuery) ? null : searchQuery.toLowerCase().split("\\s");
		// Null and empty queries both give null, so switching between them counts as no change.
		if (searchQueryParts == null && newSearchQueryParts == null) {
			return false;
		} else if (searchQueryParts == null || newSearchQueryParts == null) {
			return true;
		} else if (searchQueryParts.length != newSearchQueryParts.length) {
			return true;
		}
		for (int i = 0; i < newSearchQueryParts.length; i++) {
			if (!newSearchQueryParts[i].equals(searchQueryParts[i])) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean apply(@NonNull M item) {
		// With no query every item passes the filter.
		if (searchQueryParts == null) {
			return true;
		}
		// All parts must match (AND), so each extra word can only narrow the result set.
		for (String searchQueryPart : searchQueryParts) {
			if (!contains(item, searchQueryPart)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks whether one part of the search string is contained in an item
	 *
	 * @param item the item to be checked
	 * @param searchQueryPart one part of the seach query to be checked
	 * @return {@code true} if the part of the search string is contained in the item, {@code false} if not
	 */
	abstract protected boolean contains(@NonNull M item, String searchQueryPart);

	/**
	 * Checks whether any of a list of strings starts with one part of the search string
	 *
	 * @param strings the strings to be checked
	 * @param searchQueryPart one part of the seach query to be checked
	 * @return {@code true} if any of the strings starts with the part of the search string, {@code false} if not
	 */
	protected boolean startsWith(@NonNull String[] strings, String searchQueryPart) {
		for (String part : strings) {
			// Only prefix matches count, so "ber" does not match "bern" unless some string starts
			// with it.
			if (part.startsWith(searchQueryPart)) {
				return true;
			}
		}
		return false;
	}
}
