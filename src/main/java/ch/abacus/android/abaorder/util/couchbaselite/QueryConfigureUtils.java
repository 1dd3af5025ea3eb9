package ch.abacus.android.abaorder.util.couchbaselite;

import android.support.annotation.NonNull;

import com.couchbase.lite.Query;

public final class QueryConfigureUtils {
    /**
     * A {@code null} string character, used as the lowest Unicode character.
     */
    public static final String LOW_UNICODE_CHARACTER = "\u0000";

    /**
     * A high Unicode character, appended to a key prefix to build the end key.
     */
    public static final String HIGH_UNICODE_CHARACTER = "\uFFF0";

    private QueryConfigureUtils() {
    }

    public static void setKeyPrefix(@NonNull final Query query, final String indexStartValue) {
        query.setStartKey(indexStartValue);
        query.setEndKey(indexStartValue + HIGH_UNICODE_CHARACTER);
    }
}
