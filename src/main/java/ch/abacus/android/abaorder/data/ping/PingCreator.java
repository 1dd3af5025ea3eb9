/*
 * Builds a new Ping for an organization, stamped with the current time, whose type and id are both
 * set to the same string built by PingType.
 */
package ch.abacus.android.abaorder.data.ping;

import java.util.Date;

public class PingCreator {

    private PingCreator() {
        /* empty */
    }

    public static Ping create(String organizationUniqueId) {
        Ping pingModel = new Ping();
        pingModel.setType(PingType.getDocumentType(organizationUniqueId));
        pingModel.setId(PingType.getDocumentType(organizationUniqueId));
        pingModel.setPingedAt(new Date());

        return pingModel;
    }
}
