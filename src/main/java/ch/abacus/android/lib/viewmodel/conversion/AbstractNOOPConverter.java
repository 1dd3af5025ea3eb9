/*
 * Base for converters whose two sides have the same type. Both conversion directions return their
 * argument unchanged and never add to the error set, and both comparisons defer to the subclass's
 * compare.
 */
package ch.abacus.android.lib.viewmodel.conversion;

import android.support.annotation.NonNull;
import android.text.InputFilter;

import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

public abstract class AbstractNOOPConverter<T> implements Converter<T, T> {
    @Override
    public T convert(final T a, Set<ValidationError> errors) {
        return a;
    }

    @Override
    public T convertBack(final T b, Set<ValidationError> errors) {
        return b;
    }

    @Override
    public int compareA(final T a, final T b) {
        return compare(a, b);
    }

    @Override
    public int compareB(final T a, final T b) {
        return compare(a, b);
    }

    @NonNull
    @Override
    public ConverterType getType() {
        return ConverterType.NOOP;
    }

    @Override
    public InputFilter[] getInputFilters() {
        // Returns the shared zero-length array, so there are no input filters.
        return EMPTY_INPUT_FILTER_ARRAY;
    }

    /**
     * Used for both compareA and compareB, so a subclass defines ordering once for both sides.
     */
    protected abstract int compare(final T a, final T b);
}
