/*
 * Jackson-bound model of an ablauf document that adds abacusGroup, abacusId and label to the id,
 * type and schema version kept by the Document base. Null fields are left out when writing.
 * equals, hashCode and toString each first fold in the base class's result, so two instances match
 * only when the base fields and all three own fields match.
 */
package ch.abacus.android.abaorder.data.ablauf;

import ch.abacus.android.abaorder.data.document.Document;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Ablauf (workflow) document of an organization, picked for a sales order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "abacusGroup",
        "abacusId",
        "label"
})
public class Ablauf extends Document {

    @JsonProperty("abacusGroup")
    private String abacusGroup;
    // @NotNull is a Bean Validation constraint that Jackson itself does not check. A document
    // lacking abacusId still deserializes, with this field null, unless a validator is run.
    @JsonProperty("abacusId")
    @NotNull
    private String abacusId;
    @JsonProperty("label")
    private String label;

    @JsonProperty("abacusGroup")
    public String getAbacusGroup() {
        return abacusGroup;
    }

    @JsonProperty("abacusGroup")
    public void setAbacusGroup(String abacusGroup) {
        this.abacusGroup = abacusGroup;
    }

    @JsonProperty("abacusId")
    public String getAbacusId() {
        return abacusId;
    }

    @JsonProperty("abacusId")
    public void setAbacusId(String abacusId) {
        this.abacusId = abacusId;
    }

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
        return new ToStringBuilder(this).appendSuper(super.toString()).append("abacusGroup", abacusGroup).append("abacusId", abacusId).append("label", label).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(abacusGroup).append(abacusId).append(label).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Ablauf) == false) {
            return false;
        }
        Ablauf rhs = ((Ablauf) other);
        // The base comparison of id, type and schema version is passed in first. Once any part
        // differs, the builder skips the remaining field comparisons and the result is false.
        return new EqualsBuilder().appendSuper(super.equals(other)).append(abacusGroup, rhs.abacusGroup).append(abacusId, rhs.abacusId).append(label, rhs.label).isEquals();
    }

}
