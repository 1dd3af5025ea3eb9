/*
 * Jackson-mapped reference to an organization, made of a label, a unique id and an optional
 * connected user. Because of NON_NULL, null fields are left out of the output, and the properties
 * that are written come out in the fixed order shown. The connectedAs user is tagged for the
 * CurrentVersion view and is validated in cascade through @Valid. equals and hashCode compare all
 * three fields, using null-safe builders.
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
import javax.validation.constraints.NotNull;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
  "connectedAs",
  "label",
  "uniqueId"
})
public class OrganizationReference {

  /**
   * A representation of an user.
   */
  @JsonProperty("connectedAs")
  @JsonPropertyDescription("A representation of an user.")
  @JsonView(Views.CurrentVersion.class)
  @Valid
  private User connectedAs;
  // @NotNull is enforced only when bean validation runs. The setter stores null without complaint,
  // and NON_NULL then omits the field from the JSON.
  @JsonProperty("label")
  @NotNull
  private String label;
  // Same rule as label: it is required only for validation, and the setter accepts any value.
  @JsonProperty("uniqueId")
  @NotNull
  private String uniqueId;

  /**
   * A representation of an user.
   */
  @JsonProperty("connectedAs")
  public User getConnectedAs() {
    return connectedAs;
  }

  /**
   * A representation of an user.
   */
  @JsonProperty("connectedAs")
  public void setConnectedAs(User connectedAs) {
    this.connectedAs = connectedAs;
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

  @Override
  public String toString() {
    return new ToStringBuilder(this).append("connectedAs", connectedAs).append("label", label).append("uniqueId", uniqueId).toString();
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so references that are equal also produce
    // the same hash.
    return new HashCodeBuilder().append(connectedAs).append(label).append(uniqueId).toHashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if ((other instanceof OrganizationReference) == false) {
      return false;
    }
    OrganizationReference rhs = ((OrganizationReference) other);
    // Null-safe comparison, so two references that both have no connected user are equal in that
    // field.
    return new EqualsBuilder().append(connectedAs, rhs.connectedAs).append(label, rhs.label).append(uniqueId, rhs.uniqueId).isEquals();
  }

}
