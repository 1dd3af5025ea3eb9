package ch.abacus.android.abaorder.util.android.widget.status;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.abacus.android.abaorder.R;

/**
 * Primitive widget that is able to display a status related message.
 */
public class StatusView extends LinearLayout {

    @Nullable
    private OnStatusActionListener onStatusActionListener;

    private final ImageView statusImage;
    private final TextView statusText;
    private final TextView statusDetails;
    private final TextView statusAction;

    private boolean expanded;

    public StatusView(final Context context) {
        this(context, null);
    }

    public StatusView(final Context context, final @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StatusView(final Context context, final @Nullable AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public StatusView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Inflation must come before the findViewById calls below, since the child views only
        // exist once the layout has been attached to this view.
        inflate(context, R.layout.layout_status, this);

        statusImage = findViewById(R.id.layout_status_image);

        statusText = findViewById(R.id.layout_status_text);

        statusDetails = findViewById(R.id.layout_status_details);

        statusAction = findViewById(R.id.layout_status_action);
        // The click handler is installed once and reads the listener field on every click, so
        // swapping or clearing the listener later takes effect without touching the action view.
        statusAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View view) {
                // No listener set means a click does nothing rather than failing.
                if (onStatusActionListener != null) {
                    onStatusActionListener.onStatusActionClick();
                }
            }
        });

        // Starts expanded; nothing in this class changes it afterwards, so isExpanded reports true
        // unless a subclass alters the field.
        expanded = true;
    }

    /**
     *
     * @return whether status view is expanded or not
     */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Set image that should be shown in the status view.
     *
     * @param drawableRes resource identifier of image resource
     */
    public void setImage(final @DrawableRes int drawableRes) {
        statusImage.setImageDrawable(ContextCompat.getDrawable(getContext(), drawableRes));
    }

    /**
     * Sets the status text that should be shown in the status view.
     *
     * @param textRes resource identifier of text resource
     */
    public void setStatusText(final @StringRes int textRes) {
        statusText.setText(getResources().getString(textRes));
    }

    /**
     * Sets the status detail text that should be shown in the status view.
     *
     * @param detailRes resource identifier of detail text resource
     */
    public void setStatusDetail(final @StringRes int detailRes) {
        statusDetails.setText(getResources().getString(detailRes));
    }

    /**
     * Sets the status detail text that should be shown in the status view.
     *
     * @param detail detail text
     */
    public void setStatusDetail(final @Nullable String detail) {
        statusDetails.setText(detail);
    }

    /**
     * Set callback for handling action clicks on the status action.
     */
    public void setStatusActionListener(final @Nullable OnStatusActionListener onStatusActionListener) {
        this.onStatusActionListener = onStatusActionListener;

        // A null listener hides the action, so a visible action always has someone to handle it.
        statusAction.setVisibility(onStatusActionListener == null ? GONE : VISIBLE);
    }

    /**
     * Sets the text and text color of the action view in the status view.
     *
     * @param textRes    resource identifier of text resource
     * @param textColor  color of text
     */
    public void setStatusActionText(final @StringRes int textRes, final @ColorInt int textColor) {
        statusAction.setText(getResources().getString(textRes));
        statusAction.setTextColor(textColor);
        // Setting text forces the action visible even when no listener is set, so call order
        // matters: a later setStatusActionListener(null) hides it again.
        statusAction.setVisibility(VISIBLE);
    }

    /**
     * Sets the visibility of the details view in the status view.
     *
     * @param detailsVisibility the visibility to set
     */
    public void setStatusDetailsVisibility(final int detailsVisibility) {
        // Expects one of View.VISIBLE, INVISIBLE or GONE; the value is passed through unchecked.
        statusDetails.setVisibility(detailsVisibility);
    }

    public interface OnStatusActionListener {
        void onStatusActionClick();
    }

}
