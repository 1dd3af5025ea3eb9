/*
 * A numeric keypad that inflates its key layout into itself and turns key clicks into callbacks on
 * one registered listener. The constructor makes this view the click handler of every direct
 * child. getKeyCode maps the clicked view's id to a key code. The done key becomes onDoneClicked;
 * digits and the decimal point are sent as key-down events. Until a listener is set, clicks are
 * dropped.
 */
package ch.abacus.android.abaorder.util.android.widget.keyboard;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import ch.abacus.android.abaorder.R;

public class NumberKeyboard extends GridLayout implements View.OnClickListener {

    @Nullable
    private OnNumberKeyboardListener onNumberKeyboardListener;

    /**
     * Receives every key from the keypad: digits and the period arrive as KeyEvents, while the
     * done key arrives only through onDoneClicked, never as an Enter event.
     */
    public interface OnNumberKeyboardListener {

        void dispatchKeyEvent(@NonNull KeyEvent event);

        void onDoneClicked();
    }

    public NumberKeyboard(Context context) {
        this(context, null);
    }

    public NumberKeyboard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With a non-null root and attachment, inflate returns that root, so viewGroup is this
        // keyboard and its children are the views the layout added.
        ViewGroup viewGroup = (ViewGroup) inflate(getContext(), R.layout.number_keyboard, this);

        // Each child gets the handler, so any child whose id getKeyCode does not know will throw
        // once it is clicked while a listener is set.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewGroup.getChildAt(i).setOnClickListener(this);
        }
    }

    /**
     * Sets a callback which is triggered when the user clicks keyboard keys
     *
     * @param onNumberKeyboardListener the callback that will run
     */
    public void setOnKeyListener(@Nullable OnNumberKeyboardListener onNumberKeyboardListener) {
        // Passing null turns the keypad off. This overloads View.setOnKeyListener with a different
        // parameter type, so a View.OnKeyListener set on this view is a separate listener.
        this.onNumberKeyboardListener = onNumberKeyboardListener;
    }

    @Override
    public void onClick(View v) {
        // Returning before getKeyCode means an unmapped view cannot throw while no listener is
        // set.
        if (onNumberKeyboardListener == null) {
            return;
        }

        int keyCode = getKeyCode(v.getId());

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            onNumberKeyboardListener.onDoneClicked();
        } else {
            // Only an ACTION_DOWN event is built; no matching ACTION_UP is sent.
            onNumberKeyboardListener.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        }
    }

    /**
     * Compares the id against each key view in turn, for example number_block_point gives
     * KEYCODE_PERIOD and number_block_done gives KEYCODE_ENTER.
     */
    private int getKeyCode(@IdRes int viewId) {
        int keyCode;

        if (viewId == R.id.number_block_done) {
            keyCode = KeyEvent.KEYCODE_ENTER;
        } else if (viewId == R.id.number_block_0) {
            keyCode = KeyEvent.KEYCODE_0;
        } else if (viewId == R.id.number_block_1) {
            keyCode = KeyEvent.KEYCODE_1;
        } else if (viewId == R.id.number_block_2) {
            keyCode = KeyEvent.KEYCODE_2;
        } else if (viewId == R.id.number_block_3) {
            keyCode = KeyEvent.KEYCODE_3;
        } else if (viewId == R.id.number_block_4) {
            keyCode = KeyEvent.KEYCODE_4;
        } else if (viewId == R.id.number_block_5) {
            keyCode = KeyEvent.KEYCODE_5;
        } else if (viewId == R.id.number_block_6) {
            keyCode = KeyEvent.KEYCODE_6;
        } else if (viewId == R.id.number_block_7) {
            keyCode = KeyEvent.KEYCODE_7;
        } else if (viewId == R.id.number_block_8) {
            keyCode = KeyEvent.KEYCODE_8;
        } else if (viewId == R.id.number_block_9) {
            keyCode = KeyEvent.KEYCODE_9;
        } else if (viewId == R.id.number_block_point) {
            keyCode = KeyEvent.KEYCODE_PERIOD;
        } else {
            // Any id outside the twelve mapped keys fails fast instead of sending a wrong code.
            throw new UnsupportedOperationException("Key code was not specified for the view with id " + viewId);
        }

        return keyCode;
    }
}
