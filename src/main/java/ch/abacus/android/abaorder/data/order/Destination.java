/*
 * Describes where an order is sent as a pair of two required enums, Application and Type, mapped
 * by Jackson. Each enum writes its lowercase value through @JsonValue and reads it back through
 * its @JsonCreator factory. That factory looks the string up in a static map and throws on
 * anything it does not know, so an unrecognised value in JSON makes reading fail instead of
 * yielding null.
 */
package ch.abacus.android.abaorder.data.order;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Where an order goes: the Abacus application and the kind of order it becomes there.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "application",
        "type"
})
public class Destination {

    // @NotNull on both fields is enforced only by a validator; a Destination built with the
    // default constructor has both fields null until they are set.
    @JsonProperty("application")
    @NotNull
    private Application application;
    @JsonProperty("type")
    @NotNull
    private Type type;

    @JsonProperty("application")
    public Application getApplication() {
        return application;
    }

    @JsonProperty("application")
    public void setApplication(Application application) {
        this.application = application;
    }

    @JsonProperty("type")
    public Type getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(Type type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("application", application).append("type", type).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(application).append(type).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Destination) == false) {
            return false;
        }
        Destination rhs = ((Destination) other);
        // Enum constants are singletons, so the result depends only on which constants are set in
        // each field.
        return new EqualsBuilder().append(application, rhs.application).append(type, rhs.type).isEquals();
    }

    /**
     * Abacus application that receives the order: ABEA (sales) or SVM (service).
     */
    public enum Application {

        ABEA("abea"),
        SVM("svm");

        /**
         * Filled once by the static block below, which runs after all constants exist, so values()
         * is complete. Lookups are exact and case-sensitive, so "ABEA" does not match "abea".
         */
        private static final Map<String, Application> CONSTANTS = new HashMap<>();

        static {
            for (Application c : values()) {
                // Keys are the value strings, so two constants with the same value would leave
                // only the later one reachable through fromValue.
                CONSTANTS.put(c.value, c);
            }
        }

        private final String value;

        Application(String value) {
            this.value = value;
        }

        /**
         * Returns the JSON value rather than the constant name, so logging or string concatenation
         * shows "svm"; use name() to get "SVM".
         */
        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * An unknown or null value throws IllegalArgumentException.
         */
        @JsonCreator
        public static Application fromValue(String value) {
            Application constant = CONSTANTS.get(value);
            if (constant == null) {
                // The rejected input becomes the exception message, for example "ABEA" written in
                // upper case.
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

    /**
     * Kind of order in the receiving application.
     */
    public enum Type {

        SALES_ORDER("sales_order"),
        SERVICE_ORDER("service_order");

        private static final Map<String, Type> CONSTANTS = new HashMap<>();

        static {
            for (Type c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private final String value;

        Type(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // As with Application, toString gives "sales_order", not "SALES_ORDER".
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * An unknown or null value throws IllegalArgumentException.
         */
        @JsonCreator
        public static Type fromValue(String value) {
            Type constant = CONSTANTS.get(value);
            if (constant == null) {
                // The rejected string, such as "Sales_Order", is the exception message; while
                // Jackson is reading, this makes the enclosing Destination fail to load.
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
