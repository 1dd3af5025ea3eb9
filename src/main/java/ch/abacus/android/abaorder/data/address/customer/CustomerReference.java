/*
 * Holds the customer address a reference points at as an abacusId plus a label, exposed through
 * the AbacusAddressReference accessors. Null properties are dropped from the written JSON. equals
 * demands the same class and then compares both fields with null-safe equality. Two customer
 * references with the same id and null labels are equal, while a betreiber or standort reference
 * with identical values is not.
 */
package ch.abacus.android.abaorder.data.address.customer;

import ch.abacus.android.abaorder.data.address.AbacusAddressReference;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Reference from an order to its customer address: the Abacus id and the label.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "abacusId",
        "label"
})
public class CustomerReference implements AbacusAddressReference {

    // Nothing here rejects a null id at runtime. The annotation takes effect only when a Bean
    // Validation validator checks the object.
    @JsonProperty("abacusId")
    @NotNull
    private String abacusId;
    @JsonProperty("label")
    private String label;

    @Override
    @JsonProperty("abacusId")
    public String getAbacusId() {
        return abacusId;
    }

    @Override
    @JsonProperty("abacusId")
    public void setAbacusId(String abacusId) {
        this.abacusId = abacusId;
    }

    @Override
    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @Override
    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("abacusId", abacusId).append("label", label).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(abacusId).append(label).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // The class check comes first, so a different AbacusAddressReference implementation stops
        // the comparison here, before any field is read.
        if ((other instanceof CustomerReference) == false) {
            return false;
        }
        CustomerReference rhs = ((CustomerReference) other);
        return new EqualsBuilder().append(abacusId, rhs.abacusId).append(label, rhs.label).isEquals();
    }

}
