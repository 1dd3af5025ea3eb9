/*
 * Builds a new, enabled organization in the CREATED state for a given amid and schema version,
 * with a fresh random id and a default configuration, and returns it without storing it anywhere.
 */
package ch.abacus.android.abaorder.data.organization;

import ch.abacus.android.abaorder.data.organization.config.AbacusConfig;
import ch.abacus.android.abaorder.data.organization.config.PositionConfig;
import ch.abacus.android.abaorder.data.organization.config.ServiceObjectSource;

import java.util.UUID;

public class OrganizationCreator {

    private OrganizationCreator() {
    }

    public static Organization create(final String amid, final int databaseSchemaVersion) {
        // One random UUID serves twice, as uniqueId and as the last part of the document id, so
        // for organizations made here the two always match.
        final String uniqueId = UUID.randomUUID().toString();

        final Organization organization = new Organization();
        organization.setType(OrganizationType.getDocumentType(amid));
        organization.setId(OrganizationId.from(amid, uniqueId));
        organization.setUniqueId(uniqueId);
        organization.setSchemaVersion(databaseSchemaVersion);
        organization.setEnabled(true);
        organization.setStatus(Organization.Status.CREATED);

        final AbacusConfig abacusConfig = new AbacusConfig();

        abacusConfig.setPartialUploadAllowed(false);
        // Both description fields get a default length of 60; material and service positions both
        // start with the object hidden and not editable.
        abacusConfig.setPositionDescription1Length(60);
        abacusConfig.setPositionDescription2Length(60);
        abacusConfig.setObjectSource(ServiceObjectSource.BETREIBER);

        final PositionConfig materialConfig = new PositionConfig();
        materialConfig.setObjectVisible(false);
        materialConfig.setObjectEditable(false);
        abacusConfig.setMaterial(materialConfig);

        final PositionConfig servicesConfig = new PositionConfig();
        servicesConfig.setObjectVisible(false);
        servicesConfig.setObjectEditable(false);
        abacusConfig.setServices(servicesConfig);

        organization.setAbacusConfig(abacusConfig);
        // An empty AbacusInfo has both fields null and serializes as an empty object, while
        // amidInfo stays null and is written as an explicit null.
        organization.setAbacusInfo(new AbacusInfo());
        return organization;
    }

}
