package ch.abacus.util;

/**
 * Container traversable to some extend by using a Cursor
 */
public interface Traversable<C extends Cursor> {

	/**
	 * A cursor obtained here should be handed back through releaseCursor.
	 */
	public C createCursor();
	public void releaseCursor(C c);

	public int size();

}
