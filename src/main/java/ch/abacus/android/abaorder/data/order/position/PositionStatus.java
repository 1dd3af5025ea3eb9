package ch.abacus.android.abaorder.data.order.position;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The status of a {@link Position}.
 */
public enum PositionStatus {

    /**
     * Order position has been created by the current operator
     *
     */
    CREATED("created"),
    /**
     * Order position has been deleted by the current operator
     *
     */
    DELETED("deleted");
    private final String value;
    /**
     * Lookup from the JSON text back to the constant, filled once when the enum loads.
     */
    private final static Map<String, PositionStatus> CONSTANTS = new HashMap<String, PositionStatus>();

    static {
        for (PositionStatus c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    PositionStatus(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return this.value;
    }

    @JsonValue
    public String value() {
        return this.value;
    }

    @JsonCreator
    public static PositionStatus fromValue(String value) {
        // Matching is exact and case-sensitive, e.g. "created" maps to CREATED but "Created" does
        // not.
        PositionStatus constant = CONSTANTS.get(value);
        if (constant == null) {
            // Unknown or null values are rejected rather than mapped to a default, so parsing
            // fails on them.
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
