/*
 * Holds a User and a refresh token string as plain mutable properties, serialized by Jackson with
 * null values left out. Jackson views decide which of the two is written or read when
 * serialization runs under an active view.
 */
package ch.abacus.android.abaorder.data.organization;

import ch.abacus.android.abaorder.data.user.User;
import ch.abacus.android.abaorder.data.view.Views;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyDescription;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.fasterxml.jackson.annotation.JsonView;

import javax.validation.Valid;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "refreshToken",
        "connectedAs"
})
public class AbacusInfo {

    // With an active Jackson view, this property is handled only when the view in use is
    // Views.CurrentVersion or a subtype of it; refreshToken below is tied to Views.Version
    // instead, so one view can expose one field and not the other.
    @JsonProperty("connectedAs")
    @JsonPropertyDescription("A representation of an user.")
    @JsonView(Views.CurrentVersion.class)
    @Valid
    private User connectedAs;
    @JsonProperty("refreshToken")
    @JsonView(Views.Version.class)
    private String refreshToken;

    @JsonProperty("refreshToken")
    public String getRefreshToken() {
        return refreshToken;
    }

    @JsonProperty("refreshToken")
    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    @JsonProperty("connectedAs")
    public User getConnectedAs() {
        return connectedAs;
    }

    @JsonProperty("connectedAs")
    public void setConnectedAs(User connectedAs) {
        this.connectedAs = connectedAs;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("refreshToken", refreshToken).append("connectedAs", connectedAs).toString();
    }

    @Override
    public int hashCode() {
        // Both fields feed the hash and the equality check, so two infos with the same user and
        // token are equal; an instance with both fields null, as OrganizationCreator makes, equals
        // any other empty one.
        return new HashCodeBuilder().append(connectedAs).append(refreshToken).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof AbacusInfo) == false) {
            return false;
        }
        AbacusInfo rhs = ((AbacusInfo) other);
        return new EqualsBuilder().append(connectedAs, rhs.connectedAs).append(refreshToken, rhs.refreshToken).isEquals();
    }

}
