/*
 * Passes text through unchanged as a String and never adds validation errors. Comparisons delegate
 * to the shared null-safe helpers in Objects.
 */
package ch.abacus.android.lib.viewmodel.forms.text;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;

import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.conversion.ConverterType;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

public class TextConverter implements Converter<CharSequence, String> {

  @Override
  public String convert(final CharSequence  sequence,
                        final Set<ValidationError> errors) {
    // Null and empty text both map to null, so a cleared field holds no value rather than an empty
    // string.
    return !TextUtils.isEmpty(sequence) ? sequence.toString() : null;
  }

  @Override
  public CharSequence convertBack(final String s, final Set<ValidationError> errors) {
    // Returned as is, so null stays null and the view shows the exact stored string.
    return s;
  }

  @Override
  public int compareA(final CharSequence first, final CharSequence second) {
    return Objects.nullSafeStringRepresentationCompare(first, second);
  }

  @Override
  public int compareB(final String s, final String s1) {
    return Objects.nullSafeCompare(s, s1);
  }

  @NonNull
  @Override
  public ConverterType getType() {
    return ConverterType.TEXT;
  }

  @Override
  public InputFilter[] getInputFilters() {
    return EMPTY_INPUT_FILTER_ARRAY;
  }
}
