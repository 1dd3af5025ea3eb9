/*
 * Extends the base position contract with creation and delivery dates, a service object, two
 * description texts, a product reference, a quantity with its type, and serial and batch numbers.
 */
package ch.abacus.android.abaorder.data.order.position;

import ch.abacus.android.abaorder.data.product.ProductReference;
import ch.abacus.android.abaorder.data.serviceobject.ServiceObject;

import java.util.Date;

/**
 * Interface for order positions.
 */
public interface Position extends BasePosition {
    Date getCreatedAt();
    void setCreatedAt(Date createdAt);

    Date getDeliverAt();
    void setDeliverAt(Date deliverAt);

    Date getDeliveredAt();
    void setDeliveredAt(Date deliveredAt);

    ServiceObject getObject();
    void setObject(ServiceObject object);

    String getPositionDescription1();
    void setPositionDescription1(String positionDescription1);

    String getPositionDescription2();
    void setPositionDescription2(String positionDescription2);

    ProductReference getProduct();
    void setProduct(ProductReference product);

    /**
     * Kept as text; PositionManager.getQuantity prefers a material's ordered quantity over this
     * value when one is set, and setQuantity writes both.
     */
    String getQuantity();
    void setQuantity(String quantity);

    QuantityType getQuantityType();
    void setQuantityType(QuantityType quantityType);

    String getSerialNumber();
    void setSerialNumber(String serialNumber);

    String getBatchNumber();
    void setBatchNumber(String batchNumber);
}
