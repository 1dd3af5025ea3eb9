/*
 * Builds relative moves on top of the subclass's moveToPosition, tracking a position that starts
 * at -1.
 */
package ch.abacus.util;

public abstract class BasicCursor implements Cursor {
    protected int position = -1;

    @Override
    public final int getPosition() {
        return position;
    }

    @Override
    public final boolean move(int offset) {
        // The position changes only after moveToPosition returns true, so a failed move leaves it
        // as it was; from -1, move(1) asks for position 0.
        if (moveToPosition(position + offset)) {
            position += offset;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean moveToNext() {
        return move(1);
    }

    @Override
    public final boolean moveToPrevious() {
        return move(-1);
    }

    protected abstract void invalidate();
}
