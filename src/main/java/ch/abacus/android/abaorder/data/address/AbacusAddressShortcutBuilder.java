/*
 * Builds an uppercase initials shortcut from a label, and returns a localized hint when the label
 * is null or empty.
 */
package ch.abacus.android.abaorder.data.address;

import android.content.Context;

import ch.abacus.android.abaorder.R;

import org.apache.commons.lang3.StringUtils;

public class AbacusAddressShortcutBuilder {
    private AbacusAddressShortcutBuilder() {
    }

    public static String getShortcut(final Context context, final String label) {
        if (StringUtils.isEmpty(label)) {
            return context.getString(R.string.hint_customer_empty_label_shortcut);
        }

        // Splits on whitespace or hyphens, and only the first two parts count. For example,
        // "Jean-Luc Picard" gives "JL". An empty part caused by a leading separator is skipped, so
        // " ab" gives "A".
        final String[] labelParts = label.split("(\\s|-)");

        final StringBuilder result = new StringBuilder();
        int to = labelParts.length > 1 ? 2 : labelParts.length;
        for (int i = 0; i < to; i++) {
            if (!labelParts[i].isEmpty()) {
                result.append(labelParts[i].substring(0, 1));
            }
        }

        return result.toString().toUpperCase();
    }
}
