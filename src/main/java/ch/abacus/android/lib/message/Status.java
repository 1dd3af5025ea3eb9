package ch.abacus.android.lib.message;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Provides information about the processing status.
 */
public interface Status {

    /**
     * Category of a status; NO_ERROR marks a status that is not a failure, and ERROR and
     * UNKNOWN_ERROR are the general fallback categories.
     */
    enum Type {
        CONFIGURATION_ERROR,
        NETWORK_ERROR,
        TRANSPORT_LAYER_SECURITY_ERROR,
        AUTHENTICATION_ERROR,
        IO_ERROR,
        LOCAL_ERROR,
        REMOTE_ERROR,
        DATABASE_ERROR,
        ERROR,
        UNKNOWN_ERROR,
        NO_ERROR
    }


    /**
     * The status type.
     *
     * @return The status type.
     */
    @NonNull
    Type getType();

    /**
     * The status message, if available.
     *
     * @return A valid string resource identifier or <code>0</code>.
     */
    int getMessage();

    /**
     * The status cause, if available.
     *
     * @return The status cause or <code>null</code>.
     */
    @Nullable
    Throwable getCause();

}
