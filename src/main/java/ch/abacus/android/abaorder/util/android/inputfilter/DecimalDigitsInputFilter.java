package ch.abacus.android.abaorder.util.android.inputfilter;

import android.text.InputFilter;
import android.text.Spanned;

import ch.abacus.android.lib.viewmodel.text.InputFilterUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * InputFilter to limit edit text field to allow just specified number of floating point digits.
 */
public class DecimalDigitsInputFilter implements InputFilter {

  private final Pattern pattern;

  public DecimalDigitsInputFilter(int maxDigitsBeforeDecimalPoint, int maxDigitsAfterDecimalPoint) {
    // The whole text must match: an optional sign, up to the given integer digits, and an optional
    // point with up to the given fractional digits; e.g. with 3 and 2, "-123.45" passes and "1234"
    // does not.
    String regex = "[-+]?[0-9]{0," + maxDigitsBeforeDecimalPoint + "}+((\\.[0-9]{0,"
        + maxDigitsAfterDecimalPoint + "})?)||(\\.)?";
    pattern = Pattern.compile(regex);
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    // Tests the text that would result from replacing the range dstart..dend with the new input.
    Matcher matcher = pattern.matcher(InputFilterUtils.getResultingCharSequence(source, start, end, dest, dstart, dend));
    if (!matcher.matches()) {
      // Returning "" rejects the input, and null accepts it unchanged.
      return "";
    }
    return null;
  }

}
