/*
 * Open-ended map from feature keys to FeatureInformation. With no declared properties, Jackson
 * hands every JSON property to setAdditionalProperty on reading and writes each map entry back as
 * a top-level property through the any-getter. Equality and hashing are those of the map, so the
 * order of insertion does not matter.
 */
package ch.abacus.android.abaorder.data.configuration;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * feature set
 * <p>
 * A set of features: each JSON property is a feature key (such as "schema-version:order:2") and
 * its value the feature's information.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class FeatureSet {

    private Map<String, FeatureInformation> additionalProperties = new HashMap<>();

    @JsonAnyGetter
    public Map<String, FeatureInformation> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, FeatureInformation value) {
        // A repeated key replaces the earlier value, so when a JSON object holds the same property
        // twice, the last occurrence wins.
        this.additionalProperties.put(name, value);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("additionalProperties", additionalProperties).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(additionalProperties).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof FeatureSet) == false) {
            return false;
        }
        FeatureSet rhs = ((FeatureSet) other);
        return new EqualsBuilder().append(additionalProperties, rhs.additionalProperties).isEquals();
    }

}
