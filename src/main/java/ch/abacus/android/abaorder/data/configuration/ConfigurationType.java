/*
 * Holds the configuration document type name and builds the per-organisation document type, with
 * the organisation id as the prefix and that name as the type.
 */
package ch.abacus.android.abaorder.data.configuration;

import ch.abacus.android.abaorder.data.document.DocumentTypeBuilder;

public class ConfigurationType {

    public static final String DOCUMENT_TYPE = "config";

    private ConfigurationType() {

    }

    public static String getDocumentType(String legacyCloudOrganisationId) {
        return new DocumentTypeBuilder()
                .setPrefix(legacyCloudOrganisationId)
                .setDocumentType(DOCUMENT_TYPE)
                .build();
    }

}
