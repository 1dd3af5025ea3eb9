package ch.abacus.android.lib.message;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.lib.R;
import ch.abacus.android.lib.util.StringUtils;
import ch.abacus.android.lib.util.android.Action;

/**
 * Encapsulates information about an error.
 *
 */
public class ErrorDescriptor implements Status {

    /**
     * Option bit flags for print; combine with bitwise or.
     */
    public static final int PRINT_OPT_DEFAULT = 0;
    public static final int PRINT_OPT_CAUSE = 1;

    @NonNull
    protected final Type type;
    protected final int messageResId;
    protected final Throwable cause;

    /**
     * Immutable value object; equality covers type, message resource and cause.
     */
    public ErrorDescriptor(@NonNull Type type, int messageResId, Throwable cause) {
        this.type = type;
        this.messageResId = messageResId;
        this.cause = cause;
    }

    @Override
    @NonNull
    public Type getType() {
        return type;
    }

    @Override
    public int getMessage() {
        return messageResId;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    /**
     * Appends a text representation of the status to the provided string builder.
     *
     * @param context       The context to use to translate message.
     * @param stringBuilder The string builder to append the text to.
     * @param status        The status to process.
     * @param options       The options to use.
     */
    public static void print(Context context, StringBuilder stringBuilder, Status status, int options) {
        // Zero means no message resource, as defined by Status.getMessage.
        int messageResId = status.getMessage();
        if (messageResId != 0) {
            stringBuilder.append(context.getText(messageResId));
        }
        // The cause is printed when there is no message, when the message is the generic
        // unexpected-error text, or when PRINT_OPT_CAUSE is requested; a specific message alone
        // hides the cause by default.
        if (messageResId == 0 || (messageResId == R.string.error_unexpected) || (options & PRINT_OPT_CAUSE) != 0) {
            final Throwable cause = status.getCause();
            if (cause != null) {
                // Separates the cause from a message already in the builder, including text
                // appended before this call.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append("\n");
                }
                stringBuilder.append(cause.getClass().getName());
                stringBuilder.append(" : ");

                // Only the class name and separator are written when the message is null or blank,
                // for example "java.io.IOException : ".
                final String causeMessage = cause.getLocalizedMessage();
                if (causeMessage != null) {
                    String trimmedCauseMessage = causeMessage.trim();
                    if (!StringUtils.isNullOrBlank(trimmedCauseMessage)) {
                        stringBuilder.append(trimmedCauseMessage);
                    }
                }
            }
        }
    }

    /**
     * Appends a text representation of the status to the provided string builder.
     *
     * @param context       The context to use to translate message.
     * @param stringBuilder The string builder to append the text to.
     * @param statuses      The statuses to process.
     * @param options       The options to use.
     */
    public static void print(final Context context, StringBuilder stringBuilder, Iterable<Status> statuses, final int options) {
        // Prints each status in turn with a newline between entries and none after the last.
        StringUtils.implode(stringBuilder, statuses, "\n", new StringUtils.Appender<Status>() {
            @Override
            public void append(StringBuilder stringBuilder, Status status) {
                ErrorDescriptor.print(context, stringBuilder, status, options);
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ErrorDescriptor that = (ErrorDescriptor) o;

        if (messageResId != that.messageResId) {
            return false;
        }
        if (type != that.type) {
            return false;
        }
        // Causes are compared with their own equals, which for most exceptions means the same
        // instance.
        if (cause != null ? !cause.equals(that.cause) : that.cause != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = type != null ? type.hashCode() : 0;
        result = 31 * result + messageResId;
        result = 31 * result + (cause != null ? cause.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ErrorDescriptor{" +
                "type=" + type +
                ", messageResId=" + messageResId +
                ", cause=" + cause +
                '}';
    }

    /**
     * Returns an action to provide means to address the underlying problem.
     *
     * @param context The context.
     * @return an action to correct the error or {@code null}.
     */
    @Nullable
    public Action getFixItAction(Context context) {
        // Returns null here; subclasses may override to offer a corrective action.
        return null;
    }
}
