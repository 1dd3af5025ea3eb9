/*
 * Supplies the date and number formats for values exchanged with the server: a timestamp pattern
 * with milliseconds and zone offset in US locale, and decimal formats with a dot separator and no
 * grouping. Each getter builds a new format object. parseDate instead shares one static date
 * format and locks on it, because a SimpleDateFormat keeps mutable parse state.
 */
package ch.abacus.android.abaorder.util.abacus;

import android.support.annotation.NonNull;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class ServerFormat {

  private static final DateFormat DATE_FORMAT = getDateFormat();

  private ServerFormat() {}

  public static DateFormat getDateFormat() {
    final DateFormat result = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
    return result;
  }

  public static NumberFormat getServerNumberFormat() {
    // The symbols start from the default locale and only the decimal separator is replaced, so
    // values such as 1234.5 read and print the same on any device locale.
    final DecimalFormatSymbols customSymbols = new DecimalFormatSymbols();
    customSymbols.setDecimalSeparator('.');

    NumberFormat numberFormat = DecimalFormat.getInstance();
    if (numberFormat instanceof DecimalFormat) {
      ((DecimalFormat) numberFormat).setDecimalFormatSymbols(customSymbols);
    }
    numberFormat.setGroupingUsed(false);
    return numberFormat;
  }

  public static NumberFormat getQuantityServerNumberFormat() {
    final NumberFormat result = getServerNumberFormat();
    // Quantities keep between zero and four decimals and at least one integer digit, e.g. 12.5
    // formats as 12.5, 3 as 3 and 0.123456 as 0.1235.
    result.setMinimumFractionDigits(0);
    result.setMaximumFractionDigits(4);
    result.setMinimumIntegerDigits(1);
    result.setMaximumIntegerDigits(7);
    return result;
  }

  public static Date parseDate(@NonNull final String dateString) throws ParseException {
    synchronized (DATE_FORMAT) {
      return DATE_FORMAT.parse(dateString);
    }
  }

}
