/*
 * Groups static string helpers: whitespace tests, null-skipping and separator joins, literal
 * substring replacement, escape-aware join and split, quoting, and regex-driven replace and find
 * with callbacks. The escaping helpers all run through replace with one-character needles; the
 * escaping implode writes elements through escape, and explode reverses it by splitting only on
 * unescaped separators and passing each token to unescape. Overloads taking a StringBuilder append
 * to it; the others create one, delegate, and return it or its string, and array overloads wrap
 * the array with Arrays.asList.
 */
package ch.abacus.android.lib.util;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String utilities
 * <p/>
 * Use static imports.
 */
public class StringUtils {
    /**
     * Used with matches(), so the whole sequence must be whitespace, and the star also accepts the
     * empty string; without UNICODE_CHARACTER_CLASS, \s covers only space, tab, newline, vertical
     * tab, form feed and carriage return.
     */
    public static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s*");

    public interface MatcherCallback {
        void onMatch(Matcher matcher);
    }

    /**
     * Called by replaceAll once per match to append the replacement for the chosen group.
     */
    public interface ReplaceCallback {
        void appendReplacement(Matcher matcher, StringBuilder builder);
    }

    /**
     * The bytes from getBytes() in the platform default charset are read as one unsigned number
     * and printed in lowercase hex padded to at least 40 digits: "A" gives 38 zeros then "41", an
     * empty string gives 40 zeros, and input over 20 bytes gives more than 40 digits.
     */
    public static String toHex(String input) {
        BigInteger number = new BigInteger(1, input.getBytes());
        return String.format("%040x", number);
    }

    /**
     * Returns true if and only if the specified string is null or has a length of zero.
     *
     * @param str the string to check
     * @return true if the string is null or empty
     */
    public static boolean isNullOrEmpty(CharSequence str) {
        // this is just a shorthand for TextUtils.isEmpty(...)
        return str == null || str.length() == 0;
    }

    /**
     * Returns true if and only if the specified string is null, has a length of zero or matches our
     * whitespace pattern.
     *
     * @param str the string to check
     * @return true if the string is null, empty or whitespace only
     */
    public static boolean isNullOrBlank(CharSequence str) {
        // For example " \t" counts as blank, but a non-breaking space does not, since \s here
        // excludes it.
        return isNullOrEmpty(str) || WHITESPACE_PATTERN.matcher(str).matches();
    }

    public static String blankToNull(String str) {
        return isNullOrBlank(str) ? null : str;
    }

    /**
     * Takes an int code point rather than a char.
     */
    public static boolean isNonBlankPrintable(int ch) {
        return !Character.isWhitespace(ch) && !Character.isISOControl(ch);
    }

    /**
     * Skips null elements entirely, and the separator goes only between two written elements: [a,
     * null, b] with "," gives "a,b". A null iterable appends nothing; a null separator means plain
     * concatenation.
     */
    public static <T> void nullSafeConcat(StringBuilder builder, Object separator, Iterable<T> iterable) {
        T current;

        if (iterable == null) {
            return;
        }

        if (separator != null) {
            Object previous = null;

            for (T t : iterable) {
                current = t;
                if (current != null) {
                    if (previous != null) {
                        builder.append(separator);
                    }
                    builder.append(current);
                    previous = current;
                }
            }
        } else {

            for (T t : iterable) {
                current = t;
                if (current != null) {
                    builder.append(current);
                }
            }
        }
    }

    /**
     * Returns "" for a null or all-null iterable.
     */
    public static <T> String nullSafeConcat(Object separator, Iterable<T> iterable) {
        StringBuilder builder = new StringBuilder();
        nullSafeConcat(builder, separator, iterable);
        return builder.toString();
    }

    /**
     * Appends haystack with each needle occurrence replaced, scanning left to right without
     * overlap: "a-b-c" with "-" to "+" gives "a+b+c", and "aaa" with "aa" to "b" gives "ba". An
     * empty haystack appends nothing.
     */
    public static void replace(StringBuilder builder, StringBuilder haystack, String needle, String replacement) {
        if (haystack.length() <= 0) {
            return;
        }

        int written = 0;
        int found = haystack.indexOf(needle, 0);
        while (found != -1) {
            if (found - written > 0) {
                builder.append(haystack, written, found);
            }
            builder.append(replacement);
            // Resuming after the whole needle keeps replaced text from being matched again.
            written = found + needle.length();
            found = haystack.indexOf(needle, written);
        }

        if (written < haystack.length()) {
            //remains chars after search
            builder.append(haystack, written, haystack.length());
        }
    }

    public static void replace(StringBuilder builder, String haystack, String needle, String replacement) {
        if (haystack.length() <= 0) {
            return;
        }

        int written = 0;
        int found = haystack.indexOf(needle, 0);
        while (found != -1) {
            if (found - written > 0) {
                builder.append(haystack, written, found);
            }
            builder.append(replacement);
            written = found + needle.length();
            found = haystack.indexOf(needle, written);
        }

        if (written < haystack.length()) {
            //remains chars after search
            builder.append(haystack, written, haystack.length());
        }
    }

    /**
     * Any CharSequence that is neither a String nor a StringBuilder is converted with toString
     * first.
     */
    public static void replace(StringBuilder builder, CharSequence haystack, String needle, String replacement) {
        if (haystack instanceof String) {
            replace(builder, (String) haystack, needle, replacement);
        } else if (haystack instanceof StringBuilder) {
            replace(builder, (StringBuilder) haystack, needle, replacement);
        } else {
            replace(builder, haystack.toString(), needle, replacement);
        }
    }

    public interface Appender<E> {
        void append(StringBuilder builder, E element);
    }

    /**
     * Writes the separator before every element except the first, and the appender renders each
     * element, null ones included.
     */
    public static <Element> void implode(StringBuilder builder, Iterable<Element> iterable, CharSequence separator, Appender<Element> appender) {
        int index = 0;
        for (Element element : iterable) {
            if (index++ > 0) {
                builder.append(separator);
            }
            appender.append(builder, element);
        }
    }

    public static <Element> void implode(StringBuilder builder, Iterable<Element> iterable, CharSequence separator) {
        int index = 0;
        for (Element element : iterable) {
            if (index++ > 0) {
                builder.append(separator);
            }
            // StringBuilder.append(Object) writes a null element as "null".
            builder.append(element);
        }
    }

    /**
     * Returns the builder itself rather than a String.
     */
    public static <Element> CharSequence implodeToCharSequence(Iterable<Element> iterable, CharSequence separator, Appender<Element> appender) {
        StringBuilder builder = new StringBuilder();
        implode(builder, iterable, separator, appender);
        return builder;
    }

    public static <Element> CharSequence implodeToCharSequence(Iterable<Element> iterable, CharSequence separator) {
        StringBuilder builder = new StringBuilder();
        implode(builder, iterable, separator);
        return builder;
    }

    public static <Element> void implode(StringBuilder builder, Element[] array, CharSequence separator, Appender<Element> appender) {
        implode(builder, Arrays.asList(array), separator, appender);
    }

    public static <Element> String implode(Collection<Element> collection, CharSequence separator, Appender<Element> appender) {
        StringBuilder builder = new StringBuilder();
        implode(builder, collection, separator, appender);
        return builder.toString();
    }

    public static <Element> String implode(Element[] array, CharSequence separator, Appender<Element> appender) {
        return implode(Arrays.asList(array), separator, appender);
    }

    /**
     * Each element goes through escape, so separators inside it gain the escape prefix and explode
     * can split the result back: ["a,b", "c"] with '\\' and ',' gives "a\,b,c".
     */
    public static <Element extends CharSequence> void implode(Collection<Element> collection, StringBuilder builder, char escape, char separator) {
        int index = 0;
        for (Element element : collection) {
            if (index++ > 0) {
                builder.append(separator);
            }
            escape(builder, element, escape, separator);
        }
    }

    public static <Element extends CharSequence> void implode(Element[] array, StringBuilder builder, char escape, char separator) {
        implode(Arrays.asList(array), builder, escape, separator);
    }

    public static <Element extends CharSequence> CharSequence implode(Collection<Element> collection, char escape, char separator) {
        StringBuilder builder = new StringBuilder();
        implode(collection, builder, escape, separator);
        return builder;
    }

    public static <Element extends CharSequence> CharSequence implode(Element[] array, char escape, char separator) {
        return implode(Arrays.asList(array), escape, separator);
    }

    /**
     * Splits on separators not directly preceded by the escape char and adds each unescaped token
     * as a String. For "a\,b,c" the separator at 2 follows '\\' and is skipped, the one at 5 ends
     * "a\,b", which becomes "a,b", and the rest gives "c". Adjacent, leading or trailing
     * separators give empty tokens, so "," yields two; empty input adds nothing.
     */
    public static void explode(String input, Collection<CharSequence> collection, char escape, char separator) {
        StringBuilder builder = new StringBuilder();
        if (input.length() > 0) {
            int nextSeparator = input.indexOf(separator, 0);
            int lastSeparator = 0;
            while (nextSeparator != -1) {
                if (nextSeparator == 0 || input.charAt(nextSeparator - 1) != escape) {
                    // found valid termination of a char sequence ...
                    if (nextSeparator - lastSeparator > 0) {
                        unescape(builder, input.substring(lastSeparator, nextSeparator), escape, separator);
                        collection.add(builder.toString());
                        // reset builder
                        builder.setLength(0);
                    } else {
                        collection.add("");
                    }
                    // Skipped escaped separators leave lastSeparator unchanged, so they stay
                    // inside the current token.
                    lastSeparator = nextSeparator + 1;
                }

                // When the separator is the last character, nothing is left to search.
                if (nextSeparator + 1 < input.length()) {
                    nextSeparator = input.indexOf(separator, nextSeparator + 1);
                } else {
                    // no further sequences can be matched
                    break;
                }
            }

            // append the remaining as last token
            if (input.length() - lastSeparator > 0) {
                unescape(builder, input.substring(lastSeparator, input.length()), escape, separator);
                collection.add(builder.toString());
            } else {
                collection.add("");
            }
        }
    }

    public static void explode(CharSequence input, Collection<CharSequence> collection, char escape, char separator) {
        explode(input.toString(), collection, escape, separator);
    }

    /**
     * Plain join with no escaping, so a separator inside an element looks the same as a real one.
     */
    public static <Element extends CharSequence> void implode(Collection<Element> collection, StringBuilder builder, String separator) {
        int index = 0;
        for (Element element : collection) {
            if (index++ > 0) {
                builder.append(separator);
            }
            builder.append(element);
        }
    }

    public static <Element extends CharSequence> void implode(Element[] array, StringBuilder builder, String separator) {
        implode(Arrays.asList(array), builder, separator);
    }

    public static <Element extends CharSequence> CharSequence implode(Collection<Element> collection, String separator) {
        StringBuilder builder = new StringBuilder();
        implode(collection, builder, separator);
        return builder;
    }

    public static <Element extends CharSequence> CharSequence implode(Element[] array, String separator) {
        return implode(Arrays.asList(array), separator);
    }

    /**
     * Prefixes each occurrence of special with escape; escape chars already in the input are left
     * as they are.
     */
    public static void escape(StringBuilder builder, CharSequence input, char escape, char special) {
        replace(builder, input, Character.toString(special), Character.toString(escape) + special);
    }

    /**
     * Turns each escape-plus-special pair back into special; an escape char followed by anything
     * else is kept.
     */
    public static void unescape(StringBuilder builder, CharSequence input, char escape, char special) {
        replace(builder, input, Character.toString(escape) + special, Character.toString(special));
    }

    /**
     * For example a"b with '\\' and '"' becomes "a\"b" including the outer quotes.
     */
    public static void quote(StringBuilder builder, CharSequence input, char escape, char quote) {
        builder.append(quote);
        replace(builder, input, Character.toString(quote), Character.toString(escape) + quote);
        builder.append(quote);
    }

    /**
     * quotor and escaper are parallel arrays of equal length; the first quotor entry equal to the
     * first character picks the quote and its escape char. Input starting with no listed quote
     * comes back unchanged, yet input shorter than two characters is rejected even then. With
     * quotor {'"', '\''} and escaper {'\\', '\\'}, 'it\'s' becomes it's.
     */
    public static String unquote(String input, char[] quotor, char[] escaper) {
        char quote = 0;
        char escape = 0;

        if (quotor == null || escaper == null || escaper.length != quotor.length) {
            throw new IllegalArgumentException();
        }

        if (input.length() < 2) {
            throw new IllegalArgumentException("quotation implies a length >= 2");
        }

        for (int i = 0; i < quotor.length; ++i) {
            if (quotor[i] == input.charAt(0)) {
                quote = quotor[i];
                escape = escaper[i];
                break;
            }
        }

        if (quote != 0) {
            // An opening quote needs the same char at the end.
            if (input.charAt(input.length() - 1) != quote) {
                throw new IllegalArgumentException("mismatching quotation characters at beginning and end");
            }
            StringBuilder builder = new StringBuilder();
            unescape(builder, input.substring(1, input.length() - 1), escape, quote);
            return builder.toString();
        }
        return input;
    }

    /**
     * Replaces only each match's group span: text from the previous group end to this group's
     * start, including any part of the match outside the group, is copied unchanged before the
     * callback appends the replacement. Group 0 replaces whole matches, and text after the last
     * group end is copied at the end.
     */
    public static void replaceAll(StringBuilder builder, Pattern pattern, int group, CharSequence input, ReplaceCallback callback) {
        Matcher matcher = pattern.matcher(input);
        int written = 0;
        while (matcher.find()) {
            int start = matcher.start(group);
            if (written < start) {
                builder.append(input, written, start);
            }
            written = matcher.end(group);
            callback.appendReplacement(matcher, builder);
        }
        if (written < input.length()) {
            builder.append(input, written, input.length());
        }
    }

    /**
     * Calls the callback once for each successive non-overlapping match, from the start of input.
     */
    public static void findAll(Pattern pattern, CharSequence input, MatcherCallback callback) {
        Matcher matcher = pattern.matcher(input);
        while (matcher.find()) {
            callback.onMatch(matcher);
        }
    }
}
