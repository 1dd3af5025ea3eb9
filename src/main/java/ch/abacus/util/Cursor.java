package ch.abacus.util;

/**
 * Provides position-based access to an ordered collection of elements.
 */
public interface Cursor {
    /**
     * Gets the lower bound of the positions in the cursored collection.
     */
    int getStart();

    /**
     * Gets the upper bound of the positions in the cursored collection.
     *
     * @see #getStart()
     */
    int getEnd();

    /**
     * Current position of the cursor; see BasicCursor for the starting value.
     */
    int getPosition();

    /**
     * Moves the cursor to a new {@code position}.
     *
     * @return true if the cursor could be moved to {@code position}
     */
    boolean moveToPosition(int position);

    /**
     * Moves the cursor by an {@code offset}.
     * @see #moveToPosition(int)
     */
    boolean move(int offset);

    /**
     * Moves the cursor by unit increments.
     */
    boolean moveToNext();

    /**
     * Moves the cursor by unit decrements.
     */
    boolean moveToPrevious();
}
