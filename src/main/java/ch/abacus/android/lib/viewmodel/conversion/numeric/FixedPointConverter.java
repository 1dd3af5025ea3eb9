package ch.abacus.android.lib.viewmodel.conversion.numeric;

import ch.abacus.android.lib.viewmodel.conversion.Converter;

/**
 * Stores a decimal input as a whole number with a fixed number of implied fraction digits.
 */
public interface FixedPointConverter<TypeA, TypeB extends Number> extends Converter<TypeA, TypeB> {
    /**
     * Get the scale (precision) for the fixed point conversion.
     * The scale is used to store the input with the given precision.
     * As as example for a scale of 2, if the user enters 1.2 the value is saved as 120.
     * This way the value can be represented as whole numbers using integer or long.
     *
     * @return The scale for the conversion.
     */
    int getScale();
}
