/*
 * Turns free-text search input into a SQL LIKE pattern or a regular expression in which whitespace
 * becomes a wildcard, so the words must appear in order with anything between them. Both methods
 * run the same scan: optionally trim, add a leading wildcard unless prependAsterisk is set, turn
 * whitespace into a wildcard, copy other characters escaped for the target syntax, and add a
 * trailing wildcard unless appendAsterisk is set.
 */
package ch.abacus.android.lib.util;

import android.support.annotation.Nullable;

import java.util.regex.Pattern;

public class PatternUtils {

    /**
     * Example with both flags false: "foo a_b" becomes "%foo%a\_b%". Null input, input that is
     * empty after the optional trim, and whitespace-only input all return null.
     */
    @Nullable
    public static String spaceSeparatedToSQLLikePattern(String search, boolean trim, boolean prependAsterisk, boolean appendAsterisk) {
        if (search == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();

        int count = 0;
        char lastChar = 0;
        if (trim) {
            search = search.trim();
        }
        if (search.isEmpty()) {
            return null;
        }
        if (!prependAsterisk) {
            builder.append('%');
            // Marking the leading '%' as a space keeps a space at the start of the search from
            // adding a second '%'.
            lastChar = ' ';
        }
        for (int i = 0; i < search.length(); i++) {
            char c = search.charAt(i);
            switch (c) {
                case ' ':
                case '\t':
                case '\n':
                case 0x0B:
                case '\f':
                case '\r': {
                    // Compares the character with lastChar, so a run of spaces yields one '%'.
                    if (c != lastChar) {
                        builder.append('%');
                    }
                    lastChar = ' ';
                    break;
                }
                case '%':
                case '_': {
                    // The backslash makes '%' and '_' match literally; count grows only for
                    // non-whitespace characters.
                    builder.append('\\').append(c);
                    ++count;
                    lastChar = c;
                    break;
                }
                default: {
                    builder.append(c);
                    ++count;
                    lastChar = c;
                    break;
                }
            }
        }
        // A search ending in whitespace already ends with '%'.
        if (!appendAsterisk && lastChar != ' ') {
            builder.append('%');
        }
        if (count > 0) {
            return builder.toString();
        }

        // the input consisted of whitespace only
        return null;
    }

    /**
     * Same scan with ".*?" as the wildcard and each character wrapped by Pattern.quote, so "ab"
     * with both flags false gives ".*?\Qa\E\Qb\E.*?". There is no null check, so a null search
     * throws NullPointerException.
     */
    @Nullable
    public static String spaceSeparatedToRegexPattern(String search, boolean trim, boolean prependAsterisk, boolean appendAsterisk) {
        StringBuilder builder = new StringBuilder();

        int count = 0;
        char lastChar = 0;
        if (trim) {
            search = search.trim();
        }
        if (search.isEmpty()) {
            return null;
        }
        if (!prependAsterisk) {
            builder.append(".*?");
            lastChar = ' ';
        }
        for (int i = 0; i < search.length(); i++) {
            char c = search.charAt(i);
            switch (c) {
                case ' ':
                case '\t':
                case '\n':
                case 0x0B:
                case '\f':
                case '\r': {
                    if (c != lastChar) {
                        builder.append(".*?");
                    }
                    lastChar = ' ';
                    break;
                }
                default: {
                    builder.append(Pattern.quote(Character.toString(c)));
                    ++count;
                    lastChar = c;
                    break;
                }
            }
        }
        if (!appendAsterisk && lastChar != ' ') {
            builder.append(".*?");
        }
        if (count > 0) {
            return builder.toString();
        }

        // the input consisted of whitespace only
        return null;
    }
}
