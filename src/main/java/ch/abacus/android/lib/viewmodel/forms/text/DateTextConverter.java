/*
 * Converts between field text and a Date with the DateFormat given at construction, and reports
 * unparsable text as an ERROR-severity ValidationError instead of throwing.
 */
package ch.abacus.android.lib.viewmodel.forms.text;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.TextUtils;

import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.conversion.ConverterType;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Set;

public class DateTextConverter implements Converter<CharSequence, Date> {
  private final DateFormat format;

  public DateTextConverter(final DateFormat format) {
    this.format = format;
  }

  @Override
  public Date convert(final CharSequence  sequence,
                      final Set<ValidationError> errors) {
    try {
      // Null and empty text both yield null with no error, so a cleared field means "no date";
      // DateFormat.parse(String) throws ParseException when the start of the text cannot be
      // parsed.
      return !TextUtils.isEmpty(sequence) ? this.format.parse(sequence.toString()) : null;
    } catch (final ParseException e) {
      // The error goes into the caller's set and null is returned, so callers must check the set
      // to tell a parse failure from an empty field.
      errors.add(new ValidationError(ValidationError.Severity.ERROR, "parse error"));
      return null;
    }
  }

  @Override
  public CharSequence convertBack(final Date date, @NonNull final Set<ValidationError> errors) {
    // Formats with the same DateFormat used for parsing; a null date shows as null text.
    return date != null ? this.format.format(date) : null;
  }

  @Override
  public int compareA(final CharSequence first, final CharSequence second) {
    return Objects.nullSafeStringRepresentationCompare(first, second);
  }

  @Override
  public int compareB(final Date date, final Date date1) {
    return Objects.nullSafeCompare(date, date1);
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
