/*
 * Holds one material line of an order as a mutable bean that Jackson maps to and from JSON and
 * that bean validation checks. Each field has a getter and setter annotated with the same JSON
 * property name. All accessors except quantityOrdered's carry @Override, so code written against
 * Position can read and write them without knowing the concrete type. MaterialBuilder fills an
 * instance at creation, and MaterialPositionFactory makes a new one holding only the unique id and
 * a DELETED status. Equality, hashing and the text form each cover all sixteen fields.
 */
package ch.abacus.android.abaorder.data.order.position.material;

import ch.abacus.android.abaorder.data.order.Origin;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.QuantityType;
import ch.abacus.android.abaorder.data.product.ProductReference;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;
import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.data.view.Views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonView;

import java.util.Date;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Null fields are left out of the written JSON, and the listed order fixes the key order;
 * quantityOrdered comes before quantity.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"batchNumber", "createdAt", "creator", "deliverAt", "deliveredAt", "origin", "positionDescription1", "positionDescription2", "product", "quantityOrdered", "quantity", "quantityType", "serialNumber", "object", "status", "uniqueId"})
public class Material implements Position {

    // Stored as given; nothing here ties it to the product's batch flag.
    @JsonProperty("batchNumber")
    private String batchNumber;
    // Set by PositionBuilder's constructor to the time the builder was made, not the time build()
    // ran.
    @JsonProperty("createdAt")
    private Date createdAt;
    // @Valid makes validation descend into the user's own constraints; PositionBuilder.build()
    // puts the organization's connected user here.
    @JsonProperty("creator")
    @JsonPropertyDescription("A representation of an user.")
    @Valid
    private User creator;
    // The planned date and the actual date below are filled only through setters, never by
    // build().
    @JsonProperty("deliverAt")
    private Date deliverAt;
    @JsonProperty("deliveredAt")
    private Date deliveredAt;
    // @NotNull means validation rejects a material without an origin; build() sets CLIENT.
    @JsonProperty("origin")
    @JsonPropertyDescription("A representation of an origin.")
    @NotNull
    private Origin origin;
    @JsonProperty("positionDescription1")
    private String positionDescription1;
    @JsonProperty("positionDescription2")
    private String positionDescription2;
    // Built by PositionBuilder.setProduct from a Product's article number, type, search name and
    // batch and serial flags.
    @JsonProperty("product")
    @JsonPropertyDescription("A representation of a product reference.")
    @Valid
    private ProductReference product;
    // Kept as text with no numeric check here. It belongs to the CurrentVersion view, so
    // serializing with the PreviousVersion view leaves it out.
    @JsonProperty("quantity")
    @JsonView(Views.CurrentVersion.class)
    private String quantity;
    // Belongs to the PreviousVersion view. MaterialBuilder keeps it equal to quantity, so
    // setQuantity("3") on the builder stores "3" in both, and either view writes the same amount.
    @JsonProperty("quantityOrdered")
    @JsonView(Views.PreviousVersion.class)
    private String quantityOrdered;
    // setProduct sets only its label, taken from the product's quantity type.
    @JsonProperty("quantityType")
    @Valid
    private QuantityType quantityType;
    @JsonProperty("serialNumber")
    private String serialNumber;
    // Written under the JSON key object; @Valid runs validation on the service object in turn.
    @JsonProperty("object")
    @JsonPropertyDescription("A representation of a service object reference.")
    @Valid
    private ServiceObject object;
    // @NotNull; CREATED after build(), DELETED on instances made by MaterialPositionFactory.
    @JsonProperty("status")
    @JsonPropertyDescription("A representation of a position status.")
    @NotNull
    private PositionStatus status;
    // @NotNull; build() sets a random UUID string. It is the only value besides status that the
    // factory copies, so the deleted marker keeps the original's id.
    @JsonProperty("uniqueId")
    @NotNull
    private String uniqueId;

    @Override
    @JsonProperty("batchNumber")
    public String getBatchNumber() {
        return batchNumber;
    }

    @Override
    @JsonProperty("batchNumber")
    public void setBatchNumber(String batchNumber) {
        this.batchNumber = batchNumber;
    }

    @Override
    @JsonProperty("createdAt")
    public Date getCreatedAt() {
        return createdAt;
    }

    @Override
    @JsonProperty("createdAt")
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    @JsonProperty("creator")
    public User getCreator() {
        return creator;
    }

    @Override
    @JsonProperty("creator")
    public void setCreator(User creator) {
        this.creator = creator;
    }

    @Override
    @JsonProperty("deliverAt")
    public Date getDeliverAt() {
        return deliverAt;
    }

    @Override
    @JsonProperty("deliverAt")
    public void setDeliverAt(Date deliverAt) {
        this.deliverAt = deliverAt;
    }

    @Override
    @JsonProperty("deliveredAt")
    public Date getDeliveredAt() {
        return deliveredAt;
    }

    @Override
    @JsonProperty("deliveredAt")
    public void setDeliveredAt(Date deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    @Override
    @JsonProperty("origin")
    public Origin getOrigin() {
        return origin;
    }

    @Override
    @JsonProperty("origin")
    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    @Override
    @JsonProperty("positionDescription1")
    public String getPositionDescription1() {
        return positionDescription1;
    }

    @Override
    @JsonProperty("positionDescription1")
    public void setPositionDescription1(String positionDescription1) {
        this.positionDescription1 = positionDescription1;
    }

    @Override
    @JsonProperty("positionDescription2")
    public String getPositionDescription2() {
        return positionDescription2;
    }

    @Override
    @JsonProperty("positionDescription2")
    public void setPositionDescription2(String positionDescription2) {
        this.positionDescription2 = positionDescription2;
    }

    @Override
    @JsonProperty("product")
    public ProductReference getProduct() {
        return product;
    }

    @Override
    @JsonProperty("product")
    public void setProduct(ProductReference product) {
        this.product = product;
    }

    @JsonProperty("quantityOrdered")
    public String getQuantityOrdered() {
        return quantityOrdered;
    }

    @JsonProperty("quantityOrdered")
    public void setQuantityOrdered(String quantityOrdered) {
        this.quantityOrdered = quantityOrdered;
    }

    @Override
    @JsonProperty("quantity")
    public String getQuantity() {
        return quantity;
    }

    @Override
    @JsonProperty("quantity")
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    @Override
    @JsonProperty("quantityType")
    public QuantityType getQuantityType() {
        return quantityType;
    }

    @Override
    @JsonProperty("quantityType")
    public void setQuantityType(QuantityType quantityType) {
        this.quantityType = quantityType;
    }

    @Override
    @JsonProperty("serialNumber")
    public String getSerialNumber() {
        return serialNumber;
    }

    @Override
    @JsonProperty("serialNumber")
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    @JsonProperty("object")
    public ServiceObject getObject() {
        return object;
    }

    @Override
    @JsonProperty("object")
    public void setObject(ServiceObject object) {
        this.object = object;
    }

    @Override
    @JsonProperty("status")
    public PositionStatus getStatus() {
        return status;
    }

    @Override
    @JsonProperty("status")
    public void setStatus(PositionStatus status) {
        this.status = status;
    }

    @Override
    @JsonProperty("uniqueId")
    public String getUniqueId() {
        return uniqueId;
    }

    @Override
    @JsonProperty("uniqueId")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        // Appends every field by name; nested objects such as creator and product contribute their
        // own toString output.
        return new ToStringBuilder(this).append("batchNumber", batchNumber).append("createdAt", createdAt).append("creator", creator).append("deliverAt", deliverAt).append("deliveredAt", deliveredAt).append("origin", origin).append("positionDescription1", positionDescription1).append("positionDescription2", positionDescription2).append("product", product).append("quantityOrdered", quantityOrdered).append("quantity", quantity).append("quantityType", quantityType).append("serialNumber", serialNumber).append("object", object).append("status", status).append("uniqueId", uniqueId).toString();
    }

    @Override
    public int hashCode() {
        // Built from all sixteen fields, the same set equals compares, so equal objects hash
        // alike. Every field is mutable, so changing one after the object is put in a hash-based
        // collection leaves it filed under its old hash.
        return new HashCodeBuilder().append(quantityType).append(creator).append(product).append(quantity).append(serialNumber).append(origin).append(positionDescription2).append(positionDescription1).append(quantityOrdered).append(deliveredAt).append(createdAt).append(deliverAt).append(uniqueId).append(batchNumber).append(object).append(status).toHashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Uses instanceof rather than a class match, so a subclass of Material passes this test
        // and is then compared on these fields.
        if (!(o instanceof Material)) {
            return false;
        }
        final Material rhs = ((Material) o);
        // Compares field by field, with each pair null-safe. A DELETED marker from the factory
        // differs from its source, because only uniqueId matches.
        return new EqualsBuilder().append(quantityType, rhs.quantityType).append(creator, rhs.creator).append(product, rhs.product).append(quantity, rhs.quantity).append(serialNumber, rhs.serialNumber).append(origin, rhs.origin).append(positionDescription2, rhs.positionDescription2).append(positionDescription1, rhs.positionDescription1).append(quantityOrdered, rhs.quantityOrdered).append(deliveredAt, rhs.deliveredAt).append(createdAt, rhs.createdAt).append(deliverAt, rhs.deliverAt).append(uniqueId, rhs.uniqueId).append(batchNumber, rhs.batchNumber).append(object, rhs.object).append(status, rhs.status).isEquals();
    }

}
