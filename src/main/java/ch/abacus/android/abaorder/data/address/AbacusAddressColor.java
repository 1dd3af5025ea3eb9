/*
 * Maps an order or an address reference to a background color through one shared static
 * ColorGenerator. An order is resolved through the manager to its address reference, and the
 * reference's label is used as the color key. initializeColorGenerator must be called before any
 * getColor call, because the generator field starts out null.
 */
package ch.abacus.android.abaorder.data.address;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;
import ch.abacus.android.abaorder.util.android.color.ColorGenerator;

public class AbacusAddressColor {
    private static ColorGenerator colorGenerator;

    private AbacusAddressColor() {
    }

    public static void initializeColorGenerator(@NonNull final Context context) {
        AbacusAddressColor.colorGenerator = new ColorGenerator(context,
                R.color.background_abacus_address_default,
                R.array.background_abacus_address_colors,
                R.array.background_abacus_address_dark_colors);
    }

    @ColorInt
    public static int getColor(@NonNull final OrderManager manager, @Nullable final Order order) {
        // A null order skips the manager lookup and is treated like a null reference.
        return AbacusAddressColor.getColor(order == null ? null : manager.getAbacusAddressReference(order));
    }

    @ColorInt
    public static int getColor(@Nullable final AbacusAddressReference reference) {
        return AbacusAddressColor.getColor(getColorKey(reference));
    }

    @ColorInt
    public static int getColor(@Nullable final String key) {
        return AbacusAddressColor.colorGenerator.getPrimaryColor(key);
    }

    @Nullable
    public static String getColorKey(@Nullable final AbacusAddressReference reference) {
        // The key is the label, not the Abacus id, so references that share a label also share a
        // color.
        return reference == null ? null : reference.getLabel();
    }
}
