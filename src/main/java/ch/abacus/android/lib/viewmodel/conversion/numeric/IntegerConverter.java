package ch.abacus.android.lib.viewmodel.conversion.numeric;

import android.support.annotation.NonNull;
import android.text.InputFilter;

import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.viewmodel.conversion.ConverterType;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Set;

/**
 * Converter for Integer values and their {@link CharSequence} representations.
 * A {@link InputFilter} can be used to validate the input and to prevent EditText input if a value would turn invalid or impossible.
 */
public class IntegerConverter implements FixedPointConverter<CharSequence, Integer> {
    private final BigDecimalConverter converter;
    private Integer unscaledLowerBound;
    private Integer unscaledUpperBound;
    private int scale;

    public IntegerConverter(final boolean nullable, final Integer unscaledLowerBound, final Integer unscaledUpperBound) {
        this.unscaledLowerBound = unscaledLowerBound;
        this.unscaledUpperBound = unscaledUpperBound;
        // The inner converter parses the text; its bounds are set from the Integer range below.
        this.converter = new BigDecimalConverter(nullable, null, null, 0);
        // The scale must be set before the input scale, which is checked against it.
        setScale(0);
        setInputScale(0);
    }

    public IntegerConverter() {
        this(true, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Get the unscaled lower bound for the input.
     *
     * @return The  unscaled lower bound for the input.
     */
    public Integer getUnscaledLowerBound() {
        return unscaledLowerBound;
    }

    /**
     * Sets the lower bound for the input. This bound is "unscaled", since it is not affected by the scale (see {@link #getScale()}).
     * If necessary the lower bound is automatically increased to the theoretical minimum of the used type.
     *
     * @param unscaledLowerBound The  unscaled lower bound for the input.
     */
    public void setUnscaledLowerBound(final Integer unscaledLowerBound) {
        this.unscaledLowerBound = unscaledLowerBound;
        // Reapplies the scale so the inner converter's bounds are computed again from the new
        // bound.
        setScale(this.scale);
    }

    /**
     * Get the unscaled upper bound for the input.
     * This bound is "unscaled", since it is not affected by the scale (see {@link #getScale()}).
     *
     * @return The  unscaled upper bound for the input.
     */
    public Integer getUnscaledUpperBound() {
        return unscaledUpperBound;
    }

    /**
     * Sets the upper bound for the input. This bound is "unscaled", since it is not affected by the scale (see {@link #getScale()}).
     * If necessary the upper bound is automatically decreased to the theoretical maximum of the used type.
     *
     * @param unscaledUpperBound The  unscaled upper bound for the input.
     */
    public void setUnscaledUpperBound(final Integer unscaledUpperBound) {
        this.unscaledUpperBound = unscaledUpperBound;
        setScale(this.scale);
    }

    /**
     * Get the scale (precision) for the input.
     * The scale is used to parse the input with the given precision.
     * This must be less than or equal to the scale for the output.
     *
     * @return The scale for the input conversion.
     */
    public int getInputScale() {
        return converter.getScale();
    }

    /**
     * Sets the scale for the input
     *
     * @param inputScale The scale for the input.
     * @see #getInputScale()
     */
    public void setInputScale(final int inputScale) {
        if (inputScale > this.scale) {
            throw new IllegalArgumentException("inputScale must be <= scale");
        }
        this.converter.setScale(inputScale);
    }

    @Override
    public Integer convert(final CharSequence input, Set<ValidationError> errors) {
        final BigDecimal value = converter.convert(input, errors);
        // Example with scale 2: "1.2" becomes 120. Extra digits are cut toward zero, and a result
        // beyond the Integer range throws ArithmeticException.
        return value != null ? value.movePointRight(this.scale).setScale(0, RoundingMode.DOWN).intValueExact() : null;
    }

    @Override
    public CharSequence convertBack(final Integer output, Set<ValidationError> errors) {
        // With scale 2, 120 is shown as 1.20.
        return this.converter.convertBack(output != null ? BigDecimal.valueOf(output, this.scale) : null, errors);
    }

    @Override
    public int compareA(final CharSequence input1, final CharSequence input2) {
        return Objects.nullSafeStringRepresentationCompare(input1, input2);
    }

    @Override
    public int compareB(final Integer value1, final Integer value2) {
        return Objects.nullSafeCompare(value1, value2);
    }

    @NonNull
    @Override
    public ConverterType getType() {
        return converter.getType();
    }

    @Override
    public InputFilter[] getInputFilters() {
        return converter.getInputFilters();
    }

    private void setScale(final int scale) {
        // Bounds are clamped into the Integer range seen at this scale, so a parsed value always
        // fits in an int.
        final BigDecimal minValue = BigDecimal.valueOf(Integer.MIN_VALUE, scale);
        final BigDecimal maxValue = BigDecimal.valueOf(Integer.MAX_VALUE, scale);
        final BigDecimal unscaledLowerBound = this.unscaledLowerBound != null ? BigDecimal.valueOf(this.unscaledLowerBound, scale) : null;
        final BigDecimal unscaledUpperBound = this.unscaledUpperBound != null ? BigDecimal.valueOf(this.unscaledUpperBound, scale) : null;
        this.scale = scale;
        this.converter.setLowerBound(unscaledLowerBound != null ? minValue.max(unscaledLowerBound).min(maxValue) : minValue);
        this.converter.setUpperBound(unscaledUpperBound != null ? maxValue.min(unscaledUpperBound).max(minValue) : maxValue);
    }

    @Override
    public int getScale() {
        return this.scale;
    }
}
