/*
 * Identifies a user by full name, login name and a required GUID, serialized by Jackson with null
 * fields omitted. equals and hashCode use these three fields and nothing else. Approver inherits
 * both methods unchanged, so its time and reason never affect equality or hashing.
 */
package ch.abacus.android.abaorder.data.user;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * A representation of an user.
 * Equality compares only these fields and accepts subclasses, so a plain User equals an Approver
 * of the same person; UserCollections relies on that.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "fullName",
        "user",
        "userGuid"
})
public class User {

    @JsonProperty("fullName")
    private String fullName;
    @JsonProperty("user")
    private String user;
    // userGuid is the only field marked @NotNull; fullName and user may be absent, and in equals
    // two nulls match.
    @JsonProperty("userGuid")
    @NotNull
    private String userGuid;

    @JsonProperty("fullName")
    public String getFullName() {
        return fullName;
    }

    @JsonProperty("fullName")
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    @JsonProperty("user")
    public String getUser() {
        return user;
    }

    @JsonProperty("user")
    public void setUser(String user) {
        this.user = user;
    }

    @JsonProperty("userGuid")
    public String getUserGuid() {
        return userGuid;
    }

    @JsonProperty("userGuid")
    public void setUserGuid(String userGuid) {
        this.userGuid = userGuid;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("fullName", fullName).append("user", user).append("userGuid", userGuid).toString();
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields in the same order as equals, so equal users, subclasses
        // included, hash alike.
        return new HashCodeBuilder().append(fullName).append(user).append(userGuid).toHashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        // A subclass instance passes this check, and the comparison below ignores any fields it
        // adds. Approver does not override equals, so the relation stays symmetric in both
        // directions.
        if ((other instanceof User) == false) {
            return false;
        }
        User rhs = ((User) other);
        return new EqualsBuilder().append(fullName, rhs.fullName).append(user, rhs.user).append(userGuid, rhs.userGuid).isEquals();
    }

}
