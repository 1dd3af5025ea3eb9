/*
 * Builds a standort document key of the requested type from the organization id, the standort type
 * and the organization's unique id. Its first two parts are the same ones StandortId.check uses.
 */
package ch.abacus.android.abaorder.data.address.standort;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.organization.Organization;

public class StandortKey {
    private StandortKey() {
    }

    public static String from(final String organizationId,
                              final Organization organization,
                              final DocumentKeyType type) {
        return new DocumentKeyBuilder()
                .addPart(organizationId)
                .addPart(StandortType.DOCUMENT_TYPE)
                .addPart(organization.getUniqueId())
                .setType(type)
                .toString();
    }
}
