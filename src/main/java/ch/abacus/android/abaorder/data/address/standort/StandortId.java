/*
 * Tests whether a document id belongs to an organization's standort documents. It builds a
 * START-type key from the organization id and the standort type, then checks that the document id
 * begins with that key.
 */
package ch.abacus.android.abaorder.data.address.standort;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;

public class StandortId {
    private StandortId() {
    }

    public static boolean check(final String organizationId, final String documentId) {
        final String standortKey = new DocumentKeyBuilder()
                .addPart(organizationId)
                .addPart(StandortType.DOCUMENT_TYPE)
                .setType(DocumentKeyType.START)
                .toString();

        return documentId.startsWith(standortKey);
    }
}
