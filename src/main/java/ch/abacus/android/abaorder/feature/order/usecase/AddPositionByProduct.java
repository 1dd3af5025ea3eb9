/*
 * Adds one position built from a product to an order after the EditOrderVerifier accepts it.
 * Product type A becomes a Material via MaterialBuilder and type B a Service via ServiceBuilder;
 * any other type throws IllegalArgumentException. The quantity string is reformatted with the
 * server number format, and the date is set as delivery date for ABEA orders or as delivered date
 * for SVM orders, while other destinations throw UnsupportedOperationException. The built position
 * is stored through addMaterials or addServices and returned in the response.
 */
package ch.abacus.android.abaorder.feature.order.usecase;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.data.order.Destination;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.data.order.OrdersRepository;
import ch.abacus.android.abaorder.data.order.position.Position;
import ch.abacus.android.abaorder.data.order.position.builder.MaterialBuilder;
import ch.abacus.android.abaorder.data.order.position.builder.PositionBuilder;
import ch.abacus.android.abaorder.data.order.position.builder.ServiceBuilder;
import ch.abacus.android.abaorder.data.order.position.material.Material;
import ch.abacus.android.abaorder.data.order.position.service.Service;
import ch.abacus.android.abaorder.data.organization.Organization;
import ch.abacus.android.abaorder.data.product.Product;
import ch.abacus.android.abaorder.data.product.ProductType;
import ch.abacus.android.abaorder.feature.order.usecase.editorder.EditOrderVerifier;
import ch.abacus.android.abaorder.util.abacus.ServerFormat;
import ch.abacus.android.abaorder.util.usecase.UseCase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddPositionByProduct extends UseCase<AddPositionByProduct.AddPositionByProductRequestValues,
        AddPositionByProduct.AddPositionByProductResponseValue> {

    @NonNull
    private final OrdersRepository ordersRepository;

    @NonNull
    private final EditOrderVerifier editOrderVerifier;

    public AddPositionByProduct(@NonNull OrderManager orderManager, @NonNull OrdersRepository ordersRepository) {
        this.ordersRepository = ordersRepository;
        this.editOrderVerifier = new EditOrderVerifier(orderManager);
    }

    @Override
    protected void executeUseCase(final AddPositionByProductRequestValues requestValues) {
        final Order order = ordersRepository.get(requestValues.getOrderDocumentId());
        // On a false result the use case returns without building anything.
        if (!editOrderVerifier.verify(order, getUseCaseCallback())) {
            return;
        }

        final Product product = requestValues.getProduct();
        final ProductType productType = product.getType();
        // Throws for unsupported product types before any builder call, so nothing is stored in
        // that case.
        final PositionBuilder positionBuilder = createPositionBuilder(productType, order);

        // Double.valueOf needs a Java decimal literal such as "2.5"; "2,5" or empty text throws
        // NumberFormatException before anything is stored. The parsed value is then written back
        // in the server's quantity format.
        final String quantityNumberString = ServerFormat.getQuantityServerNumberFormat().format(Double.valueOf(requestValues.getQuantity()));
        final PositionBuilder po = positionBuilder.setProduct(product).setQuantity(quantityNumberString);

        // The order's destination application decides how the request date is interpreted.
        final Destination.Application orderApplication = OrderManager.getOrderApplication(order);

        final Date date = requestValues.getDate();
        final PositionBuilder po2;
        // ABEA treats the date as a planned delivery (setDeliverAt), SVM as a completed one
        // (setDeliveredAt).
        if (Destination.Application.ABEA == orderApplication) {
            po2 = po.setDeliverAt(date);
        } else if (Destination.Application.SVM == orderApplication) {
            po2 = po.setDeliveredAt(date);
        } else {
            // The position is only built once a date field is chosen, so an unknown application
            // stores nothing.
            throw new UnsupportedOperationException("Unsupported order destination application '" + orderApplication + "'.");
        }

        final Position position = po2.build();

        // The casts assume the builder chosen in createPositionBuilder for the same type produces
        // that subtype; a mismatch would throw ClassCastException.
        if (ProductType.A == productType) {
            List<Material> materials = new ArrayList<>();
            materials.add((Material) position);
            ordersRepository.addMaterials(requestValues.getOrderDocumentId(), materials);
        } else if (ProductType.B == productType) {
            List<Service> services = new ArrayList<>();
            services.add((Service) position);
            ordersRepository.addServices(requestValues.getOrderDocumentId(), services);
        }

        final AddPositionByProductResponseValue response = new AddPositionByProductResponseValue(position);
        getUseCaseCallback().onSuccess(response);
    }

    /**
     * Maps the product type to a builder bound to the order; the same two types are handled again
     * when storing.
     */
    private PositionBuilder createPositionBuilder(ProductType productType, Order order) {
        if (ProductType.A == productType) {
            return new MaterialBuilder(order);
        } else if (ProductType.B == productType) {
            return new ServiceBuilder(order);
        } else {
            throw new IllegalArgumentException("Product type " + productType.toString() + " is not supported.");
        }
    }

    public static final class AddPositionByProductResponseValue implements ResponseValue {
        private final Position addedPosition;

        public AddPositionByProductResponseValue(@NonNull Position addedPosition) {
            this.addedPosition = addedPosition;
        }

        @NonNull
        public Position getAddedPosition() {
            return this.addedPosition;
        }
    }

    /**
     * activeOrganization is kept but executeUseCase reads only the order id, product, quantity and
     * date.
     */
    public static class AddPositionByProductRequestValues implements RequestValues {
        @NonNull
        private final Organization activeOrganization;
        @NonNull
        private final String orderDocumentId;
        @NonNull
        private final Product product;
        private final String quantity;
        @NonNull
        private final Date date;

        /**
         * The quantity is text and is only parsed when the use case runs.
         */
        public AddPositionByProductRequestValues(@NonNull Organization activeOrganization, @NonNull String orderDocumentId, @NonNull Product product, @NonNull String quantity, @NonNull Date date) {
            this.activeOrganization = activeOrganization;
            this.orderDocumentId = orderDocumentId;
            this.product = product;
            this.quantity = quantity;
            this.date = date;
        }

        @NonNull
        public Product getProduct() {
            return this.product;
        }

        @NonNull
        public String getOrderDocumentId() {
            return this.orderDocumentId;
        }

        @NonNull
        public Organization getActiveOrganization() {
            return this.activeOrganization;
        }

        @NonNull
        public String getQuantity() {
            return this.quantity;
        }

        @NonNull
        public Date getDate() {
            return this.date;
        }
    }

}
