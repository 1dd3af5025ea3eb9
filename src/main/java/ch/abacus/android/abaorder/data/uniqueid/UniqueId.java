/*
 * Wraps one string as its own JSON object with a single uniqueId property rather than as a bare
 * string, omitting the property when it is null. equals and hashCode depend only on that string,
 * so two wrappers with the same text are interchangeable in sets and maps.
 */
package ch.abacus.android.abaorder.data.uniqueid;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A representation of a unique id.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "uniqueId"
})
public class UniqueId {

    // @NotNull applies only under bean validation; nothing here rejects null, and with a null
    // value the serialized object has no properties.
    @JsonProperty("uniqueId")
    @NotNull
    private String uniqueId;

    @JsonProperty("uniqueId")
    public String getUniqueId() {
        return uniqueId;
    }

    @JsonProperty("uniqueId")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("uniqueId", uniqueId).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(uniqueId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof UniqueId) == false) {
            return false;
        }
        UniqueId rhs = ((UniqueId) other);
        // Two instances that both hold null compare equal.
        return new EqualsBuilder().append(uniqueId, rhs.uniqueId).isEquals();
    }

}
