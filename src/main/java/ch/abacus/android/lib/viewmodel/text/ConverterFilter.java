/*
 * Restricts text input to what a Converter accepts. For each edit it builds the text the field
 * would hold afterwards with InputFilterUtils, runs the converter on it, and keeps the edit only
 * if no validation errors were collected. Any exception also rejects the edit after being logged
 * as a warning.
 */
package ch.abacus.android.lib.viewmodel.text;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.HashSet;
import java.util.Set;

public class ConverterFilter<T> implements InputFilter {
    private static final String TAG = ConverterFilter.class.getName();

    private final Converter<CharSequence, T> converter;

    public ConverterFilter(Converter<CharSequence, T> converter) {
        this.converter = converter;
    }

    @Override
    public CharSequence filter(CharSequence src, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            CharSequence result = InputFilterUtils.getResultingCharSequence(src, start, end, dest, dstart, dend);
            Set<ValidationError> errors = new HashSet<>();
            converter.convert(result, errors);
            // Null tells the framework to accept the change as typed, while an empty string drops
            // the inserted characters.
            return errors.isEmpty() ? null : "";
        } catch (Exception e) {
            Log.w(TAG, "conversion failed", e);
        }
        return "";
    }
}
