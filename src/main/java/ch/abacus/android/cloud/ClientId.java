/*
 * Lists the known client identifiers, each mapped to a lowercase string that Jackson writes and
 * reads as the JSON form through value and fromValue.
 */
package ch.abacus.android.cloud;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum ClientId {
    ABAORDER("abaorder"),
    ABASERVICE("abaservice"),
    ABACLOCK("abaclock");
    private final String id;
    private final static Map<String, ClientId> CONSTANTS = new HashMap<String, ClientId>();

    static {
        // Builds a reverse index from string to constant once, when the class loads, so fromValue
        // does not scan values() on each call.
        for (ClientId c : values()) {
            CONSTANTS.put(c.id, c);
        }
    }

    ClientId(final String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return this.id;
    }

    @JsonValue
    public String value() {
        return this.id;
    }

    @JsonCreator
    public static ClientId fromValue(final String value) {
        // Lookup is exact and case-sensitive. Any unknown string, including null, throws
        // IllegalArgumentException carrying that string.
        final ClientId constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
