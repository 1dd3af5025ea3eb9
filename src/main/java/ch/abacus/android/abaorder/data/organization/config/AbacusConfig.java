/*
 * Jackson-mapped settings for an organization. It holds position configs for material and
 * services, an object source, upload and report flags, and two description lengths. The field
 * defaults (false for the flags, 60 for the lengths) stay in place when the JSON omits a property,
 * because Jackson calls only the setters of properties it reads. NON_NULL drops only null
 * references, so the primitive flags and lengths are always written. Some properties are tagged
 * with Views.CurrentVersion and others with Views.Version, and the tag decides where each appears
 * when a view is active. equals and hashCode cover all seven fields.
 */
package ch.abacus.android.abaorder.data.organization.config;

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
  "material",
  "objectSource",
  "partialUploadAllowed",
  "positionDescription1Length",
  "positionDescription2Length",
  "reportAvailable",
  "services"
})
public class AbacusConfig {

  /**
   * A representation of an abacus position config.
   */
  @JsonProperty("material")
  @JsonPropertyDescription("A representation of an abacus position config.")
  @JsonView(Views.CurrentVersion.class)
  @Valid
  private PositionConfig materialConfig;
  /**
   * A representation of an origin.
   */
  @JsonProperty("objectSource")
  @JsonPropertyDescription("A representation of an origin.")
  @JsonView(Views.CurrentVersion.class)
  private ServiceObjectSource objectSource;
  /**
   * A representation of an abacus position config.
   */
  @JsonProperty("services")
  @JsonPropertyDescription("A representation of an abacus position config.")
  @JsonView(Views.CurrentVersion.class)
  @Valid
  private PositionConfig servicesConfig;
  /**
   * Partial upload allowed
   */
  @JsonProperty("partialUploadAllowed")
  @JsonView(Views.Version.class)
  private boolean partialUploadAllowed = false;
  // Defaults to 60 when the input lacks this property. The setter stores any int as given,
  // including zero or negative values.
  @JsonProperty("positionDescription1Length")
  @JsonView(Views.Version.class)
  private int positionDescription1Length = 60;
  // Has the same default of 60 but is independent of the first length; each one is read from its
  // own JSON property.
  @JsonProperty("positionDescription2Length")
  @JsonView(Views.Version.class)
  private int positionDescription2Length = 60;
  // Unlike the other primitive settings, which sit in the Version view, this flag is in the
  // CurrentVersion view.
  @JsonProperty("reportAvailable")
  @JsonView(Views.CurrentVersion.class)
  private boolean reportAvailable = false;

  /**
   * A representation of an abacus position config.
   */
  @JsonProperty("material")
  public PositionConfig getMaterial() {
    // The accessor is named after the JSON property "material" rather than the field
    // materialConfig. Jackson binds through the annotations, so renaming only the field or only
    // the method leaves the JSON name unchanged.
    return materialConfig;
  }

  /**
   * A representation of an abacus position config.
   */
  @JsonProperty("material")
  public void setMaterial(PositionConfig materialConfig) {
    this.materialConfig = materialConfig;
  }

  /**
   * A representation of an origin.
   */
  @JsonProperty("objectSource")
  public ServiceObjectSource getObjectSource() {
    return objectSource;
  }

  /**
   * A representation of an origin.
   */
  @JsonProperty("objectSource")
  public void setObjectSource(ServiceObjectSource objectSource) {
    this.objectSource = objectSource;
  }

  /**
   * Partial upload allowed
   */
  @JsonProperty("partialUploadAllowed")
  public boolean isPartialUploadAllowed() {
    return partialUploadAllowed;
  }

  /**
   * Partial upload allowed
   */
  @JsonProperty("partialUploadAllowed")
  public void setPartialUploadAllowed(boolean partialUploadAllowed) {
    this.partialUploadAllowed = partialUploadAllowed;
  }

  @JsonProperty("positionDescription1Length")
  public int getPositionDescription1Length() {
    return positionDescription1Length;
  }

  @JsonProperty("positionDescription1Length")
  public void setPositionDescription1Length(int positionDescription1Length) {
    this.positionDescription1Length = positionDescription1Length;
  }

  @JsonProperty("positionDescription2Length")
  public int getPositionDescription2Length() {
    return positionDescription2Length;
  }

  @JsonProperty("positionDescription2Length")
  public void setPositionDescription2Length(int positionDescription2Length) {
    this.positionDescription2Length = positionDescription2Length;
  }

  @JsonProperty("reportAvailable")
  public boolean isReportAvailable() {
    return reportAvailable;
  }

  @JsonProperty("reportAvailable")
  public void setReportAvailable(boolean reportAvailable) {
    this.reportAvailable = reportAvailable;
  }

  /**
   * A representation of an abacus position config.
   */
  @JsonProperty("services")
  public PositionConfig getServices() {
    // As with material, the JSON name "services" comes from the annotation, not from the field
    // name servicesConfig.
    return servicesConfig;
  }

  /**
   * A representation of an abacus position config.
   */
  @JsonProperty("services")
  public void setServices(PositionConfig servicesConfig) {
    this.servicesConfig = servicesConfig;
  }

  @Override
  public String toString() {
    // The labels use the Java field names, so the output shows materialConfig and servicesConfig
    // where the JSON uses material and services.
    return new ToStringBuilder(this).append("materialConfig", materialConfig).append("objectSource", objectSource).append(
      "partialUploadAllowed", partialUploadAllowed).append(
      "positionDescription1Length",
      positionDescription1Length).append(
      "positionDescription2Length",
      positionDescription2Length).append("reportAvailable", reportAvailable).append("servicesConfig", servicesConfig).toString();
  }

  @Override
  public int hashCode() {
    // Hashes the same seven fields that equals compares, though in a different order from their
    // declaration. The order affects the hash value, but any two equal configs still hash alike,
    // so a field added to equals must also be added here.
    return new HashCodeBuilder().append(materialConfig).append(objectSource).append(reportAvailable).append(servicesConfig).append(
      positionDescription2Length).append(partialUploadAllowed).append(positionDescription1Length).toHashCode();
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) {
      return true;
    }
    if ((other instanceof AbacusConfig) == false) {
      return false;
    }
    AbacusConfig rhs = ((AbacusConfig) other);
    // Null-safe comparison of the nested configs and the enum, so two configs that both lack a
    // material section match on that field. Primitives are compared by value, so lengths of 60 and
    // 61 make the configs unequal.
    return new EqualsBuilder().append(materialConfig, rhs.materialConfig).append(objectSource, rhs.objectSource).append(
      reportAvailable,
      rhs.reportAvailable).append(servicesConfig, rhs.servicesConfig).append(
      positionDescription2Length,
      rhs.positionDescription2Length).append(partialUploadAllowed, rhs.partialUploadAllowed).append(
      positionDescription1Length,
      rhs.positionDescription1Length).isEquals();
  }

}
