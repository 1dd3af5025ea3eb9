/*
 * Holds one comment on an order as a Jackson-mapped value, with each field read and written under
 * its JSON name in the declared property order. equals, hashCode and toString all cover the same
 * five fields. Bean validation requires the unique id and also checks the creator's own
 * constraints.
 */
package ch.abacus.android.abaorder.data.order;

import ch.abacus.android.abaorder.data.user.User;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.Date;

import javax.validation.Valid;
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A comment a user wrote on an order.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "createdAt",
        "creator",
        "text",
        "title",
        "uniqueId"
})
public class Comment {

    @JsonProperty("createdAt")
    private Date createdAt;
    // @Valid makes a validator also check the constraints declared inside User; without it, only
    // this field's own annotations would count.
    @JsonProperty("creator")
    @JsonPropertyDescription("A representation of an user.")
    @Valid
    private User creator;
    @JsonProperty("text")
    private String text;
    @JsonProperty("title")
    private String title;
    // @NotNull is checked only when a javax.validation Validator runs on this object; the setter
    // and Jackson still accept a missing or null id.
    @JsonProperty("uniqueId")
    @NotNull
    private String uniqueId;

    @JsonProperty("createdAt")
    public Date getCreatedAt() {
        return createdAt;
    }

    @JsonProperty("createdAt")
    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    @JsonProperty("creator")
    public User getCreator() {
        return creator;
    }

    @JsonProperty("creator")
    public void setCreator(User creator) {
        this.creator = creator;
    }

    @JsonProperty("text")
    public String getText() {
        return text;
    }

    @JsonProperty("text")
    public void setText(String text) {
        this.text = text;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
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
        return new ToStringBuilder(this).append("createdAt", createdAt).append("creator", creator).append("text", text).append("title", title).append("uniqueId", uniqueId).toString();
    }

    @Override
    public int hashCode() {
        // Built from the same fields as equals, so equal comments hash alike; changing a field
        // after a Comment goes into a HashSet, or is used as a HashMap key, leaves it under its
        // old hash.
        return new HashCodeBuilder().append(createdAt).append(creator).append(text).append(title).append(uniqueId).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false before any cast.
        if ((other instanceof Comment) == false) {
            return false;
        }
        Comment rhs = ((Comment) other);
        // Each pair is compared with null-aware equals, so two comments whose fields are all null
        // are equal; createdAt compares through Date.equals, that is, to the same millisecond.
        return new EqualsBuilder().append(createdAt, rhs.createdAt).append(creator, rhs.creator).append(text, rhs.text).append(title, rhs.title).append(uniqueId, rhs.uniqueId).isEquals();
    }

}
