/*
 * Builds a horizontal LinearLayout row holding a TextView label and a SwitchCompat, and forwards
 * value, listener and enabled state to those two children. The label takes all free width, so the
 * switch sits at the end of the row.
 */
package ch.abacus.android.lib.widget;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A label with a switch beside it; the value is the switch's checked state.
 */
public class Switch extends LinearLayout {

    private final TextView label;

    private final SwitchCompat switchView;

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(context);
        // Width 0 with weight 1 gives the label whatever space the switch leaves, which pushes the
        // switch to the row's end.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new SwitchCompat(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * The listener is set on the inner SwitchCompat, so its callback receives that SwitchCompat as
     * the button, not this layout.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    public boolean getValue() {
        return switchView.isChecked();
    }

    /**
     * setChecked fires the listener whenever the state actually changes, including changes made
     * from code, so a caller that sets the value from a model also gets its own callback.
     */
    public void setValue(boolean value) {
        switchView.setChecked(value);
    }

    public void setLabel(@StringRes int labelResId) {
        label.setText(labelResId);
    }

    /**
     * Disabling only the layout would leave the children clickable, so the label and the switch
     * are both given the same state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        label.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }

    /**
     * Told of changes with the inner switch as the button.
     */
    public interface OnCheckedChangeListener extends CompoundButton.OnCheckedChangeListener {
    }
}
