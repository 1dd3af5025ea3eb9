/*
 * Null-tolerant equality and comparison helpers; unlike CurrencyComparator, the compare methods
 * here sort null after any non-null value.
 */
package ch.abacus.android.lib.util;

import android.support.annotation.Nullable;

import java.util.Comparator;

public class Objects {

    public static boolean nullSafeEquals(@Nullable Object o1, @Nullable Object o2) {
        return o1 == o2
                || o1 != null && o2 != null && o1.equals(o2);
    }

    public static <T> int nullSafeCompare(@Nullable Comparator<T> comparator, @Nullable T o1, @Nullable T o2) {

        // identical or both null
        if (o1 == o2) {
            return 0;
        }

        // handle null cases
        if (o1 == null || o2 == null) {
            // A null operand sorts last: (null, "a") gives 1 and ("a", null) gives -1.
            return o1 == null ? 1 : -1;
        }

        int result;

        // use the comparator, if any
        if (comparator != null) {
            result = comparator.compare(o1, o2);
        }
        else {

            // equals() check
            if (o1.equals(o2)) {
                result = 0;
            } else {
                // Without a comparator only equality is known, so any unequal pair gives -1 in
                // both argument orders.
                result = -1;
            }
        }

        return result;
    }

    public static <T extends Comparable<T>> int nullSafeCompare(@Nullable T o1, @Nullable T o2) {
        // The same null rules with natural ordering, e.g. (null, 5) gives 1 and (3, 5) gives a
        // negative value.
        return o1 == o2 ? 0 : o1 == null || o2 == null ? o1 == null ? 1 : -1 : o1.compareTo(o2);
    }

    /**
     * Non-null values are ordered by their toString text, so 10 sorts before 9 because "1"
     * precedes "9".
     */
    public static <T> int nullSafeStringRepresentationCompare(@Nullable T o1, @Nullable T o2) {
        // handle null cases
        return o1 == o2 ? 0 : o1 == null || o2 == null ? o1 == null ? 1 : -1 : o1.toString().compareTo(o2.toString());
    }

}
