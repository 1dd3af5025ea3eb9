/*
 * Models an organization document as a Jackson-mapped bean on top of CrudDocument, carrying its
 * configuration, connection info, amid, status and timestamps. Every property has a plain getter
 * and setter; nulls are dropped when writing, except amidInfo, which is always written. Status
 * converts between Java constants and the lower-case strings stored in JSON through a lookup
 * table. Equality, hash and text form each combine the CrudDocument part from super with this
 * class's ten fields, so both layers take part in every comparison.
 */
package ch.abacus.android.abaorder.data.organization;

import ch.abacus.android.abaorder.data.document.CrudDocument;
import ch.abacus.android.abaorder.data.organization.config.AbacusConfig;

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

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * The listed names come first in the written JSON in this order; any other properties, such as
 * ones from CrudDocument, follow after them.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "abacusConfig",
        "abacusInfo",
        "amid",
        "amidInfo",
        "createdAt",
        "enabled",
        "label",
        "modifiedAt",
        "status",
        "uniqueId"
})
public class Organization extends CrudDocument {

    @JsonProperty("abacusConfig")
    @JsonPropertyDescription("A representation of an abacus config.")
    @Valid
    private AbacusConfig abacusConfig;
    @JsonProperty("abacusInfo")
    @JsonPropertyDescription("A representation of an abacus info.")
    @Valid
    private AbacusInfo abacusInfo;
    @JsonProperty("amid")
    private String amid;
    // ALWAYS overrides the class-wide NON_NULL for this field, so a null amidInfo is written as an
    // explicit JSON null instead of being left out.
    @JsonInclude(JsonInclude.Include.ALWAYS)
    @JsonProperty("amidInfo")
    @JsonPropertyDescription("A representation of an amid info.")
    @Valid
    private AmidInfo amidInfo;
    @JsonProperty("createdAt")
    private Date createdAt;
    // Boolean rather than boolean, so an absent value stays null and is left out of the JSON
    // instead of turning into false.
    @JsonProperty("enabled")
    private Boolean enabled;
    @JsonProperty("label")
    private String label;
    @JsonProperty("modifiedAt")
    private Date modifiedAt;
    @JsonProperty("status")
    private Status status;
    @JsonProperty("uniqueId")
    private String uniqueId;

    @JsonProperty("abacusConfig")
    public AbacusConfig getAbacusConfig() {
        return abacusConfig;
    }

    @JsonProperty("abacusConfig")
    public void setAbacusConfig(AbacusConfig abacusConfig) {
        this.abacusConfig = abacusConfig;
    }

    @JsonProperty("abacusInfo")
    public AbacusInfo getAbacusInfo() {
        return abacusInfo;
    }

    @JsonProperty("abacusInfo")
    public void setAbacusInfo(AbacusInfo abacusInfo) {
        this.abacusInfo = abacusInfo;
    }

    @JsonProperty("amid")
    public String getAmid() {
        return amid;
    }

    @JsonProperty("amid")
    public void setAmid(String amid) {
        this.amid = amid;
    }

    @JsonProperty("amidInfo")
    public AmidInfo getAmidInfo() {
        return amidInfo;
    }

    @JsonProperty("amidInfo")
    public void setAmidInfo(AmidInfo amidInfo) {
        this.amidInfo = amidInfo;
    }

    // createdAt and modifiedAt override accessors declared on a supertype, so code holding that
    // supertype reaches these fields through them.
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

    @JsonProperty("enabled")
    public Boolean getEnabled() {
        return enabled;
    }

    @JsonProperty("enabled")
    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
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
    @JsonProperty("modifiedAt")
    public Date getModifiedAt() {
        return modifiedAt;
    }

    @Override
    @JsonProperty("modifiedAt")
    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    @JsonProperty("status")
    public Status getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(Status status) {
        this.status = status;
    }

    @JsonProperty("uniqueId")
    public String getUniqueId() {
        return uniqueId;
    }

    @JsonProperty("uniqueId")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("abacusConfig", abacusConfig).append("abacusInfo", abacusInfo).append("amid", amid).append("amidInfo", amidInfo).append("createdAt", createdAt).append("enabled", enabled).append("label", label).append("modifiedAt", modifiedAt).append("status", status).append("uniqueId", uniqueId).toString();
    }

    @Override
    public int hashCode() {
        // appendSuper mixes in CrudDocument's hash first, then the ten fields; the field list here
        // must match the one in equals below.
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(abacusInfo).append(createdAt).append(abacusConfig).append(modifiedAt).append(amid).append(label).append(enabled).append(uniqueId).append(amidInfo).append(status).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Organization) == false) {
            return false;
        }
        Organization rhs = ((Organization) other);
        // super.equals(other) must also hold, so two organizations with identical fields here but
        // different CrudDocument state are unequal.
        return new EqualsBuilder().appendSuper(super.equals(other)).append(abacusInfo, rhs.abacusInfo).append(createdAt, rhs.createdAt).append(abacusConfig, rhs.abacusConfig).append(modifiedAt, rhs.modifiedAt).append(amid, rhs.amid).append(label, rhs.label).append(enabled, rhs.enabled).append(uniqueId, rhs.uniqueId).append(amidInfo, rhs.amidInfo).append(status, rhs.status).isEquals();
    }

    // Each constant carries the exact string used in JSON; @JsonValue writes that string and
    // @JsonCreator reads it back through fromValue.
    public enum Status {

        CREATED("created"),
        CONNECTED("connected"),
        DISCONNECTED("disconnected"),
        DELETION_REQUESTED("deletion_requested");
        /**
         * Filled once in the static block after all constants exist, mapping each string to its
         * constant for fromValue.
         */
        private static final Map<String, Status> CONSTANTS = new HashMap<>();

        static {
            for (Status c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        private final String value;

        Status(String value) {
            this.value = value;
        }

        /**
         * Returns the JSON string, not the constant name, so string concatenation shows
         * "connected" rather than "CONNECTED".
         */
        @Override
        public String toString() {
            return this.value;
        }

        @JsonValue
        public String value() {
            return this.value;
        }

        @JsonCreator
        public static Status fromValue(String value) {
            // The lookup is exact and case-sensitive: "deletion_requested" gives
            // DELETION_REQUESTED, while "Connected", an unknown word or null finds nothing and
            // throws IllegalArgumentException, so Jackson fails to read the value.
            Status constant = CONSTANTS.get(value);
            if (constant == null) {
                throw new IllegalArgumentException(value);
            } else {
                return constant;
            }
        }

    }

}
