/*
 * Common contract for order positions covering identity, creator, origin and status; Attachment
 * implements it directly while Position extends it.
 */
package ch.abacus.android.abaorder.data.order.position;

import ch.abacus.android.abaorder.data.order.Origin;
import ch.abacus.android.abaorder.data.user.User;

/**
 * Interface for order positions.
 */
public interface BasePosition {

    /**
     * The values PositionManager.getPositionType maps concrete positions to.
     */
    enum PositionType {
        MATERIAL, SERVICE, ATTACHMENT
    }

    String getUniqueId();
    void setUniqueId(String uniqueId);

    User getCreator();
    void setCreator(User creator);

    Origin getOrigin();
    void setOrigin(Origin origin);

    PositionStatus getStatus();
    void setStatus(PositionStatus status);
}
