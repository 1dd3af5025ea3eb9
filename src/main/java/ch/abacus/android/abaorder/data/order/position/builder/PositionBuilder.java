/*
 * Shared builder for order positions of type T. A subclass passes in a fresh position, and the
 * constructor stamps its creation time. Chainable setters copy product, quantity and delivery
 * dates onto it, and build() finishes it with id, status, origin and creator. The builder wraps
 * one mutable instance, and build() returns that same object. The chain setters return the raw
 * PositionBuilder type, so a chained build() yields the erased Position type unless the caller
 * keeps a typed reference.
 */
package ch.abacus.android.abaorder.data.order.position.builder;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.Origin;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.data.order.position.PositionStatus;
import ch.abacus.android.abaorder.data.order.position.QuantityType;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductId;
import ch.abacus.android.abaorder.data.product.ProductReference;
import ch.abacus.android.abaorder.data.user.User;

import java.util.Date;
import java.util.UUID;

public abstract class PositionBuilder<T extends Position> {

    @NonNull
    protected final T position;

    @NonNull
    protected final Order order;

    protected PositionBuilder(@NonNull final Order order, @NonNull final T position) {
        this.position = position;
        this.order = order;
        this.position.setCreatedAt(new Date());
    }

    /**
     * value must not be null; each call makes a new ProductReference and QuantityType, replacing
     * any set before.
     */
    public PositionBuilder setProduct(final Product value) {
        final ProductReference product = new ProductReference();
        final ProductId productId = new ProductId();
        productId.setNumber(value.getArticleNumber());
        productId.setType(value.getType());
        product.setAbacusId(productId);
        product.setLabel(value.getSearchName());
        product.setHasBatchNumber(value.hasBatchNumber());
        product.setHasSerialNumber(value.hasSerialNumber());
        this.position.setProduct(product);

        final QuantityType qty = new QuantityType();
        qty.setLabel(value.getQuantityType());
        this.position.setQuantityType(qty);
        return this;
    }

    public PositionBuilder setQuantity(final String value) {
        this.position.setQuantity(value);
        return this;
    }

    public PositionBuilder setDeliverAt(final Date value) {
        this.position.setDeliverAt(value);
        return this;
    }

    public PositionBuilder setDeliveredAt(final Date value) {
        this.position.setDeliveredAt(value);
        return this;
    }

    public T build() {
        this.position.setUniqueId(UUID.randomUUID().toString());
        this.position.setStatus(PositionStatus.CREATED);
        this.position.setOrigin(Origin.CLIENT);

        // The order's organization must be set by now, or this chain throws; the connected user is
        // read at build time, not at construction.
        final User user = this.order.getOrganization().getConnectedAs();
        this.position.setCreator(user);

        return this.position;
    }
}
