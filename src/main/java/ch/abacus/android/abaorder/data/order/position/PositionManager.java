package ch.abacus.android.abaorder.data.order.position;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.position.attachment.Attachment;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;

import java.util.List;

/**
 * Wrapper class for handling {@link Position}s.
 */
public class PositionManager {

    /**
     * No instantiable.
     */
    private PositionManager() {
        // no action
    }

    /**
     * Returns the type for the given {@link BasePosition}.
     *
     * @param position an {@link BasePosition}, must not be null.
     * @return the type.
     */
    public static BasePosition.PositionType getPositionType(@NonNull BasePosition position) {
        // Order of checks decides the type if a class implements more than one interface; anything
        // else is rejected.
        if (position instanceof Material) {
            return BasePosition.PositionType.MATERIAL;

        } else if (position instanceof Service) {
            return BasePosition.PositionType.SERVICE;

        } else if (position instanceof Attachment) {
            return BasePosition.PositionType.ATTACHMENT;

        } else {
            // A new position class must be added here, otherwise every quantity call on it throws.
            throw new IllegalArgumentException("Order position type is unknown.");
        }
    }

    /**
     * Returns the order quantity of the given {@link Position} regardless from type.
     *
     * @param position an {@link Position}, must not be null.
     * @return the order quantity.
     */
    public static String getQuantity(@NonNull Position position) {
        final BasePosition.PositionType type = getPositionType(position);
        if (BasePosition.PositionType.MATERIAL == type) {
            final Material material = (Material) position;
            // A material without an ordered quantity falls back to the generic quantity below.
            if (material.getQuantityOrdered() != null) {
                return material.getQuantityOrdered();
            }
        }
        return position.getQuantity();
    }

    /**
     * Sets the given order quantity to the given {@link Position}.
     *
     * @param position an {@link Position}, must not be null.
     * @param quantity the quantity to set.
     */
    public static void setQuantity(@NonNull Position position, @NonNull String quantity) {
        final BasePosition.PositionType type = getPositionType(position);
        // Materials keep the ordered quantity and the generic quantity in sync; both get the same
        // value.
        if (BasePosition.PositionType.MATERIAL == type) {
            ((Material) position).setQuantityOrdered(quantity);
        }
        position.setQuantity(quantity);
    }

    /**
     * Returns the index of the requested {@link BasePosition}.
     *
     * @param basePositions a list of positions, must not be null.
     * @param uniqueId      the requested position unique id, must not be null.
     * @return the position index.
     */
    public static int getIndexByUniqueId(@NonNull List<? extends BasePosition> basePositions, @NonNull String uniqueId) {
        // Linear search returning the first match, so with duplicate unique ids the lower index
        // wins; a position with a null unique id throws.
        for (int index = 0; index < basePositions.size(); index++) {
            if (basePositions.get(index).getUniqueId().equals(uniqueId)) {
                return index;
            }
        }
        // Returns -1 when no position matches, including for an empty list.
        return -1;
    }
}
