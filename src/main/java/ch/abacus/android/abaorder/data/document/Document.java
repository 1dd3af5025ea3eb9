/*
 * Abstract Jackson model shared by all document classes here: it overrides the id, type and
 * schema-version accessors of AbstractDocument and maps id to the "_id" property. Subclasses build
 * their equals, hashCode and toString on this class's versions, so every document's identity
 * includes id, type and schema version. Null values, such as a missing schemaVersion, are omitted
 * on write.
 */
package ch.abacus.android.abaorder.data.document;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Base of every stored document: the Couchbase Lite document id, its type and schema version.
 * Couchbase Lite's own properties (_rev, _attachments, ...) and fields of newer schemas are
 * ignored when reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "_id",
        "type",
        "schemaVersion"
})
public abstract class Document extends AbstractDocument {

    @JsonProperty("_id")
    @NotNull
    private String id;

    @JsonProperty("type")
    @NotNull
    private String type;

    // A boxed Integer, so a document without a schema version reads as null instead of 0. Unlike
    // id and type, this field carries no @NotNull.
    @JsonProperty("schemaVersion")
    private Integer schemaVersion;

    @Override
    @JsonProperty("_id")
    public String getId() {
        return id;
    }

    @Override
    @JsonProperty("_id")
    public void setId(String id) {
        this.id = id;
    }

    @Override
    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @Override
    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }

    @Override
    @JsonProperty("schemaVersion")
    public Integer getSchemaVersion() {
        return schemaVersion;
    }

    @Override
    @JsonProperty("schemaVersion")
    public void setSchemaVersion(Integer schemaVersion) {
        this.schemaVersion = schemaVersion;
    }

    @Override
    public String toString() {
        // Lists only this class's three fields and does not call AbstractDocument's toString.
        // hashCode and equals, by contrast, fold in the superclass result.
        return new ToStringBuilder(this).append("id", id).append("type", type).append("schemaVersion", schemaVersion).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(id).append(type).append(schemaVersion).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Document) == false) {
            return false;
        }
        Document rhs = ((Document) other);
        // The instanceof test accepts any Document subclass. Telling subclasses apart is left to
        // the subclasses' own instanceof checks, which run before this method is reached.
        return new EqualsBuilder().appendSuper(super.equals(other)).append(id, rhs.id).append(type, rhs.type).append(schemaVersion, rhs.schemaVersion).isEquals();
    }
}
