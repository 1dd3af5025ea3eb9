/*
 * Holds an order attachment as a Jackson-mapped data object: each field has a matching JSON
 * property, null fields are left out of the output and properties are written in alphabetical
 * order. It implements the base position contract, so it shares unique id, creator, origin and
 * status with other positions, while media type and upload time are its own. equals and hashCode
 * both cover all seven fields, and AttachmentFile derives its file names from the unique id.
 */
package ch.abacus.android.abaorder.data.order.position.attachment;

import ch.abacus.android.abaorder.data.order.Origin;
import ch.abacus.android.abaorder.data.order.position.BasePosition;
import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.user.User;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

import javax.validation.Valid;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * An attachment for the order position.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({"createdAt", "creator", "mediaType", "origin", "status", "uniqueId", "uploadedAt"})
public class Attachment implements BasePosition {

    @JsonProperty("createdAt")
    private Date createdAt;
    // @Valid makes a Bean Validation check of the attachment cascade into the nested user.
    @JsonProperty("creator")
    @JsonPropertyDescription("A representation of an user.")
    @Valid
    private User creator;
    // Stored as given; nothing here checks the value against known media types.
    @JsonProperty("mediaType")
    private String mediaType;
    @JsonProperty("origin")
    @JsonPropertyDescription("A representation of an origin.")
    private Origin origin;
    @JsonProperty("status")
    @JsonPropertyDescription("A representation of a position status.")
    private PositionStatus status;
    // AttachmentFile returns this value unchanged as the file name and prefixes it with thumbnail_
    // for the thumbnail.
    @JsonProperty("uniqueId")
    private String uniqueId;
    @JsonProperty("uploadedAt")
    private Date uploadedAt;

    @JsonProperty("createdAt")
    public Date getCreatedAt() {
        return createdAt;
    }

    @JsonProperty("createdAt")
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @JsonProperty("creator")
    public User getCreator() {
        return creator;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @JsonProperty("creator")
    public void setCreator(User creator) {
        this.creator = creator;
    }

    @JsonProperty("mediaType")
    public String getMediaType() {
        return mediaType;
    }

    @JsonProperty("mediaType")
    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @JsonProperty("origin")
    public Origin getOrigin() {
        return origin;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @JsonProperty("origin")
    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @JsonProperty("status")
    public PositionStatus getStatus() {
        return status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @JsonProperty("status")
    public void setStatus(PositionStatus status) {
        this.status = status;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @JsonProperty("uniqueId")
    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @JsonProperty("uniqueId")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @JsonProperty("uploadedAt")
    public Date getUploadedAt() {
        return uploadedAt;
    }

    @JsonProperty("uploadedAt")
    public void setUploadedAt(Date uploadedAt) {
        this.uploadedAt = uploadedAt;
    }

    // Lists all seven fields by name, with the nested creator rendered through its own toString.
    @Override
    public String toString() {
        return new ToStringBuilder(this)
                .append("createdAt", createdAt)
                .append("creator", creator)
                .append("mediaType", mediaType)
                .append("origin", origin)
                .append("status", status)
                .append("uniqueId", uniqueId)
                .append("uploadedAt", uploadedAt)
                .toString();
    }

    // Uses the same seven fields as equals, so equal attachments hash alike; since every field is
    // mutable, changing one while the object sits in a hash-based collection makes it unfindable
    // there.
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(createdAt)
                .append(creator)
                .append(origin)
                .append(uploadedAt)
                .append(mediaType)
                .append(uniqueId)
                .append(status).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // Also rejects null, since instanceof is false for it; a subclass instance can still pass
        // this check.
        if ((other instanceof Attachment) == false) {
            return false;
        }
        Attachment rhs = ((Attachment) other);
        // Compares each field through its own equals, treating two nulls as equal.
        return new EqualsBuilder()
                .append(createdAt, rhs.createdAt)
                .append(creator, rhs.creator)
                .append(origin, rhs.origin)
                .append(uploadedAt, rhs.uploadedAt)
                .append(mediaType, rhs.mediaType)
                .append(uniqueId, rhs.uniqueId)
                .append(status, rhs.status)
                .isEquals();
    }

}
