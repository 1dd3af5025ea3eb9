/*
 * Jackson-mapped reference to a product, holding its ProductId, a label, and whether the product
 * uses batch or serial numbers. Null fields are left out when the object is written. The two
 * boolean flags are written only when no view is active or the active view is Views.CurrentVersion
 * or a subclass of it. equals and hashCode compare all four fields, so two references with the
 * same ProductId but different labels are not equal.
 */
package ch.abacus.android.abaorder.data.product;

import ch.abacus.android.abaorder.data.view.Views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonView;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "abacusId",
        "hasBatchNumber",
        "hasSerialNumber",
        "label"
})
public class ProductReference {

    // @Valid makes a bean validator also check the constraints inside ProductId; @NotNull takes
    // effect only when such a validator runs.
    @JsonProperty("abacusId")
    @JsonPropertyDescription("A representation of a productId.")
    @Valid
    @NotNull
    private ProductId abacusId;
    // Defaults to false, so JSON that lacks this flag reads as having no batch number; the serial
    // number flag below behaves the same way.
    @JsonProperty("hasBatchNumber")
    @JsonView(Views.CurrentVersion.class)
    private boolean hasBatchNumber = false;
    @JsonProperty("hasSerialNumber")
    @JsonView(Views.CurrentVersion.class)
    private boolean hasSerialNumber = false;
    // @NotNull is checked only by bean validation; the setter accepts null.
    @JsonProperty("label")
    @NotNull
    private String label;

    /**
     * @return The abacusId
     */
    @JsonProperty("abacusId")
    public ProductId getAbacusId() {
        return abacusId;
    }

    /**
     * @param abacusId The abacusId
     */
    @JsonProperty("abacusId")
    public void setAbacusId(ProductId abacusId) {
        this.abacusId = abacusId;
    }

    /**
     * @return The hasBatchNumber
     */
    @JsonProperty("hasBatchNumber")
    public boolean isHasBatchNumber() {
        return hasBatchNumber;
    }

    /**
     * @param hasBatchNumber The hasBatchNumber
     */
    @JsonProperty("hasBatchNumber")
    public void setHasBatchNumber(boolean hasBatchNumber) {
        this.hasBatchNumber = hasBatchNumber;
    }

    /**
     * @return The hasSerialNumber
     */
    @JsonProperty("hasSerialNumber")
    public boolean isHasSerialNumber() {
        return hasSerialNumber;
    }

    /**
     * @param hasSerialNumber The hasSerialNumber
     */
    @JsonProperty("hasSerialNumber")
    public void setHasSerialNumber(boolean hasSerialNumber) {
        this.hasSerialNumber = hasSerialNumber;
    }

    /**
     * @return The label
     */
    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    /**
     * @param label The label
     */
    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("abacusId", abacusId).append("hasBatchNumber", hasBatchNumber).append("hasSerialNumber", hasSerialNumber).append("label", label).toString();
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal references always share a hash code, even
        // though the append order differs.
        return new HashCodeBuilder().append(abacusId).append(hasBatchNumber).append(label).append(hasSerialNumber).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Also false for null, because instanceof is false for null; instances of subclasses pass
        // this check.
        if ((other instanceof ProductReference) == false) {
            return false;
        }
        ProductReference rhs = ((ProductReference) other);
        return new EqualsBuilder().append(abacusId, rhs.abacusId).append(hasBatchNumber, rhs.hasBatchNumber).append(label, rhs.label).append(hasSerialNumber, rhs.hasSerialNumber).isEquals();
    }
}
