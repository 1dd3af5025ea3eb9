/*
 * Draws one drawable icon of a fixed square size, centred inside the padding, and tints it from a
 * color state list. Icons and tints come from XML attributes or setters, and every change funnels
 * into updateDrawableState. On API 21 and later that method hands tinting to the drawable's own
 * tint list and mode. On older versions it builds a PorterDuffColorFilter for the color matching
 * the current drawable state. The view is the drawable's callback, so verifyDrawable,
 * invalidateDrawable and jumpDrawablesToCurrentState route the icon's animations and state jumps
 * to this view.
 */
package ch.abacus.android.lib.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import ch.abacus.android.lib.R;
import ch.abacus.android.lib.util.DisplayUtils;
import ch.abacus.android.lib.util.Objects;

@SuppressWarnings("UnusedDeclaration")
public class IconView extends View {
    private static final String TAG = IconView.class.getName();

    private static final boolean USE_API21_TINT_MODE = true;

    /**
     * 16 dp converted to pixels once, when the class is loaded, and used whenever XML gives no
     * iconSize.
     */
    private static final int DEFAULT_ICON_SIZE = (int) DisplayUtils.dpToPx(16);

    private int iconSize;
    private Drawable iconDrawable;
    /**
     * Only assigned on devices before API 21; on newer ones it stays null because the drawable
     * tints itself.
     */
    private PorterDuffColorFilter colorFilter;
    private PorterDuff.Mode porterDuffMode;
    private ColorStateList tintList;
    /**
     * Last resolved tint color before API 21, kept so a state change that resolves to the same
     * color is not counted as a color change.
     */
    private int currentIconColor;

    public IconView(Context context) {
        this(context, (AttributeSet) null);
    }

    public IconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("NewApi")
    public IconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Boxed so a missing attribute can be told apart from an explicit size of 0.
        Integer iconSizeOverride = null;
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.IconView);
            int indexCount = attributes.getIndexCount();
            for (int i = 0; i < indexCount; i++) {
                int attr = attributes.getIndex(i);

                if (attr == R.styleable.IconView_iconDrawable) {
                    // Loading the icon here already runs updateDrawableState, possibly before
                    // iconColor is read later in this loop, which is why the state is updated
                    // again at the end.
                    setIconResource(attributes.getResourceId(attr, 0));
                } else if (attr == R.styleable.IconView_iconSize) {
                    iconSizeOverride = attributes.getDimensionPixelSize(attr, 0);
                } else if (attr == R.styleable.IconView_iconColor) {
                    tintList = attributes.getColorStateList(attr);
                }
            }
            attributes.recycle();
        }
        iconSize = iconSizeOverride != null ? iconSizeOverride : DEFAULT_ICON_SIZE;
        updateDrawableState();
    }

    public void setIconDrawable(Drawable icon) {
        // Returns early when the icon is the same instance or shares the current icon's constant
        // state, so an equivalent icon is not detached and re-tinted.
        if (iconDrawable == icon) {
            return;
        } else if (iconDrawable != null && icon != null) {
            if (iconDrawable.getConstantState() != null
                    && iconDrawable.getConstantState().equals(icon.getConstantState())) return;
        }

        if (iconDrawable != null) {
            // Detaching the callback and unscheduling stops the old icon's pending frames from
            // invalidating this view after it is replaced.
            iconDrawable.setCallback(null);
            unscheduleDrawable(iconDrawable);
        }

        iconDrawable = icon;
        if (iconDrawable != null) {
            iconDrawable.setCallback(this);
            // The stored filter is applied right away because updateDrawableState only calls
            // setColorFilter when its computed filter differs from the stored one.
            iconDrawable.setColorFilter(colorFilter);
        }

        updateDrawableState();
        requestLayout();
    }

    public void setIconResource(int iconResId) {
        // A resource id of 0 clears the icon.
        Drawable icon = iconResId == 0 ? null : getResources().getDrawable(iconResId);
        setIconDrawable(icon);
    }

    public void setIconBitmap(Bitmap bitmap) {
        final Resources resources = getResources();
        Drawable iconDrawable = null;
        if (bitmap != null) {
            iconDrawable = new BitmapDrawable(resources, bitmap);
        }
        setIconDrawable(iconDrawable);
    }

    public Drawable getIconDrawable() {
        return iconDrawable;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconSize(int iconSize) {
        this.iconSize = iconSize;
        requestLayout();
    }

    public void setIconColor(ColorStateList color, PorterDuff.Mode mode) {
        // The mode is stored every time, but the drawable is refreshed only when a different
        // ColorStateList instance is passed; with the same list, the new mode is applied at the
        // next drawable state change.
        this.porterDuffMode = mode;
        if (tintList != color) {
            tintList = color;
            updateDrawableState();
        }
    }

    public void setIconColor(@ColorInt int color, PorterDuff.Mode mode) {
        setIconColor(ColorStateList.valueOf(color), mode);
    }

    public void setIconColorRes(@ColorRes int colorRes, PorterDuff.Mode mode) {
        setIconColor(ContextCompat.getColor(getContext(), colorRes), mode);
    }

    public final ColorStateList getIconColors() {
        return tintList;
    }

    public PorterDuff.Mode getPorterDuffMode() {
        return porterDuffMode;
    }

    public void setPorterDuffMode(PorterDuff.Mode porterDuffMode) {
        if (this.porterDuffMode != porterDuffMode) {
            this.porterDuffMode = porterDuffMode;
            // Clearing the cached filter forces the pre-API 21 path to rebuild and reapply it with
            // the new mode.
            colorFilter = null;
            updateDrawableState();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getSuggestedMinimumWidth();
        int desiredHeight = getSuggestedMinimumHeight();

        // Icon plus padding on each axis, but never below the minimum size: a 48 px icon with 8 px
        // padding on each side asks for 64 px.
        int measuredWidth = Math.max(desiredWidth, iconSize + getPaddingLeft() + getPaddingRight());
        int measuredHeight = Math.max(desiredHeight, iconSize + getPaddingBottom() + getPaddingTop());

        measuredWidth = resolveSizeAndState(measuredWidth, widthMeasureSpec, 0);
        measuredHeight = resolveSizeAndState(measuredHeight, heightMeasureSpec, 0);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        updateDrawableState();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting the icon lets View honour its scheduleDrawable and invalidation requests.
        return iconDrawable == who || super.verifyDrawable(who);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (iconDrawable != null) {
            iconDrawable.jumpToCurrentState();
        }
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        if (drawable == iconDrawable) {
            invalidate();
        } else {
            super.invalidateDrawable(drawable);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (iconDrawable != null) {
            int horizontalPadding = getPaddingLeft() + getPaddingRight();
            int verticalPadding = getPaddingBottom() + getPaddingTop();

            // Centres the icon in the padded area. With a width of 100 px, 10 px padding on each
            // side and a 48 px icon, left is (80 - 48) / 2 + 10 = 26 and right is 74.
            int drawableLeft = ((getWidth() - horizontalPadding) - iconSize) / 2 + getPaddingLeft();
            int drawableTop = ((getHeight() - verticalPadding) - iconSize) / 2 + getPaddingTop();
            int drawableRight = drawableLeft + iconSize;
            int drawableBottom = drawableTop + iconSize;

            iconDrawable.setBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            iconDrawable.draw(canvas);
        }
    }

    private void updateDrawableState() {
        boolean colorsChanged = false;
        final int[] state = getDrawableState();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (iconDrawable != null) {
                iconDrawable.setTintList(tintList);
                if (tintList != null) {
                    if (porterDuffMode != null) {
                        iconDrawable.setTintMode(porterDuffMode);
                    } else {
                        // SRC_IN paints the tint color through the icon's alpha, keeping its
                        // shape.
                        iconDrawable.setTintMode(PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    if (porterDuffMode != null) {
                        iconDrawable.setTintMode(porterDuffMode);
                    } else {
                        // Without a tint list, DST leaves the icon's own pixels as they are.
                        iconDrawable.setTintMode(PorterDuff.Mode.DST);
                    }
                }
            }

        } else {
            PorterDuffColorFilter newFilter = null;

            if (iconDrawable != null) {
                if (tintList != null) {
                    // Picks the color for the current state, falling back to transparent when the
                    // list has no match.
                    final int currentColor = tintList.getColorForState(state, Color.TRANSPARENT);
                    if (currentIconColor != currentColor) {
                        colorsChanged = true;
                        currentIconColor = currentColor;
                    }
                    newFilter = porterDuffMode != null ?
                            new PorterDuffColorFilter(currentIconColor, porterDuffMode) :
                            new PorterDuffColorFilter(currentIconColor, PorterDuff.Mode.SRC_IN);
                }

                // The filter is reapplied only when it differs from the stored one by
                // Objects.nullSafeEquals. A null tint list yields a null filter, which removes an
                // earlier tint.
                if (!Objects.nullSafeEquals(newFilter, colorFilter)) {
                    colorsChanged = true;
                    colorFilter = newFilter;
                    iconDrawable.setColorFilter(colorFilter);
                }
            } else {
                colorFilter = null;
            }
        }

        if (iconDrawable != null) {
            // Drawable.setState reports whether the new state changed the icon's appearance, which
            // also calls for a redraw.
            colorsChanged |= iconDrawable.setState(state);
        }

        if (colorsChanged) {
            invalidate();
        }
    }
}
