/*
 * Takes the last colon-separated segment of a reference as the unique id, so "a:b:c" yields "c".
 */
package ch.abacus.android.abaorder.data.organization;

import android.support.annotation.NonNull;

public class OrganizationUniqueId {

  private OrganizationUniqueId() {
  }

  public static String getUniqueId(@NonNull String reference) {
    String[] split = reference.split(":");
    return split[split.length - 1];
  }

}
