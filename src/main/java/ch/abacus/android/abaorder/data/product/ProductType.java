/*
 * Product type codes as a Jackson-mapped enum. Each constant is written as its string value, and
 * fromValue reads a value back through a lookup map that is filled once when the class
 * initializes.
 */
package ch.abacus.android.abaorder.data.product;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum ProductType {
    A("A"),
    B("B");
    private final String value;
    private final static Map<String, ProductType> CONSTANTS = new HashMap<>();

    static {
        // The map is filled in a static block because an enum constructor cannot read static
        // fields of its own enum.
        for (ProductType c: values()) {
            CONSTANTS.put(c.value, c);
        }
    }

    private ProductType(String value) {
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
    public static ProductType fromValue(String value) {
        ProductType constant = CONSTANTS.get(value);
        // Unknown values, for example "C" or null, throw IllegalArgumentException with the value
        // as the message.
        if (constant == null) {
            throw new IllegalArgumentException(value);
        } else {
            return constant;
        }
    }

}
