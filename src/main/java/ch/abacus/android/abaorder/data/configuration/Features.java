package ch.abacus.android.abaorder.data.configuration;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Holds the three feature sets of a configuration; each is required by the schema.
 */
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "announced",
        "required",
        "supported"
})
public class Features {

    // @Valid and @NotNull take effect only when a bean validator runs; Jackson does not enforce
    // them, so a parsed document can still leave these null.
    @JsonProperty("announced")
    @Valid
    @NotNull
    private FeatureSet announced;
    @JsonProperty("required")
    @Valid
    @NotNull
    private FeatureSet required;
    @JsonProperty("supported")
    @Valid
    @NotNull
    private FeatureSet supported;

    /**
     * feature set
     * <p>
     * contains a set of features that will be implemented in the place the feature is still not implemented.
     * The <b>scheduledAt</b> value define an estimated implementation due date.
     * It can be used by the APP in order to inform the user about upcoming app features
     * <p>
     * (Required)
     *
     * @return The announced
     */
    @JsonProperty("announced")
    public FeatureSet getAnnounced() {
        return announced;
    }

    /**
     * feature set
     * <p>
     * contains a set of features that will be implemented in the place the feature is still not implemented.
     * The <b>scheduledAt</b> value define an estimated implementation due date.
     * It can be used by the APP in order to inform the user about upcoming app features
     * <p>
     * (Required)
     *
     * @param announced
     *     The announced
     */
    @JsonProperty("announced")
    public void setAnnounced(FeatureSet announced) {
        this.announced = announced;
    }

    /**
     * feature set
     * <p>
     * contains a set of features the APP needs to support in order to provide cloud compatible functionality.
     * The document id property of a feature document contains the concrete feature identifier if applicable.
     * <p>
     * (Required)
     *
     * @return The required
     */
    @JsonProperty("required")
    public FeatureSet getRequired() {
        return required;
    }

    /**
     * feature set
     * <p>
     * contains a set of features the APP needs to support in order to provide cloud compatible functionality.
     * The document id property of a feature document contains the concrete feature identifier if applicable.
     * <p>
     * (Required)
     *
     * @param required
     *     The required
     */
    @JsonProperty("required")
    public void setRequired(FeatureSet required) {
        this.required = required;
    }

    /**
     * feature set
     * <p>
     * contains a set of features the APP can provide also combined with information about the version up to the app can support that feature.
     * <p>
     * (Required)
     *
     * @return The supported
     */
    @JsonProperty("supported")
    public FeatureSet getSupported() {
        return supported;
    }

    /**
     * feature set
     * <p>
     * contains a set of features the APP can provide also combined with information about the version up to the app can support that feature.
     * <p>
     * (Required)
     *
     * @param supported
     *     The supported
     */
    @JsonProperty("supported")
    public void setSupported(FeatureSet supported) {
        this.supported = supported;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).
                append("announced", announced).
                append("required", required).
                append("supported", supported).
                toString();
    }


    @Override
    public int hashCode() {
        // Equality and hash include all three sets, so any difference in announced, required or
        // supported makes two Features unequal.
        return new HashCodeBuilder().
                append(announced).
                append(required).
                append(supported).
                toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Features) == false) {
            return false;
        }
        Features  rhs = ((Features) other);
        return new EqualsBuilder().
                append(announced, rhs.announced).
                append(required, rhs.required).
                append(supported, rhs.supported).
                isEquals();
    }


}
