/*
 * Builds the configuration document id by joining the organisation id and the configuration
 * document type through the shared document id builder.
 */
package ch.abacus.android.abaorder.data.configuration;

import ch.abacus.android.abaorder.data.document.DocumentIdBuilder;

public class ConfigurationId {

    private ConfigurationId() {

    }

    public static String from(final String legacyCloudOrganisationId) {
        return new DocumentIdBuilder()
                .addPart(legacyCloudOrganisationId)
                .addPart(ConfigurationType.DOCUMENT_TYPE)
                .toString();
    }

}
