/*
 * Builds the organization document type string by combining a caller-supplied prefix with the
 * fixed type name, using the document type builder.
 */
package ch.abacus.android.abaorder.data.organization;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

public class OrganizationType {

  public static final String DOCUMENT_TYPE = "organization";

  private OrganizationType() {
  }

  public static String getDocumentType(String prefix) {
    return new DocumentTypeBuilder()
      .setPrefix(prefix)
      .setDocumentType(DOCUMENT_TYPE)
      .build();
  }

}
