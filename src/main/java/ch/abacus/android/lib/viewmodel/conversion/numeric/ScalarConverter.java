/*
 * Base for converters whose output type is Comparable. Subclasses supply only fromInput and
 * toInput. convert calls fromInput, then checks the result against optional inclusive bounds and
 * the nullable flag. Problems are collected as ValidationErrors instead of being thrown, so a
 * caller can show all messages and still get a value back. A null lower or upper bound means that
 * side is not checked.
 */
package ch.abacus.android.lib.viewmodel.conversion.numeric;

import ch.abacus.android.lib.util.Objects;
import ch.abacus.android.lib.viewmodel.conversion.Converter;
import ch.abacus.android.lib.viewmodel.validation.ValidationError;

import java.util.Set;

/**
 * Abstract base class for converters of input models into model
 * types implementing {@link Comparable}
 */
public abstract class ScalarConverter<InputValue, OutputValue extends Comparable<OutputValue>>
        implements Converter<InputValue, OutputValue> {
    private boolean nullable;
    private OutputValue lowerBound;
    private OutputValue upperBound;

    /**
     * Either bound may be null to leave that side open.
     */
    public ScalarConverter(boolean nullable, OutputValue lowerBound, OutputValue upperBound) {
        this.nullable = nullable;
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public OutputValue getLowerBound() {
        return lowerBound;
    }

    public void setLowerBound(OutputValue lowerBound) {
        this.lowerBound = lowerBound;
    }

    public OutputValue getUpperBound() {
        return upperBound;
    }

    public void setUpperBound(OutputValue upperBound) {
        this.upperBound = upperBound;
    }

    @Override
    public OutputValue convert(InputValue input, Set<ValidationError> validationErrors) {
        OutputValue outputValue = null;
        try {
            outputValue = fromInput(input);
            if (outputValue != null) {
                // Lower is checked before upper and at most one bound error is added. A value
                // equal to a bound passes because only strict comparisons fail.
                if (lowerBound != null && outputValue.compareTo(lowerBound) < 0) {
                    validationErrors.add(new ValidationError(ValidationError.Severity.ERROR, "Value cannot be < " + lowerBound));
                } else if (upperBound != null && outputValue.compareTo(upperBound) > 0) {
                    validationErrors.add(new ValidationError(ValidationError.Severity.ERROR, "Value cannot be > " + upperBound));
                }
            } else if (!nullable) {
                validationErrors.add(new ValidationError(ValidationError.Severity.ERROR, "Cannot be empty"));
            }
            return outputValue;
        } catch (NumberFormatException exception) {
            validationErrors.add(new ValidationError(ValidationError.Severity.ERROR, "Invalid number format"));
            // The set just received an error, so this returns null.
            return (!validationErrors.isEmpty()) ? null : outputValue;
        }
    }

    @Override
    public InputValue convertBack(OutputValue output, Set<ValidationError> validationErrors) {
        // null is passed through without calling toInput, so subclasses never receive null there.
        return (output != null) ? toInput(output) : null;
    }

    @Override
    public int compareB(OutputValue lhs, OutputValue rhs) {
        return Objects.nullSafeCompare(lhs, rhs);
    }

    /**
     * A null result is treated as empty input, and a thrown NumberFormatException as malformed
     * input. convert handles both cases.
     */
    protected abstract OutputValue fromInput(InputValue input);

    protected abstract InputValue toInput(OutputValue value);
}
