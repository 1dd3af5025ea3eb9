/*
 * Builds and recognizes customer document ids for an organization. check builds a START-type key
 * from the organization id and the customer type, then tests the document id's prefix. from
 * assembles a full id through DocumentIdBuilder rather than the key builder.
 */
package ch.abacus.android.abaorder.data.address.customer;

import ch.abacus.android.abaorder.data.document.DocumentIdBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.organization.Organization;

public class CustomerId {
    private CustomerId() {
    }

    public static boolean check(final String organizationId, final String documentId) {
        final String customerKey = new DocumentKeyBuilder()
                .addPart(organizationId)
                .addPart(CustomerType.DOCUMENT_TYPE)
                .setType(DocumentKeyType.START)
                .toString();

        return documentId.startsWith(customerKey);
    }

    public static String from(final String organizationId,
                              final Organization organization,
                              final String abacusId) {
        // The parts are the organization id, the customer type, the organization's unique id and
        // the Abacus id. Adding abacusId narrows the id to one customer, whereas CustomerKey stops
        // at the organization's unique id.
        return new DocumentIdBuilder()
                .addPart(organizationId)
                .addPart(CustomerType.DOCUMENT_TYPE)
                .addPart(organization.getUniqueId())
                .addPart(abacusId)
                .toString();
    }
}
