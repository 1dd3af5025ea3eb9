/*
 * Converts text to a Long holding a fixed-point number, such as 12.34 stored as 1234 when scale is
 * 2. Parsing, range checks, input filters and the converter type all come from a wrapped
 * BigDecimalConverter. Bounds are given in unscaled long units and turned into decimal bounds on
 * the wrapped converter each time a bound is set. convertBack shifts the long back by scale places
 * and lets the wrapped converter format it. The input scale, which the wrapped converter holds,
 * may not exceed scale.
 */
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
 * Converter for models of primitive types {@code long} and {@link Long}
 */
public class LongFixedPointConverter
        implements FixedPointConverter<CharSequence, Long> {
    private final BigDecimalConverter converter;
    /**
     * Number of decimal places the stored long carries. It is set only through setScale, which
     * also refreshes the wrapped converter's bounds.
     */
    private int scale;

    private Long unscaledLowerBound;
    private Long unscaledUpperBound;

    public LongFixedPointConverter(boolean nullable, Long unscaledLowerBound, Long unscaledUpperBound, int scale, int inputScale) {
        this.unscaledLowerBound = unscaledLowerBound;
        this.unscaledUpperBound = unscaledUpperBound;
        // The wrapped converter starts with no bounds, and the setScale call below fills them in.
        this.converter = new BigDecimalConverter(nullable, null, null, inputScale);
        // setScale must run before setInputScale, because setInputScale checks against this.scale,
        // which would still be 0 and reject any positive inputScale.
        setScale(scale);
        setInputScale(inputScale);
    }

    public LongFixedPointConverter() {
        // Defaults are nullable, the full long range, and two decimal places for both scale and
        // input scale.
        this(true, Long.MIN_VALUE, Long.MAX_VALUE, 2, 2);
    }

    @Override
    public int getScale() {
        return scale;
    }

    public Long getUnscaledLowerBound() {
        return unscaledLowerBound;
    }

    public void setUnscaledLowerBound(Long unscaledLowerBound) {
        this.unscaledLowerBound = unscaledLowerBound;
        // Recomputing through setScale pushes the new bound to the wrapped converter in decimal
        // form.
        setScale(this.scale);
    }

    public Long getUnscaledUpperBound() {
        return unscaledUpperBound;
    }

    public void setUnscaledUpperBound(Long unscaledUpperBound) {
        this.unscaledUpperBound = unscaledUpperBound;
        setScale(this.scale);
    }

    public int getInputScale() {
        return this.converter.getScale();
    }

    public void setInputScale(int inputScale) {
        if (inputScale > scale)
            throw new IllegalArgumentException("inputScale must be <= scale");
        this.converter.setScale(inputScale);
    }

    @Override
    public Long convert(CharSequence input, Set<ValidationError> validationErrors) {
        try {
            BigDecimal bigDecimal = converter.convert(input, validationErrors);
            // A parsed 12.345 with scale 2 becomes 1234.5, is cut toward zero to 1234, and
            // longValueExact throws ArithmeticException if the result does not fit in a long.
            return (bigDecimal != null) ? bigDecimal.movePointRight(scale).setScale(0, RoundingMode.DOWN).longValueExact() : null;
        } catch (ArithmeticException exception) {
            // Any overflow from the scaling step is reported as a validation error and yields
            // null.
            validationErrors.add(new ValidationError(ValidationError.Severity.ERROR, "domain error"));
            return null;
        }
    }

    @Override
    public CharSequence convertBack(Long output, Set<ValidationError> validationErrors) {
        // BigDecimal.valueOf(1234, 2) gives 12.34, so the text shows the decimal value rather than
        // the raw long.
        return converter.convertBack((output != null) ? BigDecimal.valueOf(output, scale) : null, validationErrors);
    }

    @Override
    public int compareA(CharSequence lhs, CharSequence rhs) {
        return Objects.nullSafeStringRepresentationCompare(lhs, rhs);
    }

    @Override
    public int compareB(Long lhs, Long rhs) {
        return Objects.nullSafeCompare(lhs, rhs);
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

    private void setScale(int scale) {
        // These are the extremes a long can hold once read with scale decimals. Clamping the
        // bounds into this range makes a value that passes the wrapped converter's range check fit
        // into a long after scaling.
        final BigDecimal realMinValue = BigDecimal.valueOf(Long.MIN_VALUE, scale);
        final BigDecimal realMaxValue = BigDecimal.valueOf(Long.MAX_VALUE, scale);
        BigDecimal realLowerBound = (unscaledLowerBound != null) ? BigDecimal.valueOf(unscaledLowerBound, scale) : null;
        BigDecimal realUpperBound = (unscaledUpperBound != null) ? BigDecimal.valueOf(unscaledUpperBound, scale) : null;
        this.scale = scale;
        // A null bound falls back to the full long range. Otherwise the bound is clamped between
        // the real minimum and maximum, so with scale 2 an unscaled lower bound of 0 becomes 0.00.
        converter.setLowerBound((realLowerBound != null) ? realMinValue.max(realLowerBound).min(realMaxValue) : realMinValue);
        converter.setUpperBound((realUpperBound != null) ? realMaxValue.min(realUpperBound).max(realMinValue) : realMaxValue);
    }
}
