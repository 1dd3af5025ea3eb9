/*
 * Shows a filter toggle as a CheckBox inflated from filter_view into this RelativeLayout. The text
 * setters pass straight through to the CheckBox. setActive switches the checked state and colours.
 * Active means text in a darker shade of the given colour and a stroke in that colour on the first
 * state of the background. Inactive means the default address colour for the text. Every
 * constructor chains into the four-argument one, which inflates the layout and finds the CheckBox.
 */
package ch.abacus.android.abaorder.feature.order.timeline;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import ch.abacus.android.abaorder.R;
import ch.abacus.android.abaorder.util.android.color.ColorUtils;

public class FilterView extends RelativeLayout {

    private final CheckBox checkBox;

    public FilterView(final Context context) {

        this(context, null);
    }

    public FilterView(
            final Context context,
            final AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public FilterView(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr) {

        this(context, attrs, defStyleAttr, 0);
    }

    public FilterView(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr,
            final int defStyleRes) {

        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflates filter_view and attaches it to this layout, so the CheckBox lookup below
        // searches this view's own children.
        inflate(context, R.layout.filter_view, this);

        checkBox = findViewById(R.id.filter_view_text);
    }

    public void setText(@StringRes final int res) {

        checkBox.setText(res);
    }

    public void setText(final String string) {

        checkBox.setText(string);
    }

    @Override
    public void setOnClickListener(final OnClickListener listener) {

        super.setOnClickListener(listener);
    }

    public void setActive(
            final boolean active,
            @ColorInt final int color) {

        if (active) {
            // The text uses a darkened variant computed by ColorUtils, while the stroke below uses
            // the colour exactly as passed.
            final int darkerColor = ColorUtils.darkerHsv(color);
            checkBox.setTextColor(darkerColor);
            // The cast requires the CheckBox background in filter_view to be a StateListDrawable;
            // mutate runs before the constant state is read.
            final StateListDrawable background = (StateListDrawable) checkBox.getBackground().mutate();
            final DrawableContainer.DrawableContainerState drawableContainerState =
                    (DrawableContainer.DrawableContainerState)
                            background.getConstantState();
            // Children come from this view's mutated constant state, so changing the stroke does
            // not affect other views sharing the same drawable resource.
            final Drawable[] children = drawableContainerState.getChildren();


            // The stroke is applied only when the state list has at least two children; the first
            // child must be a GradientDrawable for the cast to succeed.
            if (children.length >= 2) {
                final GradientDrawable childDrawable = (GradientDrawable) children[0];
                // getDimension converts the resource into pixels as a float, which is truncated
                // here to the int that setStroke needs.
                int strokeWidth = (int) getResources().getDimension(R.dimen.stroke_width_background_filter_view);
                // Outline the first state's drawable in the given color
                childDrawable.setStroke(strokeWidth, color);
            }
        } else {
            checkBox.setTextColor(
                    ContextCompat.getColor(
                            getContext(), R.color.background_abacus_address_default));
        }
        // The checked state is set last in both branches and decides which state of the background
        // drawable is shown.
        checkBox.setChecked(active);
    }
}
