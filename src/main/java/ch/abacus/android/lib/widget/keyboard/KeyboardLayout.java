/*
 * Hosts a content view with id keyboard_layout_content_view and docks a KeyboardView along the
 * bottom edge, moving the content so it sits above the keyboard. Every show, hide or swap goes
 * through setKeyboardView, which posts the change to a Handler. performLayoutChange keeps at most
 * one change pending, so a newer request replaces one that has not run yet. The posted step may
 * first slide the old keyboard down. doSetKeyboard then posts the actual swap, which adds or
 * removes the view, updates the content's layout rule and calls onKeyboardChanged. The back key
 * and the keyboard's accept button both hide the keyboard through this same path.
 */
package ch.abacus.android.lib.widget.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import ch.abacus.android.lib.R;
import ch.abacus.android.lib.util.android.ViewUtils;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class KeyboardLayout extends android.widget.RelativeLayout {

    /**
     * When true, slide animations play, but only when a keyboard appears or disappears, not when
     * one keyboard replaces another.
     */
    public boolean animate = true;

    private boolean resizeContent = true; // TODO: make changeable?

    /**
     * currentKeyboardView is the view attached as a child; nextKeyboardView holds the latest
     * requested view until the posted change, or the end of the slide-down, applies it.
     */
    private KeyboardView<?> currentKeyboardView;
    private KeyboardView<?> nextKeyboardView;

    private Handler handler = new Handler();
    private Runnable layoutChange = null;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setKeyboardView(KeyboardView keyboardView) {
        if (currentKeyboardView == keyboardView) {
            // nothing to do
            return;
        }
        nextKeyboardView = keyboardView;
        // True only when exactly one of the old and new keyboards is null; e.g. hiding (view to
        // null) gives true != false, while replacing one keyboard with another gives false !=
        // false, so no slide plays.
        final boolean animate = this.animate && (currentKeyboardView == null) != (keyboardView == null);
        performLayoutChange(new Runnable() {
            @Override
            public void run() {
                if (currentKeyboardView != null) {
                    currentKeyboardView.getTargetComponent().clearFocus();
                    if (animate) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.keyboard_slide_down);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // Once the slide-down ends nextKeyboardView is applied, which
                                // removes the view and restores the layout.
                                doSetKeyboard(nextKeyboardView);
                                nextKeyboardView = null;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        currentKeyboardView.startAnimation(animation);
                    } else {
                        // doSetKeyboard posts the swap as a further change, so the swap runs on a
                        // later pass of the handler's message queue.
                        doSetKeyboard(nextKeyboardView);
                        nextKeyboardView = null;
                    }
                } else {
                    doSetKeyboard(nextKeyboardView);
                    nextKeyboardView = null;
                }
            }
        });
    }
    private void doSetKeyboard(final KeyboardView keyboardView) {
        performLayoutChange(new Runnable() {
            @Override
            public void run() {

                final boolean animate = KeyboardLayout.this.animate;
                // Uses the same show-or-hide rule as setKeyboardView; here it decides whether the
                // new keyboard slides up.
                final boolean animateIn = animate && (currentKeyboardView == null) != (keyboardView == null);
                if (currentKeyboardView == keyboardView) {
                    return;
                }
                if (keyboardView != null) {
                    // The fixed id lets the content view's ABOVE rule refer to whichever keyboard
                    // is shown.
                    keyboardView.setId(R.id.keyboard_layout_keyboard_view);

                    if (getContext() instanceof Activity) {
                        ViewUtils.hideSoftInput((Activity)getContext());
                    }
                    if (resizeContent) {
                        View v = findViewById(R.id.keyboard_layout_content_view);
                        if (v != null) {
                            RelativeLayout.LayoutParams layoutParams = getOrCreateLayoutParams(v);
                            layoutParams.addRule(ABOVE, keyboardView.getId());
                            v.setLayoutParams(layoutParams);
                        }
                    }
                    keyboardView.setKeyboardListener(new KeyboardView.KeyboardListener() {
                        @Override
                        public void onFinish() {
                            // Accept hides the keyboard through setKeyboardView, so the slide-down
                            // animation applies as it does for the back key.
                            setKeyboardView(null);
                        }
                    });
                    doSetCurrentKeyboardView(keyboardView);

                    if (animateIn) {
                        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.keyboard_slide_up);
                        keyboardView.startAnimation(animation);
                    }
                } else {
                    doRemoveCurrentKeyboardView();
                    if (resizeContent) {
                        View v = findViewById(R.id.keyboard_layout_content_view);
                        if (v != null) {
                            RelativeLayout.LayoutParams layoutParams = getOrCreateLayoutParams(v);
                            // Dropping ABOVE lets the content extend over the space the keyboard
                            // used.
                            layoutParams.removeRule(ABOVE);
                            v.setLayoutParams(layoutParams);
                        }
                    }
                }
                // Called with the new keyboard, or with null after hiding; skipped when the
                // requested view was already current.
                onKeyboardChanged(currentKeyboardView);
            }
        });
    }

    /**
     * Existing RelativeLayout params are reused as they are. Any other params keep their width and
     * height, or default to MATCH_PARENT both ways, and are pinned to all four parent edges.
     */
    @NonNull
    private RelativeLayout.LayoutParams getOrCreateLayoutParams(View v) {
        RelativeLayout.LayoutParams layoutParams;
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            layoutParams = (RelativeLayout.LayoutParams) params;
        } else  {
            if (params != null) {
                layoutParams = new RelativeLayout.LayoutParams(params);
            } else {
                layoutParams = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
            }
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(ALIGN_PARENT_TOP);
            layoutParams.addRule(ALIGN_PARENT_START);
            layoutParams.addRule(ALIGN_PARENT_END);
        }
        return layoutParams;
    }

    private void doSetCurrentKeyboardView(KeyboardView keyboardView) {
        // An already attached keyboard is left in place; otherwise the old one is removed first,
        // so at most one keyboard child exists.
        if (currentKeyboardView == keyboardView) {
            return;
        }
        doRemoveCurrentKeyboardView();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(keyboardView, layoutParams);
        currentKeyboardView = keyboardView;
    }

    private void doRemoveCurrentKeyboardView() {
        if (currentKeyboardView != null) {
            removeView(currentKeyboardView);
            currentKeyboardView = null;
        }
    }

    private void performLayoutChange(Runnable runnable) {
        // Posting the same runnable again is ignored; any other pending one is removed before the
        // new one is posted.
        if (layoutChange == runnable) {
            return;
        }
        if (layoutChange != null) {
            handler.removeCallbacks(layoutChange);
        }
        layoutChange = runnable;
        if (layoutChange != null) {
            handler.post(layoutChange);
        }
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Runs before the input method sees the key, so while a keyboard is attached, back hides
        // it and the event is consumed.
        boolean isBackButton = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (isBackButton && currentKeyboardView != null) {
            setKeyboardView(null);
            return true;
        }
        return super.dispatchKeyEventPreIme(event);
    }

    public boolean isKeyboardShown() {
        return currentKeyboardView != null;
    }

    /**
     * Hook for subclasses, called after each applied change with the current keyboard or null.
     */
    protected void onKeyboardChanged(@Nullable View view) {}
}
