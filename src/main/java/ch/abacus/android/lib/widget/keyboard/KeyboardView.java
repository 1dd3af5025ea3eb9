/*
 * Builds an on-screen keypad for numbers or durations and types its keys into an EditText held
 * through a WeakReference. init(EditText, Converter, T) must be called after construction. It
 * picks a layout from the converter's type, shows or hides the minus and dot keys, fills an
 * optional preview text and wires every button listed in BUTTON_CHARS. Keys act on touch-down,
 * vibrate briefly when the system haptic feedback setting is on, and edit the target's text at its
 * selection. The accept button reports to the KeyboardListener, which KeyboardLayout uses to hide
 * the view.
 */
package ch.abacus.android.lib.widget.keyboard;

import android.content.Context;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.abacus.android.lib.R;
import ch.abacus.android.lib.viewmodel.conversion.Converter;

import com.google.common.collect.ImmutableMap;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class KeyboardView<T> extends FrameLayout {

    public interface KeyboardListener {
        void onFinish();
    }

    /**
     * Maps button view ids to the character each key types. The delete key maps to char 8, which
     * putChar treats as a delete rather than as text. The map's keys are also the set of buttons
     * that get the touch listener.
     */
    private static final Map<Integer, Character> BUTTON_CHARS = ImmutableMap.<Integer, Character>builder()
            .put(R.id.button_0, '0')
            .put(R.id.button_1, '1')
            .put(R.id.button_2, '2')
            .put(R.id.button_3, '3')
            .put(R.id.button_4, '4')
            .put(R.id.button_5, '5')
            .put(R.id.button_6, '6')
            .put(R.id.button_7, '7')
            .put(R.id.button_8, '8')
            .put(R.id.button_9, '9')
            .put(R.id.button_dot, '.')
            .put(R.id.button_colon, ':')
            .put(R.id.button_minus, '-')
            .put(R.id.button_delete, (char) 8)
            .build();

    /**
     * Vibration length in milliseconds for each key press.
     */
    public static final int HAPTIC_FEEDBACK_DURATION = 16;

    /**
     * Starts empty, so getTargetComponent returns null until init runs; the weak reference does
     * not keep the EditText alive.
     */
    private WeakReference<EditText> targetComponent = new WeakReference<>(null);

    private KeyboardListener keyboardListener;

    private Vibrator vibrator;

    /**
     * True for the four number types and TEMPORAL, the types that getKeyboardLayout maps to a
     * layout.
     */
    public static <T> boolean isSupported(Converter<CharSequence, T> converter) {
        return getKeyboardLayout(converter) != 0;
    }

    public KeyboardView(Context context) {
        super(context);
        init(context);
    }

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public KeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Call this after construction, since only this method inflates the keypad; a null target
     * shows the preview text instead.
     */
    public void init(@Nullable EditText targetComponent,
                              @NonNull final Converter<CharSequence, T> converter,
                              @Nullable T initialValue) {
        this.targetComponent = new WeakReference<>(targetComponent);

        int layoutId = getKeyboardLayout(converter);
        if (layoutId == 0) {
            // Unsupported types fail here, before anything is inflated; only the target reference
            // has been changed.
            throw new IllegalArgumentException("no keyboard for " + converter.getType());
        }

        View keyboard = inflate(getContext(), layoutId, null);
        // TEMPORAL has no case, so its layout keeps whatever minus and dot visibility the layout
        // file defines.
        switch (converter.getType()) {
            case UNSIGNED_DECIMAL:
                keyboard.findViewById(R.id.button_minus).setVisibility(View.GONE);
                keyboard.findViewById(R.id.button_dot). setVisibility(View.VISIBLE);
                break;
            case UNSIGNED_INTEGER:
                keyboard.findViewById(R.id.button_minus).setVisibility(View.GONE);
                keyboard.findViewById(R.id.button_dot). setVisibility(View.GONE);
                break;
            case SIGNED_DECIMAL:
                keyboard.findViewById(R.id.button_minus).setVisibility(View.VISIBLE);
                keyboard.findViewById(R.id.button_dot). setVisibility(View.VISIBLE);
                break;
            case SIGNED_INTEGER:
                keyboard.findViewById(R.id.button_minus).setVisibility(View.VISIBLE);
                keyboard.findViewById(R.id.button_dot). setVisibility(View.GONE);
                break;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT);
        addView(keyboard, params);

        TextView previewText = (TextView) keyboard.findViewById(R.id.preview_text);
        if (previewText != null) {
            // Saving is turned off so that restored state cannot overwrite the initial value set
            // below.
            previewText.setSaveEnabled(false);
            previewText.setSaveFromParentEnabled(false);
            previewText.setVisibility(targetComponent == null ? View.VISIBLE : View.GONE);
            previewText.setText(converter.convertBack(initialValue, new HashSet<>()));
        }

        // Acts on ACTION_DOWN, so feedback and typing happen as soon as a key is touched.
        View.OnTouchListener buttonTouchListener = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onKeyPressed();
                    Character c = BUTTON_CHARS.get(v.getId());
                    if (c != null) {
                        onCharTyped(c);
                    }
                    return false;
                }
                return false; // false also on up as some listeners such as click listener may get triggered by this event
            }
        };

        for (Integer id : BUTTON_CHARS.keySet()) {
            View button = keyboard.findViewById(id);
            if (button != null) {
                // Made clickable so the button itself consumes the touch and shows its pressed
                // state, since the listener returns false.
                button.setClickable(true);
                button.setOnTouchListener(buttonTouchListener);
            }
        }

        // Looked up on this view rather than on the inflated keypad; it is found because the
        // keypad was already added as a child.
        View acceptButton = findViewById(R.id.button_accept);
        if (acceptButton != null) {

            acceptButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            onKeyPressed();
                            break;
                        case MotionEvent.ACTION_UP:
                            // onFinish runs once per tap, from the click listener.
                            break;
                    }
                    return false;
                }
            });
            acceptButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (keyboardListener != null)
                        keyboardListener.onFinish();
                }
            });
        }
    }


    /**
     * All four number types share the decimal layout and TEMPORAL uses the duration layout. Any
     * other type returns 0, which isSupported and init read as unsupported.
     */
    private static <T> int getKeyboardLayout(@NonNull Converter<CharSequence, T> converter) {
        int keyboardLayout = 0;
        switch (converter.getType()) {
            case UNSIGNED_DECIMAL:
            case UNSIGNED_INTEGER:
            case SIGNED_DECIMAL:
            case SIGNED_INTEGER:
                keyboardLayout = R.layout.aux_keyboard_decimal_light;
                break;
            case TEMPORAL:
                keyboardLayout = R.layout.aux_keyboard_duration_light;
                break;
        }
        return keyboardLayout;
    }

    public EditText getTargetComponent() {
        return targetComponent.get();
    }

    public KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    private void onCharTyped(char c) {
        // Does nothing once the target is gone, or when no target was given.
        EditText tc = targetComponent.get();
        if (tc == null) {
            return;
        }

        tc.setCursorVisible(true);
        putChar(tc, c);
    }

    private void sendKeyEvent(EditText editText, char c) {
        if (c == 8) {
            long now = System.currentTimeMillis();
            editText.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD));
            editText.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, KeyEvent.FLAG_SOFT_KEYBOARD));
        } else {
            editText.dispatchKeyEvent(new KeyEvent(System.currentTimeMillis(),
                    Character.toString(c), KeyCharacterMap.VIRTUAL_KEYBOARD, KeyEvent.FLAG_SOFT_KEYBOARD));
        }
        editText.setSelection(editText.getText().length());
    }

    private static void putChar(EditText editText, char c) {
        // Start and end are put in order because a selection made backwards reports its start
        // after its end.
        int start = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int end   = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        if (c == 8) {
            // Delete removes the selection, or else the one character before the cursor. For
            // example, "12.5" with the cursor at 4 becomes "12.", and at position 0 nothing
            // changes.
            if (start != end) {
                editText.getText().delete(start, end);
            } else {
                if (start > 0) {
                    editText.getText().delete(start - 1, start);
                }
            }
        } else {
            // Typing replaces the selection and puts the cursor at the end of the text. For
            // example, "123" with "2" selected (1 to 2) and '9' typed gives "193" with the cursor
            // at 3.
            editText.getText().replace(start, end, Character.toString(c));
            editText.setSelection(editText.getText().length());
        }
    }

    private void onKeyPressed() {
        if (isHapticFeedBackEnabled()) {
            vibrator.vibrate(HAPTIC_FEEDBACK_DURATION);
        }
    }

    /**
     * Reads the system haptic feedback setting on every press, treating a missing value as off,
     * and also requires a device that has a vibrator.
     */
    private boolean isHapticFeedBackEnabled() {
        return vibrator != null && vibrator.hasVibrator()
                && Settings.System.getInt(getContext().getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
    }
}
