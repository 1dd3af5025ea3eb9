/*
 * Carries a lookup result for an amid as a Jackson-mapped value: a flag for whether it exists,
 * plus a mandant string and a server URI. equals, hashCode and toString cover all three fields.
 */
package ch.abacus.android.abaorder.data.organization;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.net.URI;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * What the cloud found for an organization's amid: whether it exists, and then its Abacus server
 * url and mandant.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "exists",
        "mandant",
        "url"
})
public class AmidInfo {

    // A primitive boolean is never null, so NON_NULL never drops it and the JSON always has
    // "exists"; if the input omits it, the value stays false.
    @JsonProperty("exists")
    private boolean exists = false;
    @JsonProperty("mandant")
    private String mandant;
    // Jackson reads this from a JSON string into java.net.URI, so a string that is not a valid URI
    // makes reading fail.
    @JsonProperty("url")
    private URI url;

    @JsonProperty("exists")
    public boolean isExists() {
        return exists;
    }

    @JsonProperty("exists")
    public void setExists(boolean exists) {
        this.exists = exists;
    }

    @JsonProperty("mandant")
    public String getMandant() {
        return mandant;
    }

    @JsonProperty("mandant")
    public void setMandant(String mandant) {
        this.mandant = mandant;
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
        return new ToStringBuilder(this).append("exists", exists).append("mandant", mandant).append("url", url).toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(exists).append(mandant).append(url).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof AmidInfo) == false) {
            return false;
        }
        AmidInfo rhs = ((AmidInfo) other);
        // mandant and url still take part when exists is false, so two results that both say "not
        // found" differ if either carries other values.
        return new EqualsBuilder().append(exists, rhs.exists).append(mandant, rhs.mandant).append(url, rhs.url).isEquals();
    }

}
