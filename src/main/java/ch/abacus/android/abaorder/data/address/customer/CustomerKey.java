/*
 * Builds a customer document key of the requested type from the organization id, the customer type
 * and the organization's unique id. Its first two parts are the same ones CustomerId.check uses.
 */
package ch.abacus.android.abaorder.data.address.customer;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.organization.Organization;

public class CustomerKey {
    private CustomerKey() {
    }

    public static String from(final String organizationId,
                              final Organization organization,
                              final DocumentKeyType type) {
        return new DocumentKeyBuilder()
                .addPart(organizationId)
                .addPart(CustomerType.DOCUMENT_TYPE)
                .addPart(organization.getUniqueId())
                .setType(type)
                .toString();
    }
}
