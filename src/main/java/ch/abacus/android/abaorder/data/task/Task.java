/*
 * Describes a task document that Jackson maps to and from JSON, with timestamps, a required
 * operation and organization, and an optional order reference. NON_NULL drops null fields, so a
 * task with no order has no "order" key at all. The property order fixes the field sequence in the
 * JSON output. equals, hashCode and toString include the superclass state as well as these five
 * fields. The nested enum maps operations to and from their lowercase wire strings.
 */
package ch.abacus.android.abaorder.data.task;

import ch.abacus.android.abaorder.data.document.CrudDocument;
import ch.abacus.android.abaorder.data.organization.OrganizationReference;
import ch.abacus.android.abaorder.data.uniqueid.UniqueId;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Description of the task documents.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "createdAt",
        "modifiedAt",
        "operation",
        "organization",
        "order"
})
public class Task extends CrudDocument {

    // @NotNull is a Bean Validation rule that applies only when a validator runs; Jackson itself
    // accepts a missing value and leaves the field null.
    @JsonProperty("createdAt")
    @NotNull
    private Date createdAt;

    @JsonProperty("modifiedAt")
    @NotNull
    private Date modifiedAt;

    @JsonProperty("operation")
    @NotNull
    private Task.Operation operation;

    // This field has no @NotNull, so a task may lack an order; @Valid passes validation down into
    // the UniqueId when one is present.
    @JsonProperty("order")
    @JsonPropertyDescription("A representation of a unique id.")
    @Valid
    private UniqueId order;

    // Required, and @Valid checks the nested reference as well.
    @JsonProperty("organization")
    @JsonPropertyDescription("A representation of an organization reference.")
    @Valid
    @NotNull
    private OrganizationReference organization;

    // Overrides the CrudDocument accessors so this class holds the timestamp fields and controls
    // their JSON names.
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
    @JsonProperty("modifiedAt")
    public Date getModifiedAt() {
        return modifiedAt;
    }

    @Override
    @JsonProperty("modifiedAt")
    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    @JsonProperty("operation")
    public Task.Operation getOperation() {
        return operation;
    }

    @JsonProperty("operation")
    public void setOperation(Task.Operation operation) {
        this.operation = operation;
    }

    @JsonProperty("organization")
    public OrganizationReference getOrganization() {
        return organization;
    }

    @JsonProperty("organization")
    public void setOrganization(OrganizationReference organization) {
        this.organization = organization;
    }

    @JsonProperty("order")
    public UniqueId getOrder() {
        return order;
    }

    @JsonProperty("order")
    public void setOrder(UniqueId order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString())
                .append("createdAt", createdAt)
                .append("modifiedAt", modifiedAt)
                .append("operation", operation)
                .append("organization", organization)
                .append("order", order)
                .toString();
    }

    @Override
    public int hashCode() {
        // hashCode and equals use the same five fields plus the superclass result, so equal tasks
        // always give equal hashes; append order differs from the JSON order, but the two methods
        // match each other.
        return new HashCodeBuilder().appendSuper(super.hashCode())
                .append(createdAt)
                .append(operation)
                .append(modifiedAt)
                .append(organization)
                .append(order)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        // Returns false for null and for any object that is not a Task, before the cast below.
        if (!(obj instanceof Task)) {
            return false;
        }


        Task rhs = (Task)obj;
        // Superclass equality must also hold, so two tasks with the same fields but different
        // base-document state are not equal.
        return new EqualsBuilder().appendSuper(super.equals(obj))
                .append(createdAt, rhs.createdAt)
                .append(operation, rhs.operation)
                .append(modifiedAt, rhs.modifiedAt)
                .append(organization, rhs.organization)
                .append(order, rhs.order)
                .isEquals();
    }

    /**
     * Enum for the operation field.
     */
    public enum Operation {

        REFRESH_CATALOGS("refresh_catalogs"),
        REFRESH_ORDERS("refresh_orders"),
        RESOLVE_AMID("resolve_amid"),
        UPLOAD_ORDER("upload_order");

        /**
         * Maps wire strings to constants; the static block fills it once, after all constants
         * exist.
         */
        private final static Map<String, Task.Operation> CONSTANTS = new HashMap<>();

        static {
            for (Task.Operation c: values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private final String value;

        Operation(String value) {
            this.value = value;
        }

        /**
         * Returns the wire string instead of the constant name, so ids built from
         * operation.toString(), as in TaskId, contain for example "upload_order".
         */
        @Override
        public String toString() {
            return this.value;
        }

        /**
         * Serializes a constant as its wire string, for example UPLOAD_ORDER becomes
         * "upload_order".
         */
        @JsonValue
        public String value() {
            return this.value;
        }

        /**
         * Jackson uses this to deserialize. The lookup is exact and case-sensitive, so
         * "refresh_orders" gives REFRESH_ORDERS, while "REFRESH_ORDERS", an unknown string or null
         * finds nothing and throws IllegalArgumentException with the input as its message.
         */
        @JsonCreator
        public static Task.Operation fromValue(String value) {
            Task.Operation constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
