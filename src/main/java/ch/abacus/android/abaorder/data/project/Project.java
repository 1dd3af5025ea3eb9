/*
 * Project document made of Document's fields plus a required abacusId and an optional label, read
 * and written as JSON by Jackson with null fields left out. toString, hashCode and equals each
 * call the Document version first and then fold in abacusId and label. Two projects are therefore
 * equal only when the Document part, the id and the label all match. A copy whose label was edited
 * is no longer equal to the original.
 */
package ch.abacus.android.abaorder.data.project;

import ch.abacus.android.abaorder.data.document.Document;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Project document of an organization.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "abacusId",
        "label"
})
public class Project extends Document {

    // Unlike label, abacusId carries @NotNull; label may stay null and is then absent from the
    // JSON.
    @JsonProperty("abacusId")
    @NotNull
    private String abacusId;
    @JsonProperty("label")
    private String label;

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
        return new ToStringBuilder(this).appendSuper(super.toString()).append("abacusId", abacusId).append("label", label).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(abacusId).append(label).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Project) == false) {
            return false;
        }
        Project rhs = ((Project) other);
        // Once appendSuper is given false, EqualsBuilder stays unequal and the later field
        // comparisons cannot change the result.
        return new EqualsBuilder().appendSuper(super.equals(other)).append(abacusId, rhs.abacusId).append(label, rhs.label).isEquals();
    }

}
