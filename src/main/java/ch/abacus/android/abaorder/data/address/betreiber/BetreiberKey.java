/*
 * Builds a betreiber document key of the requested type from the organization id, the betreiber
 * type and the organization's unique id. Its first two parts are the same ones BetreiberId.check
 * uses.
 */
package ch.abacus.android.abaorder.data.address.betreiber;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.organization.Organization;

public class BetreiberKey {
    private BetreiberKey() {
    }

    public static String from(final String organizationId,
                              final Organization organization,
                              final DocumentKeyType type) {
        return new DocumentKeyBuilder()
                .addPart(organizationId)
                .addPart(BetreiberType.DOCUMENT_TYPE)
                .addPart(organization.getUniqueId())
                .setType(type)
                .toString();
    }
}
