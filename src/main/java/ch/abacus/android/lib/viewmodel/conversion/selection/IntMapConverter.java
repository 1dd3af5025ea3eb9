/*
 * Maps integer selection keys to values through a SparseArray, and maps values back to keys by
 * searching the array's values. Neither direction records validation errors.
 */
package ch.abacus.android.lib.viewmodel.conversion.selection;

import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.util.SparseArray;

import ch.abacus.android.lib.util.SparseArrayUtils;
import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.conversion.ConverterType;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

/**
 * Maps from (selected) indices to values.
 */
public class IntMapConverter<T> {
    /**
     * Held by reference, not copied, so later changes made by the caller to the array are seen
     * here.
     */
    private final SparseArray<T> mapping;

    public IntMapConverter(SparseArray<T> mapping) {
        this.mapping = mapping;
    }

    public T convert(Integer input, Set<ValidationError> validationErrors) {
        // A key with no entry yields SparseArray's default, null.
        return mapping.get(input);
    }

    public Integer convertBack(T output, Set<ValidationError> validationErrors) {
        // The reverse lookup searches by value. A negative index means the value was not found and
        // gives null.
        final int index = SparseArrayUtils.indexOfValue(mapping, output);
        return (index >= 0) ? mapping.keyAt(index) : null;
    }

    @NonNull
    public ConverterType getType() {
        return ConverterType.SELECTION;
    }

    public InputFilter[] getInputFilters() {
        return Converter.EMPTY_INPUT_FILTER_ARRAY;
    }
}
