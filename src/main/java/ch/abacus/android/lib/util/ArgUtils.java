/*
 * Builds a new array of the given element class holding first followed by all elements of rest.
 */
package ch.abacus.android.lib.util;

import java.lang.reflect.Array;

public class ArgUtils {
    @SuppressWarnings("unchecked")
    public static <T> T[] concat(Class<T> clazz, T first, T[] rest) {
        T[] result;
        if (null != rest) {
            result = (T[]) Array.newInstance(clazz, rest.length + 1);
            result[0] = first;
            System.arraycopy(rest, 0, result, 1, rest.length);
        } else {
            result = (T[]) Array.newInstance(clazz, 2);
            result[0] = first;
            result[1] = null;
        }
        return result;
    }
}
