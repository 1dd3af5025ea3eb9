package ch.abacus.android.lib.util;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Currency;

public class CurrencyComparator implements Comparator<Currency>, Serializable {

  private static final long serialVersionUID = 1279956572145336045L;

  public static final CurrencyComparator INSTANCE = new CurrencyComparator();

  @Override
  public int compare(final Currency lhs, final Currency rhs) {
    // Any null operand gives Integer.MIN_VALUE, regardless of order, so the result is not
    // antisymmetric for nulls.
    if (lhs == null || rhs == null) {
      return Integer.MIN_VALUE;
    }
    // Orders by ISO code, e.g. "CHF" before "EUR".
    return lhs.getCurrencyCode().compareTo(rhs.getCurrencyCode());
  }

}
