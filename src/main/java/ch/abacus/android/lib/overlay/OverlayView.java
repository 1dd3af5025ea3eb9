/*
 * Draws a dimmed full-screen layer over a host ViewGroup and hands the drawing of its content to a
 * Renderer. attach adds the overlay to the given group. It registers a scroll listener on that
 * group's tree observer and a layout-change listener on each view the renderer visits; both
 * listeners only call invalidate, so the renderer redraws when its targets move. detach undoes
 * these steps, calls the renderer's onDestroy, and also runs when the overlay is tapped. The host
 * group is held weakly, and an empty reference marks the overlay as detached.
 */
package ch.abacus.android.lib.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import ch.abacus.android.lib.util.android.ViewUtils;

import java.lang.ref.WeakReference;

/**
 * A full-screen overlay for dynamic content
 */
public class OverlayView extends ViewGroup implements View.OnClickListener {

    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {

        @Override
        public void onScrollChanged() {
            invalidate();
        }
    };

    private View.OnLayoutChangeListener onLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
            invalidate();
        }
    };

    private Renderer renderer;

    /**
     * Weak so the overlay does not keep the host group alive; it starts empty, so a detach before
     * any attach returns at once.
     */
    private WeakReference<ViewGroup> rootView = new WeakReference<ViewGroup>(null);

    public OverlayView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; clearing this flag lets the renderer draw.
        setWillNotDraw(false);
        // Black at alpha 160 of 255, about 63% opaque, dims whatever lies under the overlay.
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OverlayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setWillNotDraw(false);
        setBackgroundColor(Color.argb(160, 0, 0, 0));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are not laid out
    }

    /**
     * Any tap on the overlay itself dismisses it.
     */
    @Override
    public void onClick(View v) {
        detach();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The save/restore pair keeps any clip or transform the renderer applies from carrying
        // over into later drawing on this canvas.
        canvas.save();

        if (renderer != null) {
            renderer.onDraw(this, canvas);
        }

        canvas.restore();
    }

    public void attach(Activity activity, ViewGroup viewGroup, Renderer renderer) {
        // Detaching first removes listeners tied to a previous host and renderer, so calling
        // attach twice leaves no stale registrations.
        detach();
        this.rootView = new WeakReference<ViewGroup>(viewGroup);
        this.renderer = renderer;
        viewGroup.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);

        if (this.renderer != null) {
            // Each view the renderer visits gets the layout listener, so a moved target triggers a
            // redraw; DESCEND lets the traversal continue into its children.
            this.renderer.visitOverlayTargets(new ViewUtils.ViewVisitor() {

                @Override
                public Action visit(View view) {
                    view.addOnLayoutChangeListener(OverlayView.this.onLayoutChangeListener);

                    return Action.DESCEND;
                }
            });
        }

        // The MATCH_PARENT params set in the constructor make the overlay fill this group.
        viewGroup.addView(this);
    }

    public void detach() {
        ViewGroup viewGroup = rootView.get();
        if (viewGroup == null) {
            return;
        }

        // The listener removal below relies on the same group that attach registered with, which
        // the weak reference still holds.
        viewGroup.removeView(this);
        viewGroup.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);

        if (renderer != null) {
            // The same traversal as in attach, so each target loses the listener it got there,
            // provided the renderer visits the same views.
            renderer.visitOverlayTargets(new ViewUtils.ViewVisitor() {

                @Override
                public Action visit(View view) {
                    view.removeOnLayoutChangeListener(OverlayView.this.onLayoutChangeListener);

                    return Action.DESCEND;
                }
            });

            renderer.onDestroy();
        }
        // Clearing marks the overlay as detached, so a second detach returns early and onDestroy
        // is not called twice.
        rootView.clear();
    }

    /**
     * Supplies the content: onDraw paints on the overlay's canvas, visitOverlayTargets names the
     * views whose layout changes force a redraw, and onDestroy is called from detach.
     */
    public interface Renderer {

        void onDraw(View view, Canvas canvas);

        void onDestroy();

        void visitOverlayTargets(ViewUtils.ViewVisitor visitor);
    }

}
