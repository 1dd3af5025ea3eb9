/*
 * Adds the time and reason of a response to User; both are optional and are omitted from the JSON
 * when null. Only toString is overridden, so equals and hashCode come from User and ignore at and
 * reason. Two responses by the same user at different times therefore count as equal.
 */
package ch.abacus.android.abaorder.data.user;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A user's response to an order (read, accepted, rejected, completed), with its time and reason.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "at",
        "reason"
})
public class Approver extends User {

    @JsonProperty("at")
    private Date at;
    @JsonProperty("reason")
    private String reason;

    @JsonProperty("at")
    public Date getAt() {
        return at;
    }

    @JsonProperty("at")
    public void setAt(Date at) {
        this.at = at;
    }

    @JsonProperty("reason")
    public String getReason() {
        return reason;
    }

    @JsonProperty("reason")
    public void setReason(String reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        // appendSuper writes User's fields first, so the output shows both the person and the
        // response.
        return new ToStringBuilder(this).appendSuper(super.toString()).append("at", at).append("reason", reason).toString();
    }
}
