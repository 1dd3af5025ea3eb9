/*
 * Shows a KeyboardView inside a dialog, built from the converter and optional initial value passed
 * to newInstance.
 */
package ch.abacus.android.lib.widget.keyboard;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatDialogFragment;

import ch.abacus.android.lib.viewmodel.conversion.Converter;

public class DateTimeKeyboardDialogFragment <T> extends AppCompatDialogFragment {

    private Converter<CharSequence, T> converter;
    private T value;

    /**
     * Stores the converter and value directly in the fragment's fields, which setupDialog reads
     * later when it builds the dialog content.
     */
    public static <T> DateTimeKeyboardDialogFragment<T> newInstance(@NonNull  Converter<CharSequence, T> converter, @Nullable T value) {
        DateTimeKeyboardDialogFragment fragment = new DateTimeKeyboardDialogFragment();
        fragment.converter = converter;
        fragment.value = value;
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle state) {
        return super.onCreateDialog(state);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // No target EditText is passed, so the keyboard shows its own preview text holding the
        // initial value.
        final KeyboardView<T> keyboardView = new KeyboardView<>(dialog.getContext());
        keyboardView.init(null, converter, value);
        dialog.setContentView(keyboardView);
    }
}
