/*
 * Jackson-mapped visibility and editability flags for one kind of position, used by AbacusConfig
 * for its material and services sections. All three flags are primitives that default to false. A
 * flag missing from the JSON therefore stays false, and NON_NULL never omits any of them on
 * output. equals and hashCode compare all three flags.
 */
package ch.abacus.android.abaorder.data.organization.config;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
  "objectEditable",
  "objectVisible",
  "visible"
})
public class PositionConfig {

  /**
   * Object is editable
   */
  @JsonProperty("objectEditable")
  private boolean objectEditable = false;
  /**
   * Object is visible
   */
  @JsonProperty("objectVisible")
  private boolean objectVisible = false;
  /**
   * position visible
   */
  @JsonProperty("visible")
  private boolean visible = false;

  /**
   * Object is editable
   */
  @JsonProperty("objectEditable")
  public boolean isObjectEditable() {
    return objectEditable;
  }

  /**
   * Object is editable
   */
  @JsonProperty("objectEditable")
  public void setObjectEditable(boolean objectEditable) {
    this.objectEditable = objectEditable;
  }

  /**
   * Object is visible
   */
  @JsonProperty("objectVisible")
  public boolean isObjectVisible() {
    return objectVisible;
  }

  /**
   * Object is visible
   */
  @JsonProperty("objectVisible")
  public void setObjectVisible(boolean objectVisible) {
    this.objectVisible = objectVisible;
  }

  /**
   * position visible
   */
  @JsonProperty("visible")
  public boolean isVisible() {
    return visible;
  }

  /**
   * position visible
   */
  @JsonProperty("visible")
  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  @Override
  public String toString() {
    // The labels match the JSON names here, because each field name is the same as its property
    // name.
    return new ToStringBuilder(this).append("objectEditable", objectEditable).append("objectVisible", objectVisible).append(
      "visible",
      visible).toString();
  }

  @Override
  public int hashCode() {
    // Covers the same three flags as equals, in a different order from the declaration. The hashes
    // of equal objects still match, but a flag added to one method must also be added to the
    // other.
    return new HashCodeBuilder().append(objectEditable).append(visible).append(objectVisible).toHashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if ((other instanceof PositionConfig) == false) {
      return false;
    }
    PositionConfig rhs = ((PositionConfig) other);
    return new EqualsBuilder().append(objectEditable, rhs.objectEditable).append(visible, rhs.visible).append(
      objectVisible,
      rhs.objectVisible
    ).isEquals();
  }

}
