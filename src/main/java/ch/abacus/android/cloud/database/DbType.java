/*
 * Enumerates document-store database kinds, each carrying the string used on the wire. Jackson
 * writes a constant through value() and reads one back through fromValue, which looks the string
 * up in a map filled once from values().
 */
package ch.abacus.android.cloud.database;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum DbType {
    USER("user");
    private static final Map<String, DbType> CONSTANTS = new HashMap<String, DbType>();

    static {
        for (DbType c : values()) {
            CONSTANTS.put(c.type, c);
        }
    }

    private final String type;

    DbType(String type) {
        this.type = type;
    }

    /**
     * Returns the wire string rather than the constant name, so USER prints as "user" wherever
     * toString is used.
     */
    public String toString() {
        return this.type;
    }

    @JsonValue
    public String value() {
        return this.type;
    }

    @JsonCreator
    public static DbType fromValue(String value) {
        // The match is exact and case-sensitive: "user" resolves to USER, while "User", an unknown
        // string or null finds no entry and throws.
        DbType constant = CONSTANTS.get(value);
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }
}
