/*
 * Restricts the object source to two constants that Jackson writes as their lowercase strings
 * through @JsonValue. Reading goes the other way through the @JsonCreator lookup table, which is
 * filled once when the class loads.
 */
package ch.abacus.android.abaorder.data.organization.config;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.HashMap;
import java.util.Map;

public enum ServiceObjectSource {

  BETREIBER("betreiber"),
  STANDORT("standort");
  private final static Map<String, ServiceObjectSource> CONSTANTS;

  static {
    // Maps each wire string to its constant, for example "standort" to STANDORT. Adding a constant
    // adds it to the map automatically.
    CONSTANTS = new HashMap<String, ServiceObjectSource>();
    for (ServiceObjectSource c : values()) {
      CONSTANTS.put(c.value, c);
    }
  }

  private final String value;

  ServiceObjectSource(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return this.value;
  }

  @JsonValue
  public String value() {
    return this.value;
  }

  @JsonCreator
  public static ServiceObjectSource fromValue(String value) {
    ServiceObjectSource constant = CONSTANTS.get(value);
    // The lookup is exact and case-sensitive, so an unknown value such as "Standort", or a null
    // value, throws IllegalArgumentException with that value as the message.
    if (constant == null) {
      throw new IllegalArgumentException(value);
    } else {
      return constant;
    }
  }

}
