package ch.abacus.android.lib.viewmodel.conversion.numeric;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.Spanned;

import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.viewmodel.conversion.ConverterType;
import ch.abacus.android.lib.viewmodel.text.InputFilterUtils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Converter between {@link BigDecimal} values and their {@link CharSequence} representations.
 * A {@link InputFilter} can be used to validate an input and to prevent an EditText input of invalid or impossible values.
 */
public class BigDecimalConverter extends ScalarConverter<CharSequence, BigDecimal> {

    /**
     * Capturing group numbers of the pattern built in compileExpression; they must follow the
     * order of its groups.
     */
    private static final int EXPR_GROUP_SIGN = 1;
    private static final int EXPR_GROUP_INT_PART = 2;
    private static final int EXPR_GROUP_FRAC_PART = 3;

    private final InputFilter inputFilters[];

    /**
     * Built lazily and reset to null whenever the separator or scale changes, so it is rebuilt
     * with the new settings.
     */
    private Pattern pattern = null;

    private char decimalSeparator = '.';
    private int scale;
    private int printMinIntegerDigits;

    public BigDecimalConverter(final boolean nullable, final BigDecimal lowerBound, final BigDecimal upperBound, final int scale) {
        super(nullable, lowerBound, upperBound);
        this.scale = scale;
        this.printMinIntegerDigits = 1;
        this.inputFilters = new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int sourceStart,
                                       int sourceEnd, Spanned dest, int destStart, int destEnd) {
                // Checks the text as it would read after the edit; returning null accepts the
                // edit, returning "" rejects the inserted text.
                CharSequence resultingCharSequence = InputFilterUtils.getResultingCharSequence(source, sourceStart, sourceEnd, dest, destStart, destEnd);
                if (pattern == null) {
                    pattern = compileExpression();
                }
                if (pattern.matcher(resultingCharSequence).matches()) {
                    return null;
                }
                return "";
            }
        },};
    }

    /**
     * Gets the character in the mutable CharSequence that takes the place of the decimal point (".").<p>
     *
     * @return Decimal separator.
     */
    public char getDecimalSeparator() {
        return this.decimalSeparator;
    }

    /**
     * Set decimal separator.
     *
     * @param decimalSeparator Must neither be a digit [0-9] nor a sign of [-+].
     */
    public void setDecimalSeparator(final char decimalSeparator) {
        if (this.decimalSeparator != decimalSeparator) {
            // The pattern is cleared before the check, so a rejected separator still forces a
            // rebuild but leaves the old separator.
            this.pattern = null;
            // A digit or sign as separator would make the parse pattern ambiguous.
            if ("0123456789+-".indexOf(decimalSeparator) >= 0) {
                throw new IllegalArgumentException("decimalSeparator must neither be a digit nor +-");
            }
            this.decimalSeparator = decimalSeparator;
        }
    }

    /**
     * Gets the number of fraction(after the decimal separator) digits.<p>
     *
     * @return Number of fraction digits.
     */
    public int getScale() {
        return this.scale;
    }

    /**
     * Set number of digits used for continuous values after the decimal separator.<p>
     * Values are formatted with {@link RoundingMode#HALF_UP HALF-UP} rounding.
     *
     * @param scale number of digits.
     */
    public void setScale(final int scale) {
        if (this.scale != scale) {
            this.pattern = null;
            this.scale = scale;
        }
    }

    /**
     * The printMinIntegerDigits property sets the minimum number of digits that must be displayed in the integer portion of a number.
     *
     * @return printMinIntegerDigits
     */
    public int getPrintMinIntegerDigits() {
        return this.printMinIntegerDigits;
    }

    /**
     * Set the minimum number of digits displayed in the integer portion of a number.
     *
     * @param printMinIntegerDigits the printMinIntegerDigits
     */
    public void setPrintMinIntegerDigits(final int printMinIntegerDigits) {
        this.printMinIntegerDigits = printMinIntegerDigits;
    }

    @Override
    protected BigDecimal fromInput(final @Nullable CharSequence input) throws NumberFormatException {
        // Null or empty input means no value rather than zero.
        if (input == null || input.length() == 0) {
            return null;
        }
        if (this.pattern == null) {
            this.pattern = compileExpression();
        }
        final Matcher m = this.pattern.matcher(input);
        if (!m.matches()) {
            throw new NumberFormatException();
        }
        final String signSymbol = m.group(EXPR_GROUP_SIGN);
        final String intPart = m.group(EXPR_GROUP_INT_PART);
        final String fracPart = m.group(EXPR_GROUP_FRAC_PART);
        BigDecimal output = null;
        // Missing integer digits count as zero; for example ".5" with scale 1 gives 0.5.
        if (intPart != null || fracPart != null) {
            String digits;
            if (intPart != null && intPart.length() != 0) {
                digits = intPart;
            } else {
                digits = "0";
            }
            if (fracPart != null && fracPart.length() > 0) {
                digits = digits + "." + fracPart;
            }
            output = new BigDecimal(digits);
        } else {
            // Input matching only a sign, for example "-", yields zero.
            if (input.length() > 0) {
                output = BigDecimal.ZERO;
            }
        }
        // A minus sign on zero gives zero, since BigDecimal has no negative zero.
        return output != null && signSymbol != null && signSymbol.equals("-") ? output.negate() : output;
    }

    @Override
    protected CharSequence toInput(final @Nullable BigDecimal output) {
        if (output == null) {
            return null;
        }
        StringBuilder outputTextBuilder = new StringBuilder();
        // Rounded to the scale first, so a fraction rounding up to one carries into the integer
        // part.
        final BigDecimal rounded = this.scale > 0 ? output.setScale(this.scale, RoundingMode.HALF_UP) : output;
        // Truncates toward zero, so for -0.5 the integer part is 0 and the minus sign is added by
        // hand below.
        final BigInteger outputIntegerPart = rounded.toBigInteger();
        if (rounded.signum() < 0 && outputIntegerPart.signum() >= 0) {
            outputTextBuilder.append('-');
        }
        outputTextBuilder.append(outputIntegerPart);
        // The padding goes after a leading minus, which does not count as a digit.
        final int digitsStart = outputTextBuilder.charAt(0) == '-' ? 1 : 0;
        while (outputTextBuilder.length() - digitsStart < this.printMinIntegerDigits) {
            outputTextBuilder.insert(digitsStart, '0');
        }
        if (this.scale > 0) {
            // Add decimal separator.
            outputTextBuilder.append(this.decimalSeparator);
            final int separatorPos = outputTextBuilder.length();
            // Extract fraction part, round to maximum scale and add all digits to result.
            final BigDecimal fracPart = rounded.subtract(new BigDecimal(outputIntegerPart)).abs().setScale(this.scale, RoundingMode.HALF_UP);
            outputTextBuilder.append(fracPart.unscaledValue());
            int length = outputTextBuilder.length();
            // Add required leading zeroes before non-zero.
            while (length - separatorPos < fracPart.scale()) {
                outputTextBuilder.insert(separatorPos, '0');
                length++;
            }
            // Add required trailing zeroes.
            while (length - separatorPos < this.scale) {
                outputTextBuilder.append('0');
                length++;
            }
        }
        return outputTextBuilder;
    }

    private Pattern compileExpression() {
        final StringBuilder sb = new StringBuilder();
        // Both integer and fraction digits are optional, so partial input such as "", "-" or "1."
        // matches while typing.
        sb.append("([+-])?(0+|[1-9][0-9]*)?");
        if (this.scale > 0) {
            sb.append("(?:").append(Pattern.quote(Character.toString(this.decimalSeparator)));
            sb.append("([0-9]{1,").append(this.scale).append("})?").append(")?");
        } else {
            // An always empty group keeps the fraction group number valid when the scale is 0.
            sb.append("()");
        }
        return Pattern.compile(sb.toString());
    }

    @Override
    public int compareA(final CharSequence a, final CharSequence b) {
        return Objects.nullSafeCompare(a != null ? a.toString() : null, b != null ? b.toString() : null);
    }

    @NonNull
    @Override
    public ConverterType getType() {
        // With no lower bound, or a negative one, the input is treated as signed.
        final boolean signed = getLowerBound() == null || getLowerBound().signum() < 0;
        final boolean fractional = this.scale > 0;
        if (fractional) {
            return signed ? ConverterType.SIGNED_DECIMAL : ConverterType.UNSIGNED_DECIMAL;
        } else {
            return signed ? ConverterType.SIGNED_INTEGER : ConverterType.UNSIGNED_INTEGER;
        }
    }

    @Override
    public InputFilter[] getInputFilters() {
        return this.inputFilters;
    }
}
