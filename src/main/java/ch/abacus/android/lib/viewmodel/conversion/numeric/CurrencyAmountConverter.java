package ch.abacus.android.lib.viewmodel.conversion.numeric;

import java.util.Currency;

/**
 * Converter for input fields with currencies.
 * Same behaviour as {@link LongFixedPointConverter} but the scale and fraction part is used to separate the main units from the monetory units.
 *
 * @see java.math.RoundingMode#HALF_UP
 */
public class CurrencyAmountConverter extends LongFixedPointConverter {
    private Currency currency;

    public CurrencyAmountConverter(final boolean nullable, final Currency currency, final Long lowerBound, final Long upperBound, final int scale) {
        // The currency's fraction digits become the input scale and must not exceed scale, or the
        // constructor throws.
        super(nullable, lowerBound, upperBound, scale, determineFractionDigits(currency));
        this.currency = currency;
    }

    /**
     * Sets the currency. The precision of {@link Currency#getDefaultFractionDigits()} used.
     *
     * @param currency currency to be used for the conversion
     */
    public void setCurrency(final Currency currency) {
        // Checked before the currency is stored, so a currency with too many fraction digits
        // throws and leaves the old one.
        setInputScale(determineFractionDigits(currency));
        this.currency = currency;
    }

    /**
     * Get the currency
     *
     * @return The currency used for the conversion.
     */
    public Currency getCurrency() {
        return this.currency;
    }

    /**
     * Currencies with no defined fraction digits report -1; those and null fall back to 2.
     */
    protected static int determineFractionDigits(final Currency currency) {
        if (currency == null) {
            return DEFAULT_FRACTION_DIGITS;
        }
        int fractionDigits = currency.getDefaultFractionDigits();
        return fractionDigits >= 0 ? fractionDigits : DEFAULT_FRACTION_DIGITS;
    }

    public static final int DEFAULT_FRACTION_DIGITS = 2;
}
