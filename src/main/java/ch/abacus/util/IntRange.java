/*
 * Closed integer interval with inclusive first and last bounds, plus static predicates that
 * compare two intervals given as IntRange objects or as raw bound pairs. The IntRange overloads
 * unpack the fields and delegate to the int versions. The public constructor and create reject
 * first greater than last, and merge writes the span of two overlapping or touching ranges into a
 * target.
 */
package ch.abacus.util;

import android.support.annotation.Nullable;

public class IntRange {
    public int first;
    public int last;

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || !(other instanceof IntRange)) {
            return false;
        }
        final IntRange that = (IntRange) other;
        if (this.first != that.first) {
            return false;
        }
        if (this.last != that.last) {
            return false;
        }
        return true;
    }

    /**
     * Compares against raw bounds without building an IntRange.
     */
    public boolean equals(int first, int last) {
        if (this.first != first) {
            return false;
        }
        if (this.last != last) {
            return false;
        }
        return true;
    }

    /**
     * Gives 31*first+last, e.g. [2,5] hashes to 67, so ranges equal under equals hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 0;
        result = prime * result + first;
        result = prime * result + last;
        return result;
    }

    @Override
    public String toString() {
        return "IntRange{" +
                "first=" + first +
                ", last=" + last +
                '}';
    }

    /**
     * Counts both ends: [3,7] has size 5 and [4,4] has size 1.
     */
    public int size() {
        return last - first + 1;
    }

    private static void checkRange(int lower, int upper) {
        if (lower > upper) {
            throw new IllegalArgumentException("first must be <= last");
        }
    }

    /**
     * True when the second interval lies wholly inside the first: [1,10] contains [3,4] but not
     * [3,11].
     */
    public static boolean contains(int lower1, int upper1, int lower2, int upper2) {
        return lower1 <= lower2 && upper2 <= upper1;
    }

    /**
     * Closed intervals overlap when each starts no later than the other ends: [1,5] and [5,9]
     * share 5, [1,4] and [5,9] share nothing.
     */
    public static boolean intersects(int lower1, int upper1, int lower2, int upper2) {
        return lower1 <= upper2 && lower2 <= upper1;
    }

    /**
     * Like intersects with one unit of slack, so touching ranges pass: [1,4] and [5,9] give 1 <=
     * 10 and 4 <= 4, while [1,3] and [5,9] fail on 4 <= 3.
     */
    public static boolean isAdjacent(int lower1, int upper1, int lower2, int upper2) {
        return lower1 <= upper2 + 1 && lower2 - 1 <= upper1;
    }

    public static boolean contains(IntRange range1, int lower2, int upper2) {
        return contains(range1.first, range1.last, lower2, upper2);
    }

    /**
     * A single index is checked as the range [index2, index2].
     */
    public static boolean contains(IntRange range1, int index2) {
        return contains(range1.first, range1.last, index2, index2);
    }

    public static boolean contains(IntRange range1, IntRange range2) {
        return contains(range1.first, range1.last, range2.first, range2.last);
    }

    public static boolean isAdjacent(IntRange range1, int lower2, int upper2) {
        return isAdjacent(range1.first, range1.last, lower2, upper2);
    }

    public static boolean isAdjacent(IntRange range1, IntRange range2) {
        return isAdjacent(range1.first, range1.last, range2.first, range2.last);
    }

    public static boolean intersects(IntRange range1, int lower2, int upper2) {
        return intersects(range1.first, range1.last, lower2, upper2);
    }

    public static boolean intersects(IntRange range1, int index2) {
        return intersects(range1.first, range1.last, index2, index2);
    }

    public static boolean intersects(IntRange range1, IntRange range2) {
        return intersects(range1.first, range1.last, range2.first, range2.last);
    }

    /**
     * Reuses the given instance when non-null, otherwise allocates one; the bounds check runs
     * first, so bad bounds throw before the passed range is touched.
     */
    public static IntRange create(@Nullable IntRange range, int first, int last) {
        checkRange(first, last);
        if (range == null) {
            range = new IntRange();
        }
        range.first = first;
        range.last = last;
        return range;
    }

    /**
     * Target may be left or right itself, since only last fields are read after first is written;
     * [1,4] and [5,9] merge to [1,9], and a non-adjacent pair throws with target unchanged.
     */
    public static void merge(IntRange target, IntRange left, IntRange right) {
        if (!isAdjacent(left, right)) {
            throw new IllegalArgumentException("cannot merge non-adjacent ranges");
        }
        target.first = Math.min(left.first, right.first);
        target.last = Math.max(left.last, right.last);
    }

    public static void merge(IntRange target, IntRange left, int leftAnchor2, int rightAnchor2) {
        if (!isAdjacent(left, leftAnchor2, rightAnchor2)) {
            throw new IllegalArgumentException("cannot merge non-adjacent ranges");
        }
        target.first = Math.min(left.first, leftAnchor2);
        target.last = Math.max(left.last, rightAnchor2);
    }

    /**
     * Used by create when no instance is given; both fields stay 0 until create sets them.
     */
    private IntRange() { }

    public IntRange(int first, int last) {
        checkRange(first, last);
        this.first = first;
        this.last = last;
    }
}
