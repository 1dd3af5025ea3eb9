/*
 * Builds an HTTP Authorization header value by prefixing the given token with the Bearer scheme.
 */
package ch.abacus.android.cloud;

import android.support.annotation.Nullable;

public class Authorization {
    private Authorization() {
    }

    public static String bearer(@Nullable final String idToken) {
        return "Bearer " + idToken;
    }
}
