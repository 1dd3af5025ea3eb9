/*
 * Jackson-bound catalog document that extends Document with build and expiry timestamps, a file
 * size, a label, a unique id and a download URI. Null fields are omitted when writing. equals,
 * hashCode and toString fold in the base document's result before handling the six own fields, so
 * two catalogs are equal only if their id, type and schema version also match.
 */
package ch.abacus.android.abaorder.data.catalog;

import ch.abacus.android.abaorder.data.document.Document;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URI;
import java.util.Date;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Catalog document: a product catalog file the app downloads from url and keeps until expireAt.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "builtAt",
        "expireAt",
        "fileSize",
        "label",
        "uniqueId",
        "url"
})
public class Catalog extends Document {

    @JsonProperty("builtAt")
    private Date builtAt;
    @JsonProperty("expireAt")
    private Date expireAt;
    // A boxed Long, so a catalog without a size reads as null rather than 0. With NON_NULL
    // inclusion it is then left out of the written JSON.
    @JsonProperty("fileSize")
    private Long fileSize;
    @JsonProperty("label")
    private String label;
    @JsonProperty("uniqueId")
    @NotNull
    private String uniqueId;
    // Jackson builds the URI from the JSON string, and a string that is not a valid URI makes
    // deserialization fail. Like the one on uniqueId, @NotNull is checked only by a Bean
    // Validation pass.
    @JsonProperty("url")
    @NotNull
    private URI url;

    @JsonProperty("builtAt")
    public Date getBuiltAt() {
        return builtAt;
    }

    @JsonProperty("builtAt")
    public void setBuiltAt(Date builtAt) {
        this.builtAt = builtAt;
    }

    @JsonProperty("expireAt")
    public Date getExpireAt() {
        // Returns the stored Date instance itself, so mutating the returned object also changes
        // this catalog and its hash code.
        return expireAt;
    }

    @JsonProperty("expireAt")
    public void setExpireAt(Date expireAt) {
        this.expireAt = expireAt;
    }

    @JsonProperty("fileSize")
    public Long getFileSize() {
        return fileSize;
    }

    @JsonProperty("fileSize")
    public void setFileSize(Long fileSize) {
        this.fileSize = fileSize;
    }

    @JsonProperty("label")
    public String getLabel() {
        return label;
    }

    @JsonProperty("label")
    public void setLabel(String label) {
        this.label = label;
    }

    @JsonProperty("uniqueId")
    public String getUniqueId() {
        return uniqueId;
    }

    @JsonProperty("uniqueId")
    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @JsonProperty("url")
    public URI getUrl() {
        return url;
    }

    @JsonProperty("url")
    public void setUrl(URI url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).appendSuper(super.toString()).append("builtAt", builtAt).append("expireAt", expireAt).append("fileSize", fileSize).append("label", label).append("uniqueId", uniqueId).append("url", url).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().appendSuper(super.hashCode()).append(builtAt).append(expireAt).append(fileSize).append(label).append(uniqueId).append(url).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof Catalog) == false) {
            return false;
        }
        Catalog rhs = ((Catalog) other);
        // Dates compare by their millisecond value through Date.equals. The base comparison runs
        // first, and a mismatch there decides the result.
        return new EqualsBuilder().appendSuper(super.equals(other)).append(builtAt, rhs.builtAt).append(expireAt, rhs.expireAt).append(fileSize, rhs.fileSize).append(label, rhs.label).append(uniqueId, rhs.uniqueId).append(url, rhs.url).isEquals();
    }

}
