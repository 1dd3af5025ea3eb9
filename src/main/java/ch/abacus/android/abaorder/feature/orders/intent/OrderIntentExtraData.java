/*
 * Carries an order's document id, order type, label, order number and key colour through an Intent
 * as a Parcelable. The data comes from one of three sources: an Order resolved through
 * OrderManager, an order type alone, or explicit values. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order, because a Parcel holds no field names.
 */
package ch.abacus.android.abaorder.feature.orders.intent;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.data.address.AbacusAddressColor;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;

public class OrderIntentExtraData implements Parcelable {
    @Nullable
    private final String documentId;

    @NonNull
    private final OrderManager.OrderType orderType;

    @Nullable
    private final String name;

    @Nullable
    private final String orderNumber;

    @ColorInt
    private final int keyColor;

    public OrderIntentExtraData(@NonNull OrderManager orderManager, @NonNull Order order) {
        this.documentId = order.getId();
        this.orderType = orderManager.getOrderType(order);
        this.name = order.getLabel();
        this.orderNumber = order.getOrderNumber();
        this.keyColor = AbacusAddressColor.getColor(orderManager, order);
    }

    /**
     * Only the order type is set here, so the three string getters return null and getKeyColor
     * returns 0.
     */
    public OrderIntentExtraData(@NonNull OrderManager.OrderType orderType) {
        this.documentId = null;
        this.orderType = orderType;
        this.name = null;
        this.orderNumber = null;
        this.keyColor = 0;
    }

    /**
     * The order number is not accepted here and stays null. A caller that needs it must use the
     * Order-based constructor.
     */
    public OrderIntentExtraData(@NonNull String documentId, @NonNull OrderManager.OrderType orderType, @Nullable String name, @ColorInt int keyColor) {
        this.documentId = documentId;
        this.orderType = orderType;
        this.name = name;
        this.orderNumber = null;
        this.keyColor = keyColor;
    }

    @Nullable
    public String getDocumentId() {
        return documentId;
    }

    @NonNull
    public OrderManager.OrderType getOrderType() {
        return orderType;
    }

    @Nullable
    public String getName() {
        return name;
    }

    @Nullable
    public String getOrderNumber() {
        return orderNumber;
    }

    @ColorInt
    public int getKeyColor() {
        return keyColor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.documentId);
        // The enum is stored as its ordinal, so reading it back depends on OrderType declaring its
        // constants in the same order on both sides.
        dest.writeInt(this.orderType.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.orderNumber);
        dest.writeInt(this.keyColor);
    }

    /**
     * Reads fields in exactly the sequence writeToParcel wrote them. A null string written by
     * writeString comes back as null from readString.
     */
    protected OrderIntentExtraData(Parcel in) {
        this.documentId = in.readString();
        int tmpOrderType = in.readInt();
        // Indexes values() with the stored ordinal. An ordinal outside the enum's range would
        // throw ArrayIndexOutOfBoundsException.
        this.orderType = OrderManager.OrderType.values()[tmpOrderType];
        this.name = in.readString();
        this.orderNumber = in.readString();
        this.keyColor = in.readInt();
    }

    public static final Parcelable.Creator<OrderIntentExtraData> CREATOR = new Parcelable.Creator<OrderIntentExtraData>() {
        @Override
        public OrderIntentExtraData createFromParcel(Parcel source) {
            return new OrderIntentExtraData(source);
        }

        @Override
        public OrderIntentExtraData[] newArray(int size) {
            return new OrderIntentExtraData[size];
        }
    };
}
