/*
 * Holds one document entry of an order as a Jackson-mapped value with a label, a media type and a
 * required unique id. Null fields are left out when writing, and equals, hashCode and toString
 * cover all three fields.
 */
package ch.abacus.android.abaorder.data.order;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A document the server attached to an order (a report, a picture, a PDF); the file itself is
 * an attachment of the order's Couchbase Lite document, named by the unique id.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "label",
        "mediaType",
        "uniqueId"
})
public class Document {

    @JsonProperty("label")
    private String label;
    // Kept as a plain string; nothing here checks it against media type syntax.
    @JsonProperty("mediaType")
    private String mediaType;
    // Required only under bean validation; the setter and Jackson accept null.
    @JsonProperty("uniqueId")
    @NotNull
    private String uniqueId;

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty("mediaType")
    public String getMediaType() {
        return mediaType;
    }

    @JsonProperty("mediaType")
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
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
        return new ToStringBuilder(this).append("label", label).append("mediaType", mediaType).append("uniqueId", uniqueId).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(label).append(mediaType).append(uniqueId).toHashCode();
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
        // All three fields take part, so two entries with the same unique id but different labels
        // are not equal; compare getUniqueId() to match entries by id alone.
        return new EqualsBuilder().append(label, rhs.label).append(mediaType, rhs.mediaType).append(uniqueId, rhs.uniqueId).isEquals();
    }

}
