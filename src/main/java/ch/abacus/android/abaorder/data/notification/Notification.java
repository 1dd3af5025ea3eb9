/*
 * Jackson-bound notification document that adds a reason and a staleSince timestamp to the base
 * document fields. The nested Reason enum converts between its constants and lowercase strings:
 * writing emits value() through @JsonValue, and reading resolves through fromValue. A reason
 * string outside the four known values therefore makes deserialization fail. Equality, hashing and
 * toString chain to the Document base, as in the other document classes.
 */
package ch.abacus.android.abaorder.data.notification;

import ch.abacus.android.abaorder.data.document.Document;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Notification document the cloud writes when a kind of data could not be synchronized.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "reason",
        "staleSince"
})
public class Notification extends Document {

    @JsonProperty("reason")
    @NotNull
    private Reason reason;
    // A nullable Date with no constraint; when it is null it is left out of the written JSON.
    @JsonProperty("staleSince")
    private Date staleSince;

    @JsonProperty("reason")
    public Reason getReason() {
        return reason;
    }

    @JsonProperty("reason")
    public void setReason(Reason reason) {
        this.reason = reason;
    }

    @JsonProperty("staleSince")
    public Date getStaleSince() {
        return staleSince;
    }

    @JsonProperty("staleSince")
    public void setStaleSince(Date staleSince) {
        this.staleSince = staleSince;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("reason", reason).append("staleSince", staleSince).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(reason).append(staleSince).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Notification) == false) {
            return false;
        }
        Notification rhs = ((Notification) other);
        return new EqualsBuilder().appendSuper(super.equals(other)).append(reason, rhs.reason).append(staleSince, rhs.staleSince).isEquals();
    }

    /**
     * What could not be synchronized; the JSON form (and the id part) is the lowercase value.
     */
    public enum Reason {

        STALE_ABLAUFS("stale_ablaufs"),
        STALE_CATALOGS("stale_catalogs"),
        STALE_CUSTOMERS("stale_customers"),
        STALE_PROJECTS("stale_projects");

        /**
         * The map is filled only after all constants exist. Enum constructors run before this
         * field is initialized, which is why registration happens in the static block rather than
         * in the constructor.
         */
        private static final Map<String, Reason> CONSTANTS = new HashMap<>();

        static {
            for (Reason c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private final String value;

        Reason(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            // Returns the lowercase value instead of the constant name, so string concatenation
            // and logging show "stale_catalogs", not "STALE_CATALOGS".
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
        public static Reason fromValue(String value) {
            // The lookup is exact and case-sensitive. "stale_projects" gives STALE_PROJECTS, while
            // "STALE_PROJECTS" finds no entry and reaches the exception.
            Reason constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
