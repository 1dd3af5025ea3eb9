/*
 * Converts field text to a String with leading and trailing whitespace removed, in both
 * directions, and never adds validation errors.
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

public class TrimmedTextConverter implements Converter<CharSequence, String> {

  @Override
  public String convert(final CharSequence  sequence,
                        final Set<ValidationError> errors) {
    // Only null or empty text yields null; whitespace-only text such as "  " is not empty, so it
    // becomes "" rather than null.
    return !TextUtils.isEmpty(sequence) ? sequence.toString().trim() : null;
  }

  @Override
  public CharSequence convertBack(final String s, final Set<ValidationError> errors) {
    // Stored values are trimmed again on display, so " a " shows as "a" even if it was stored
    // untrimmed.
    return s != null ? s.trim() : null;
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
