/*
 * Checks whether an order has the properties it must have, reports the first missing item to an
 * optional listener, and returns false in that case. The order's application decides the rules:
 * SVM orders pass without checks, ABEA orders are checked step by step, and any other application
 * passes. Each check stops at its first failure, so one call triggers at most one listener
 * callback.
 */
package ch.abacus.android.abaorder.data.order;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.order.position.PositionManager;
import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;

import org.apache.commons.lang3.StringUtils;

public class MandatoryPropertiesVerifier {

    public boolean verify(@NonNull final Order order, @Nullable OnMandatoryPropertiesListener listener) {

        final Destination.Application application = OrderManager.getOrderApplication(order);

        if (application.equals(Destination.Application.SVM))
            return true;
        else if (application.equals(Destination.Application.ABEA)) {

            // ABEA checks run in a fixed order: customer, Ablauf, label, delivery date, then
            // material positions. Only the first failure is reported.
            if (isAbeaPropertyMissing(order, listener))
                return false;

            // A null or empty label counts as missing.
            if (StringUtils.isEmpty(order.getLabel())) {
                if (listener != null)
                    listener.missingLabel();

                return false;
            }
            else if (order.getDeliverAt() == null) {
                if (listener != null)
                    listener.missingDeliveryDate();

                return false;
            }
            else if (isMaterialInvalid(order, listener))
                return false;
        }

        return true;
    }

    /**
     * Returns true when something is missing.
     */
    private boolean isAbeaPropertyMissing(@NonNull final Order order, @Nullable OnMandatoryPropertiesListener listener) {

        // Customer is checked before Ablauf, so an order lacking both reports only
        // missingCustomer.
        if (order.getCustomer() == null) {
            if (listener != null)
                listener.missingCustomer();

            return true;
        }
        else if (order.getAblauf() == null) {
            if (listener != null)
                listener.missingAblauf();

            return true;
        }
        else
            return false;
    }

    private boolean isSvmPropertyMissing(@NonNull final Order order, @Nullable OnMandatoryPropertiesListener listener) {

        boolean isBetreiberNull = order.getBetreiber() == null;
        boolean isStandortNull = order.getStandort() == null;

        if (isBetreiberNull && isStandortNull) {
            if (listener != null)
                listener.missingCustomer();

            return true;
        }
        else if (isServiceInvalid(order, listener))
            return true;
        else
            return false;
    }

    /**
     * Only positions with status CREATED count. The first CREATED position with an empty or "0"
     * quantity is reported and ends the check. If there are no CREATED positions at all,
     * missingMaterialPosition is reported. Example: [CREATED "2", CREATED ""] reports the second
     * position as zero.
     */
    private boolean isMaterialInvalid(@NonNull final Order order, @Nullable OnMandatoryPropertiesListener listener) {

        boolean noCreatedMaterial = true;

        for (Material material : order.getMaterial()) {
            if (material.getStatus() == PositionStatus.CREATED) {

                final String quantity = PositionManager.getQuantity(material);
                // The quantity is compared as text, so only the exact string "0" is treated as
                // zero.
                if (StringUtils.isEmpty(quantity) || "0".equals(quantity)) {
                    if (listener != null)
                        listener.materialPositionIsZero(material);

                    return true;
                }
                else
                    noCreatedMaterial = false;
            }
        }

        if (noCreatedMaterial) {
            if (listener != null)
                listener.missingMaterialPosition();

            return true;
        }

        return false;
    }

    private boolean isServiceInvalid(@NonNull final Order order, @Nullable OnMandatoryPropertiesListener listener) {

        for (Service service: order.getServices()) {

            if (service.getStatus() == PositionStatus.CREATED && (StringUtils.isEmpty(service.getQuantity()) || "0".equals(service.getQuantity()))) {
                if (listener != null)
                    listener.servicePositionIsZero(service);
                return true;
            }
        }

        return false;
    }

    /**
     * Callbacks for the failures found by verify; each verify call invokes at most one of them.
     */
    public interface OnMandatoryPropertiesListener {

        void missingCustomer();
        void missingLabel();
        void missingAblauf();
        void missingDeliveryDate();
        void missingMaterialPosition();
        void missingServiceObject();

        void materialPositionIsZero(Material material);
        void servicePositionIsZero(Service service);
    }
}
