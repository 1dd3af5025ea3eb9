/*
 * Builds an Ablauf document id from five parts in a fixed order: the prefix type, the constant
 * type "ablauf", the organization's unique id, the Abacus group and the Abacus id. A null
 * organization throws as soon as its unique id is read.
 */
package ch.abacus.android.abaorder.data.ablauf;

import ch.abacus.android.abaorder.data.document.DocumentIdBuilder;
import ch.abacus.android.abaorder.data.organization.Organization;

/**
 * Creates the document id of an Ablauf from its parts.
 */
public class AblaufId {

    private AblaufId() {
    }

    public static String from(String prefixType, Organization organization, String abacusGroup, String abacusId) {
        return new DocumentIdBuilder()
                .addPart(prefixType)
                .addPart(AblaufType.DOCUMENT_TYPE)
                .addPart(organization.getUniqueId())
                .addPart(abacusGroup)
                .addPart(abacusId)
                .toString();
    }

}
