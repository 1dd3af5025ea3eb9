/*
 * Provides helpers that cut a string at the first or last occurrence of a separator, plus a
 * blank-text test. The rightOf and rightOfLast variants accept a null string, while leftOf and
 * leftOfLast call methods on it directly. Variants without a default return the input when the
 * separator is missing; those with one return the default.
 */
package ch.abacus.android.lib;

import com.google.common.base.Strings;

public class StringUtil {

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    public static boolean isBlank(String string) {
        return Strings.nullToEmpty(string).trim().isEmpty();
    }

    public static String rightOf(String string, String separator) {
        if (string == null) {
            return "";

        } else {
            final int index = string.indexOf(separator);

            if (index == -1) {
                return string;
            }

            // Keeps the text after the first match, e.g. rightOf("a=b=c", "=") gives "b=c".
            return string.substring(index + separator.length());
        }
    }

    public static String rightOf(String string, String separator, String defaultValue) {
        if (string == null) {
            return defaultValue;

        } else {
            final int index = string.indexOf(separator);

            if (index == -1) {
                return defaultValue;
            }

            return string.substring(index + separator.length());
        }
    }

    public static String leftOf(String string, String separator) {
        int index = string.indexOf(separator);

        if (index == -1) return string;

        return string.substring(0, index);
    }

    public static String leftOfLast(String string, String separator) {
        return leftOfLast(string, separator, string);
    }

    public static String leftOfLast(String string, String separator, String defaultValue) {
        // Cuts at the last match, e.g. leftOfLast("a.b.c", ".") gives "a.b"; the two-argument form
        // uses the input itself as the default.
        int index = string.lastIndexOf(separator);

        if (index == -1) return defaultValue;

        return string.substring(0, index);
    }

    public static String rightOfLast(String string, String separator, String defaultValue) {
        if (string == null) {
            return defaultValue;

        } else {
            final int index = string.lastIndexOf(separator);

            if (index == -1) {
                return defaultValue;
            }

            return string.substring(index + separator.length());
        }
    }

    public static String rightOfLast(String string, String separator) {
        if (string == null) {
            // Unlike rightOf, a null input yields null here rather than the empty string.
            return null;

        } else {
            final int index = string.lastIndexOf(separator);

            if (index == -1) {
                return string;
            }

            return string.substring(index + separator.length());
        }
    }
}
