/*
 * Contract for two-way conversion between types A and B. Both directions accept and may return
 * null and collect problems in the given error set, and each side has its own comparison.
 */
package ch.abacus.android.lib.viewmodel.conversion;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;

import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

public interface Converter<TypeA, TypeB> {
    @NonNull
    ConverterType getType();

    @Nullable
    TypeB convert(@Nullable final TypeA a, Set<ValidationError> error);

    @Nullable
    TypeA convertBack(@Nullable final TypeB b, Set<ValidationError> error);

    int compareA(@Nullable final TypeA a1, @Nullable final TypeA a2);

    int compareB(@Nullable final TypeB b1, @Nullable final TypeB b2);

    @Nullable
    InputFilter[] getInputFilters();

    /**
     * A single shared empty array that converters return when they impose no input filters.
     */
    InputFilter[] EMPTY_INPUT_FILTER_ARRAY = new InputFilter[]{};
}
