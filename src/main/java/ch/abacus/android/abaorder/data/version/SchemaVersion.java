/*
 * Turns a possibly missing schema number into an int and checks incoming versions against the
 * current one.
 */
package ch.abacus.android.abaorder.data.version;

import android.support.annotation.Nullable;

public class SchemaVersion {

    public static final int FIRST_VERSION = 1;

    private SchemaVersion() {
        // Empty
    }

    public static int getSchemaVersion(@Nullable final Number sv) {
        if (sv == null) {
            // No schema version is treated as the first version.
            return FIRST_VERSION;
        }
        return sv.intValue();
    }

    public static boolean isSchemaVersionSupported(final int current, final int incoming) {
        // Accepts only the current version or the one before it: with current 3, incoming 3 and 2
        // pass, while 4 and 1 fail.
        return incoming == current || incoming == current - 1;
    }
}
