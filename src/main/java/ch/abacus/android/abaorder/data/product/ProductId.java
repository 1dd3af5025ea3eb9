/*
 * Pairs an article number with a ProductType and maps both to and from JSON with Jackson, omitting
 * null fields on output. It extends no base class, so equals and hashCode rest on these two fields
 * alone. Two ids with the same number and type are equal and hash alike, which makes them usable
 * as keys in hash-based collections.
 */
package ch.abacus.android.abaorder.data.product;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A representation of a productId: the article number and the product type.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "number",
        "type"
})
public class ProductId {

    @JsonProperty("number")
    @NotNull
    private String number;
    @JsonProperty("type")
    @NotNull
    private ProductType type;

    @JsonProperty("number")
    public String getNumber() {
        return number;
    }

    @JsonProperty("number")
    public void setNumber(String number) {
        this.number = number;
    }

    @JsonProperty("type")
    public ProductType getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(ProductType type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("number", number).append("type", type).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields as equals, so equal ids hash alike; changing one method
        // without the other breaks HashMap and HashSet lookups.
        return new HashCodeBuilder().append(number).append(type).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof ProductId) == false) {
            return false;
        }
        ProductId rhs = ((ProductId) other);
        // EqualsBuilder treats two nulls as equal, so two ids with both fields unset compare
        // equal.
        return new EqualsBuilder().append(number, rhs.number).append(type, rhs.type).isEquals();
    }

}
