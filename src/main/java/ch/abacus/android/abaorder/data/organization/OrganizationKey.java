/*
 * Builds an organization document key by passing the given key, the organization type part and the
 * key type through the document key builder, in that order.
 */
package ch.abacus.android.abaorder.data.organization;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;

public class OrganizationKey {

  private OrganizationKey() {
  }

  public static String from(String key, DocumentKeyType type) {
    return new DocumentKeyBuilder()
      .addPart(key)
      .addPart(OrganizationType.DOCUMENT_TYPE)
      .setType(type)
      .toString();
  }

}
