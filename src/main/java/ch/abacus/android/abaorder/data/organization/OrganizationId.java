/*
 * Builds and recognizes organization document ids made from the amid, the word "organization" and
 * a unique id, all joined by DocumentKeyBuilder.
 */
package ch.abacus.android.abaorder.data.organization;

import ch.abacus.android.abaorder.data.document.DocumentKeyBuilder;
import ch.abacus.android.abaorder.data.document.DocumentKeyType;

public class OrganizationId {

    private OrganizationId() {
    }

    public static boolean check(final String amid, final String id) {
        final String prefix = new DocumentKeyBuilder()
                .addPart(amid)
                .addPart("organization")
                .setType(DocumentKeyType.START)
                .toString();
        // True when id begins with the START-type key built from the amid and "organization"
        // parts; a null id throws NullPointerException.
        return id.startsWith(prefix);
    }

    public static String from(final String amid, final String uniqueId) {
        return new DocumentKeyBuilder()
                .addPart(amid)
                .addPart("organization")
                .addPart(uniqueId)
                .toString();
    }

}
