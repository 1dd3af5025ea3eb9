/*
 * Classifies authentication failures and tags each type with ErrorInfo flag bits.
 * ErrorInfo.getFlags merges these with any OAuth error's flags to decide whether to retry or treat
 * the failure as fatal. I/O, TLS, abort and server-side types are possibly temporary; client,
 * validation, state and unknown errors are fatal.
 */
package ch.abacus.auth;

public enum AuthErrorType {
    /**
     * Flags are ErrorInfo bits; constants without arguments get 0, neither possibly temporary nor
     * fatal.
     */
    IO_ERROR(ErrorInfo.FLAG_POSSIBLY_TEMPORARY),
    IO_TIMEOUT(ErrorInfo.FLAG_POSSIBLY_TEMPORARY),
    TLS_ERROR(ErrorInfo.FLAG_POSSIBLY_TEMPORARY),
    OPERATION_ABORTED(ErrorInfo.FLAG_POSSIBLY_TEMPORARY),
    OAUTH_AUTHORIZATION_ERROR,
    OAUTH_TOKEN_ERROR,
    NOT_SUPPORTED,
    CLIENT_SIDE_ERROR(ErrorInfo.FLAG_FATAL_ERROR),
    CLIENT_UNAUTHORIZED(ErrorInfo.FLAG_FATAL_ERROR),
    SERVER_SIDE_ERROR(ErrorInfo.FLAG_POSSIBLY_TEMPORARY),
    MISSING_CREDENTIALS,
    INVALID_PARAMETERS(ErrorInfo.FLAG_FATAL_ERROR),
    INVALID_RESPONSE(ErrorInfo.FLAG_FATAL_ERROR),
    INVALID_AUTH_STATE(ErrorInfo.FLAG_FATAL_ERROR),
    EXPIRED_AUTH_STATE(ErrorInfo.FLAG_FATAL_ERROR),
    INTERNAL_ERROR(ErrorInfo.FLAG_FATAL_ERROR),
    UNKNOWN_ERROR(ErrorInfo.FLAG_FATAL_ERROR),
    ;

    /**
     * Read directly by ErrorInfo.getFlags and combined there with a bitwise OR.
     */
    public final int flags;

    private AuthErrorType(int flags) {
        this.flags = flags;
    }

    private AuthErrorType() {
        this(0);
    }
}
