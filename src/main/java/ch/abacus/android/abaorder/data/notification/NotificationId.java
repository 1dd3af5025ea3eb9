package ch.abacus.android.abaorder.data.notification;

import ch.abacus.android.abaorder.data.document.DocumentIdBuilder;
import ch.abacus.android.abaorder.data.organization.Organization;

/**
 * Returns the id of a notification, built from the organization and reason.
 */

public class NotificationId {

    private NotificationId() {
        // Utility class is always static.
    }

    /**
     * The id has the form prefix:notification:organizationId:reason. The reason's toString output
     * becomes part of the id.
     */
    public static String from(String prefix, Organization organization, Notification.Reason reason) {
        return new DocumentIdBuilder().addPart(prefix).addPart("notification")
                .addPart(organization.getUniqueId())
                .addPart(reason.toString())
                .toString();
    }
}
