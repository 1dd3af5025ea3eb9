/*
 * Holds the supported organization version constant, which is 2.
 */
package ch.abacus.android.abaorder.data.organization;

public class OrganizationVersion {

  public static final int SUPPORTED_VERSION = 2;

  private OrganizationVersion() {
    // private constructor
  }

}
