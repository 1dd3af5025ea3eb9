/*
 * Holds a single timestamp, pingedAt, on top of the fields of Document, and Jackson maps it to and
 * from JSON, leaving null fields out of the output. toString, hashCode and equals each call
 * Document's version first and then add pingedAt. So two pings are equal only when Document's
 * equals holds and their times also match.
 */
package ch.abacus.android.abaorder.data.ping;

import ch.abacus.android.abaorder.data.document.Document;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Ping document, one per organization, stamped each time the app pings the cloud.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "pingedAt"
})
public class Ping extends Document {

    // The @NotNull constraint is checked only where a javax.validation validator runs; the setter
    // itself accepts null.
    @JsonProperty("pingedAt")
    @NotNull
    private Date pingedAt;

    @JsonProperty("pingedAt")
    public Date getPingedAt() {
        return pingedAt;
    }

    @JsonProperty("pingedAt")
    public void setPingedAt(Date pingedAt) {
        this.pingedAt = pingedAt;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("pingedAt", pingedAt).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(pingedAt).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so null returns false here; subclasses of Ping pass the
        // check.
        if ((other instanceof Ping) == false) {
            return false;
        }
        Ping rhs = ((Ping) other);
        return new EqualsBuilder().appendSuper(super.equals(other)).append(pingedAt, rhs.pingedAt).isEquals();
    }

}
