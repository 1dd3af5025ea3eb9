/*
 * Makes an IconView act as a button. The two-argument constructor, used for XML inflation, applies
 * the platform button style as the default style. Accessibility events and node info report this
 * class name, so accessibility services identify the view by it.
 */
package ch.abacus.android.lib.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

public class IconButton extends IconView {
    public IconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public IconButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public IconButton(Context context) {
        // Passes 0 as the default style, so unlike XML inflation no button style is applied.
        this(context, null, 0);
    }

    @Override
    public void onInitializeAccessibilityEvent(@NonNull AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(IconButton.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(IconButton.class.getName());
    }
}
