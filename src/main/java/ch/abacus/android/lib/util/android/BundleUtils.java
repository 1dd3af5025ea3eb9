/*
 * Compares Bundles by content, recursing into nested Bundles, and renders them as Bundle{key =
 * value, ...} text with quoted keys and string values. The rendering appends into one shared
 * StringBuilder, so nested Bundles are written in place, and the String overload wraps it with a
 * null check.
 */
package ch.abacus.android.lib.util.android;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ch.abacus.android.lib.util.StringUtils;

import java.util.Objects;

/** A collection of utility methods for working with {@link Bundle}. */
public class BundleUtils {

    // ************** FUNCS **************

    public static boolean equals(Bundle one, Bundle other) {
        // Nested bundles are compared recursively
        if (one.size() != other.size()) {
            return false;
        }

        // Equal sizes plus a match for every key of one means both hold the same keys; both
        // arguments must be non-null.
        for (String key : one.keySet()) {
            Object valueOne = one.get(key);
            Object valueOther = other.get(key);
            // A Bundle on only one side falls through to equals. All other non-null values use
            // their own equals, so arrays match only when they are the same instance.
            if (valueOne instanceof Bundle && valueOther instanceof Bundle) {
                if (!equals((Bundle) valueOne, (Bundle) valueOther)) {
                    return false;
                }
            } else if (valueOne == null) {
                // A null value counts as equal only when other also stores the key with null, not
                // when the key is absent.
                if (valueOther == null && other.containsKey(key)) {
                    continue;
                } else {
                    return false;
                }
            } else if (!valueOne.equals(valueOther)) {
                return false;
            }
        }

        return true;
    }

    public static void toString(StringBuilder out, Bundle bundle) {
        int i = 0;
        out.append("Bundle{");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // i counts the entries already written, so the separator goes before every entry but
            // the first.
            if (i > 0) {
                out.append(", ");
            }
            StringUtils.quote(out, key, '\\', '"');
            out.append(" = ");
            // Numbers and any other values use their toString, CharSequences are quoted like keys,
            // and Characters get single quotes.
            if (value instanceof Bundle) {
                toString(out, (Bundle) value);
            } else if (value instanceof Number) {
                out.append(value);
            } else if (value instanceof CharSequence) {
                StringUtils.quote(out, Objects.toString(value), '\\', '"');
            } else if (value instanceof Character) {
                out.append('\'').append(value).append('\'');
            } else {
                out.append(value);
            }
            ++i;
        }
        out.append('}');
    }

    public static String toString(@Nullable Bundle bundle) {
        if (bundle != null) {
            StringBuilder stringBuilder = new StringBuilder();
            toString(stringBuilder, bundle);
            return stringBuilder.toString();
        } else {
            // A null Bundle renders as the text null.
            return "null";
        }
    }

}
