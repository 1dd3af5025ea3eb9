/*
 * Builds and recognises order document ids. from joins the application, the literal order part,
 * the organization's unique id and the order's unique id. check tests whether an id begins with
 * the start key built from the application and order parts.
 */
package ch.abacus.android.abaorder.data.order;

import ch.abacus.android.abaorder.data.document.DocumentIdBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;
import ch.abacus.android.abaorder.data.organization.Organization;

public class OrderId {
    private OrderId() {
        // Empty constructor must not be called.
    }

    public static boolean check(final String application, final String documentId) {
        return documentId.startsWith(new DocumentKeyBuilder().addPart(application).addPart("order").setType(DocumentKeyType.START).toString());
    }

    public static String from(final String application, final Organization organization, final String uniqueId) {
        return new DocumentIdBuilder().addPart(application).addPart("order").addPart(organization.getUniqueId()).addPart(uniqueId).toString();
    }
}
