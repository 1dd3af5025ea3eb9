/*
 * Jackson-mapped value holding the scheduled date of a single feature entry in a feature set.
 * Equality, hash code and string form all rest on that one date. So two entries with the same date
 * count as equal, and so do two entries without a date. This lets FeatureManager compare whole
 * feature maps entry by entry.
 */
package ch.abacus.android.abaorder.data.configuration;

import ch.abacus.android.abaorder.data.view.Views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A null date is left out when serialised, and the field is tagged with the Views.Version JSON
 * view.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "scheduledAt"
})
public class FeatureInformation {

    @JsonProperty("scheduledAt")
    @JsonView(Views.Version.class)
    private Date scheduledAt;

    /**
     * the due date for the specified feature
     * @return The scheduledAt
     */
    @JsonProperty("scheduledAt")
    public Date getScheduledAt() {
        return scheduledAt;
    }

    /**
     *
     * @param scheduledAt
     *     the date at which the given feature is introduced.
     */
    @JsonProperty("scheduledAt")
    public void setScheduledAt(Date scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).
                append("scheduledAt", scheduledAt).
                toString();
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder().
                append(scheduledAt).
                toHashCode();
    }

    // Uses instanceof rather than an exact class check, so a subclass instance with the same date
    // compares equal. A null argument fails instanceof and returns false.
    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof FeatureInformation) == false) {
            return false;
        }
        FeatureInformation  rhs = ((FeatureInformation) other);
        return new EqualsBuilder().
                append(scheduledAt, rhs.scheduledAt).
                isEquals();
    }

}
