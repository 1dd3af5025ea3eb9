package ch.abacus.android.abaorder.util.android.widget.textview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RotateDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.data.address.AbacusAddress;
import ch.abacus.android.abaorder.data.address.AbacusAddressColor;
import ch.abacus.android.abaorder.data.address.AbacusAddressReference;
import ch.abacus.android.abaorder.data.address.AbacusAddressShortcutBuilder;
import ch.abacus.android.abaorder.data.order.MandatoryPropertiesVerifier;
import ch.abacus.android.abaorder.data.order.Order;
import ch.abacus.android.abaorder.data.order.OrderManager;

/**
 * An AbacusAddressTextView represents a {@linkplain AbacusAddress Abacus address reference}
 * with a text label and a colored icon.
 */
public class AbacusAddressTextView extends AppCompatTextView {

    /**
     * One verifier instance is reused for every order shown in this view.
     */
    private final MandatoryPropertiesVerifier mandatoryPropertiesVerifier
            = new MandatoryPropertiesVerifier();

    @ColorInt
    private int currentKeyColor;

    public AbacusAddressTextView(final Context context) {
        this(context, null);
    }

    public AbacusAddressTextView(final Context context, final AttributeSet attrs) {
        // Passing textViewStyle keeps the platform default text styling when inflated without an
        // explicit style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AbacusAddressTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the {@linkplain AbacusAddress Abacus address reference} of an {@linkplain Order order}.
     *
     * @param orderManager
     *         the order manager
     * @param order
     *         the order
     */
    public void setAbacusAddress(final @NonNull OrderManager orderManager,
                                 final @NonNull Order order) {
        final AbacusAddressReference abacusAddressReference
                = orderManager.getAbacusAddressReference(order);
        String abacusAddressLabelText = abacusAddressReference == null
                ? null
                : abacusAddressReference.getLabel();
        // Mandatory properties are checked before the background is chosen, but only the later
        // call actually uses the result.
        final boolean mandatePropertiesOk = verifyMandatoryProperties(order);
        boolean hasConflict = order.hasConflict();

        // The background must be set first, because the final setAbacusAddress call reads and
        // recolors getBackground().
        setAbacusAddressBackgroundDrawable(orderManager.getAbacusAddressType(order));
        setAbacusAddress(abacusAddressLabelText, mandatePropertiesOk, hasConflict);
    }

    /**
     * Sets the {@linkplain AbacusAddressReference Abacus address reference}.
     *
     * @param abacusAddressReference
     *         the Abacus address reference
     * @param verifyMandatoryProperties
     *         whether to render the icon grey
     * @param abacusAddressType
     *         the Abacus address type, required for setting the icon background
     */
    public void setAbacusAddress(final @Nullable AbacusAddressReference abacusAddressReference,
                                 final boolean verifyMandatoryProperties,
                                 final @NonNull OrderManager.AbacusAddressType abacusAddressType) {
        // The color key of the reference becomes the displayed key, so the shortcut text and
        // colors all derive from it; a null reference ends up on the empty-label path.
        String abacusAddressLabel = AbacusAddressColor.getColorKey(abacusAddressReference);

        setAbacusAddressBackgroundDrawable(abacusAddressType);
        setAbacusAddress(abacusAddressLabel, verifyMandatoryProperties, false);
    }

    /**
     * Sets a string describing an {@linkplain AbacusAddress Abacus address}.
     *
     * @param orderManager
     *         the order manager
     * @param abacusAddress
     *         the Abacus Address
     * @param verifyMandatoryProperties
     *         whether to render the icon grey
     */
    public void setAbacusAddress(final @NonNull OrderManager orderManager,
                                 final @NonNull AbacusAddress abacusAddress,
                                 final boolean verifyMandatoryProperties) {
        final String abacusAddressLabel = abacusAddress.getLabelLong();

        setAbacusAddressBackgroundDrawable(orderManager.getAbacusAddressType(abacusAddress));
        setAbacusAddress(abacusAddressLabel, verifyMandatoryProperties, false);
    }

    /**
     * Returns the current color associated with the given Abacus address reference.
     * If no color is associated, the default color will be returned.
     *
     * @param orderManager
     *         the associated order manager
     * @param order
     *         the associated order
     * @return the color to be rendered
     */
    @ColorInt
    public int getKeyColor(final @NonNull OrderManager orderManager, final @NonNull Order order) {
        return AbacusAddressColor.getColor(orderManager, order);
    }

    /**
     * Returns the key color. If no color is specified, the default color will be returned.
     *
     * @return current key color
     */
    @ColorInt
    public int getKeyColor() {
        return currentKeyColor;
    }

    /**
     * Updates view with a given Abacus address.
     *
     * @param abacusAddressKey
     *         the Abacus address key (customer account name or external label)
     * @param verifyMandatoryProperties
     *         whether to render the icon grey
     * @param hasConflict
     *          whether the address has a conflict
     */
    public void setAbacusAddress(@Nullable String abacusAddressKey,
                                 boolean verifyMandatoryProperties,
                                 boolean hasConflict) {

        setTextColor(getTextColor(abacusAddressKey, verifyMandatoryProperties));

        GradientDrawable drawable;
        // The type drawables may be a RotateDrawable wrapping the shape, so the inner
        // GradientDrawable is unwrapped; any other background type fails the cast, so a background
        // must have been set via setAbacusAddressBackgroundDrawable first.
        if (getBackground() instanceof RotateDrawable) {
            RotateDrawable rotateDrawable = (RotateDrawable) getBackground().mutate();
            drawable = (GradientDrawable) rotateDrawable.getDrawable();
        } else {
            drawable = (GradientDrawable) getBackground().mutate();
        }

        // The stored key color ignores conflicts, while the drawn stroke below receives the
        // conflict flag and turns to the error color for a conflict.
        currentKeyColor = getStrokeColor(abacusAddressKey, false);
        // The fill is only colored when a key exists and verification passed; otherwise it is
        // transparent so only the outline shows.
        drawable.setColor(getSolidColor(abacusAddressKey, verifyMandatoryProperties));
        drawable.setStroke((int) getResources()
                        .getDimension(R.dimen.stroke_width_abacus_address_drawable),
                getStrokeColor(abacusAddressKey, hasConflict));

        if (abacusAddressKey != null) {
            setShortcutText(abacusAddressKey);
        } else {
            // With no key, a fixed placeholder shortcut is shown instead of deriving one.
            setText(getContext().getString(R.string.hint_customer_empty_label_shortcut));
        }
    }

    private void setShortcutText(final String abacusAddressKey) {
        final String shortcut
                = AbacusAddressShortcutBuilder.getShortcut(getContext(), abacusAddressKey);
        setText(shortcut);
    }

    @ColorInt
    private int getSolidColor(final @Nullable String abacusAddressKey,
                              final boolean verifyMandatoryProperties) {
        if (abacusAddressKey != null && verifyMandatoryProperties) {
            return AbacusAddressColor.getColor(abacusAddressKey);
        } else {
            return ContextCompat.getColor(getContext(), android.R.color.transparent);
        }
    }

    @ColorInt
    private int getStrokeColor(final @Nullable String abacusAddressKey,
                               final boolean hasConflict) {
        if (hasConflict)
            return ContextCompat.getColor(getContext(), R.color.background_rowOrderstatus_error);
        else if (abacusAddressKey == null)
            return ContextCompat.getColor(getContext(), R.color.background_abacus_address_default);
        else
            return AbacusAddressColor.getColor(abacusAddressKey);
    }

    @ColorInt
    private int getTextColor(final @Nullable String abacusAddressKey,
                             final boolean verifyMandatoryProperties) {
        // Text color contrasts with the fill: the key color on a transparent fill, the icon text
        // color on a filled background, and the default color when there is no key.
        if (abacusAddressKey == null)
            return ContextCompat.getColor(getContext(), R.color.background_abacus_address_default);
        else if (!verifyMandatoryProperties)
            return AbacusAddressColor.getColor(abacusAddressKey);
        else
            return ContextCompat.getColor(getContext(), R.color.abacusAddressIconText);
    }

    private boolean verifyMandatoryProperties(final @NonNull Order order) {
        // No second argument is supplied to the verifier for this check.
        return mandatoryPropertiesVerifier.verify(order, null);
    }

    private void setAbacusAddressBackgroundDrawable(
            final @NonNull OrderManager.AbacusAddressType abacusAddressType) {
        // Customers use the sales background, both service address types share the service
        // background; any further type throws so it cannot be silently shown with a stale
        // background.
        switch (abacusAddressType) {
            case CUSTOMER:
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_textdrawable_sales));
                break;
            case BETREIBER:
            case STANDORT:
                setBackground(ContextCompat.getDrawable(getContext(), R.drawable.background_textdrawable_service));
                break;
            default:
                throw new UnsupportedOperationException("Abacus address type not supported.");
        }
    }
}
