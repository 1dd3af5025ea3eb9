/*
 * Builds Material positions through PositionBuilder, starting both quantity and quantityOrdered at
 * "1" and keeping the two equal whenever the quantity is set through this builder.
 */
package ch.abacus.android.abaorder.data.order.position.builder;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.position.material.Material;

public class MaterialBuilder extends PositionBuilder<Material> {

    private final static String DEFAULT_QUANTITY_ORDERED = "1";

    public MaterialBuilder(@NonNull final Order order) {
        super(order, new Material());
        super.position.setQuantityOrdered(DEFAULT_QUANTITY_ORDERED);
        super.position.setQuantity(DEFAULT_QUANTITY_ORDERED);
    }

    @Override
    public MaterialBuilder setQuantity(final String value) {
        // Both fields must move together because Material writes them under different JSON views.
        super.setQuantity(value);
        super.position.setQuantityOrdered(value);
        return this;
    }
}
