/*
 * Tests whether a document id belongs to an organization's betreiber documents. It builds a
 * START-type key from the organization id and the betreiber type, then checks that the document id
 * begins with that key.
 */
package ch.abacus.android.abaorder.data.address.betreiber;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;

public class BetreiberId {
    private BetreiberId() {
    }

    public static boolean check(final String organizationId, final String documentId) {
        final String betreiberKey = new DocumentKeyBuilder()
                .addPart(organizationId)
                .addPart(BetreiberType.DOCUMENT_TYPE)
                .setType(DocumentKeyType.START)
                .toString();

        return documentId.startsWith(betreiberKey);
    }
}
