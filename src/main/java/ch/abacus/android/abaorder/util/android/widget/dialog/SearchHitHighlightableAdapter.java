package ch.abacus.android.abaorder.util.android.widget.dialog;

/**
 * An adapter which can highlight FTS search hits.
 */
public interface SearchHitHighlightableAdapter {

	/**
	 * Supply the adapter with the current search query. The entries in the list will be searched for the query parts.
	 *
	 * @param searchQuery The current search query or <code>null</code> if search is cleared
	 */
	void setSearchQuery(final String searchQuery);

}
