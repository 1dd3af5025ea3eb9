package ch.abacus.android.lib.viewmodel.validation;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * A problem found while converting a view's input; errors are collected in sets, so equal
 * severity and message count once.
 */
public class ValidationError {

    /**
     * ERROR is the only severity.
     */
    public enum Severity {
        ERROR
    }

    private final Severity severity;

    private final String message;

    public ValidationError(Severity severity, String message) {
        this.severity = severity;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also rejects null.
        if (!(obj instanceof ValidationError)) {
            return false;
        }
        ValidationError rhs = (ValidationError) obj;
        // Compares both fields, the same ones hashCode uses, so sets merge errors with equal
        // severity and message.
        return new EqualsBuilder().append(severity, rhs.severity).append(message, rhs.message).isEquals();
    }

    @Override
    public int hashCode() {
        // Must use the same fields as equals, or sets keep duplicates.
        return new HashCodeBuilder().append(severity).append(message).toHashCode();
    }
}
