/*
 * Orders Currency values by their ISO 4217 code, with nulls first; a shared INSTANCE is provided.
 */
package ch.abacus.android.lib.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Currency;

public class CurrencyComparator implements Comparator<Currency>, Serializable {

  private static final long serialVersionUID = 1279956572145336045L;

  public static final CurrencyComparator INSTANCE = new CurrencyComparator();

  @Override
  public int compare(final Currency lhs, final Currency rhs) {
    // Null operands sort before any currency, and two nulls are equal.
    if (lhs == null || rhs == null) {
      return lhs == rhs ? 0 : (lhs == null ? -1 : 1);
    }
    // Plain string order of the codes: USD against CHF compares "U" with "C" and is positive, so
    // CHF sorts first.
    return lhs.getCurrencyCode().compareTo(rhs.getCurrencyCode());
  }

}
