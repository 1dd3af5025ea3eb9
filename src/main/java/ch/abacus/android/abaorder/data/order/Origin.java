/*
 * Origin values as they appear in JSON: Jackson writes the lowercase string through `value()` and
 * reads it back through `fromValue`.
 */
package ch.abacus.android.abaorder.data.order;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

public enum Origin {

    CLIENT("client"),
    SERVER("server");

    private final String value;

    Origin(String v) {
        value = v;
    }

    @Override
    public String toString() {
        return value;
    }

    @SuppressWarnings("WeakerAccess")
    @JsonValue
    public String value() {
        return value;
    }

    @SuppressWarnings("WeakerAccess")
    @JsonCreator
    public static Origin fromValue(String v) {
        // A linear, case-sensitive search for an exact match. A null or unknown string matches
        // nothing and throws `IllegalArgumentException` carrying that string.
        for (Origin c : Origin.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
