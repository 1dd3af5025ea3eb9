/*
 * Wraps the unit label of a position's quantity as a Jackson-mapped value with a single label
 * field; equality, hashing and toString all go by that label alone.
 */
package ch.abacus.android.abaorder.data.order.position;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The unit of a position's quantity, such as "h" or "Stk".
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "label"
})
public class QuantityType {

    // Null by default; a null label is left out of the JSON, giving {}.
    @JsonProperty("label")
    private String label;

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("label", label).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(label).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof QuantityType) == false) {
            return false;
        }
        QuantityType rhs = ((QuantityType) other);
        // Two instances with the same label are equal, and two with null labels are also equal;
        // case matters, so "h" and "H" differ.
        return new EqualsBuilder().append(label, rhs.label).isEquals();
    }

}
