/*
 * Jackson-bound configuration document whose only own property is features; everything else comes
 * from the Document base. Equality and hashing combine the base result with the Features object's
 * own equals and hashCode, so two configurations match only if their features also compare equal.
 */
package ch.abacus.android.abaorder.data.configuration;

import ch.abacus.android.abaorder.data.document.Document;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Cloud configuration document: the features the cloud announces, requires and supports.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "features"
})
public class Configuration extends Document {

    // @Valid makes a Bean Validation pass descend into the Features object and check its
    // constraints. @NotNull rejects a missing features property only in that pass, since Jackson
    // alone leaves the field null.
    @JsonProperty("features")
    @JsonPropertyDescription("A representation of the features.")
    @Valid
    @NotNull
    private Features features;

    // Returns the held Features instance, or null if the JSON had no features property.
    @JsonProperty("features")
    public Features getFeatures() {
        return features;
    }

    @JsonProperty("features")
    public void setFeatures(Features features) {
        this.features = features;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("features", features).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(features).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Configuration) == false) {
            return false;
        }
        Configuration rhs = ((Configuration) other);
        return new EqualsBuilder().appendSuper(super.equals(other)).append(features, rhs.features).isEquals();
    }

}
