/*
 * Inflates the layout named by the subclass's InjectContent annotation into this frame so that it
 * fills it, then binds the subclass's annotated fields with ButterKnife.
 */
package ch.abacus.android.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import ch.abacus.android.lib.injection.InjectContent;

public abstract class InjectedView extends FrameLayout {
    private static final LayoutParams ITEM_LAYOUT_PARAMS = new LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT);

    public InjectedView(Context context) {
        this(context, null, 0);
    }

    public InjectedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InjectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final Class<? extends InjectedView> aClass = getClass();

        final InjectContent annotation = aClass.getAnnotation(InjectContent.class);
        // Without the annotation, the layout id passed to inflate is 0.
        final int layoutResId = annotation != null ? annotation.value() : 0;
        final View contentView = inflate(getContext(), layoutResId, null);

        // ViewGroups skip onDraw by default; clearing the flag lets subclasses draw.
        setWillNotDraw(false);
        addView(contentView, ITEM_LAYOUT_PARAMS);

        // Binding runs after the content is added, so lookups find its child views.
        ButterKnife.bind(this);
    }
}
