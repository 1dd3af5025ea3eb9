/*
 * Maps exceptions from Spring REST calls onto an OAuthException with an AuthErrorType, whose flags
 * mark it as retryable or fatal. HTTP status errors are classified by status code. Any other
 * exception is classified by the first recognised I/O exception in its cause chain. The original
 * exception is always passed along as the cause.
 */
package ch.abacus.auth.common.impl;

import ch.abacus.auth.AuthErrorType;
import ch.abacus.auth.oauth2.OAuthException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLException;

import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;

public class SpringRestHelper {
    public static OAuthException wrapException(Exception e) {
        if (e instanceof HttpStatusCodeException) {
            HttpStatusCodeException ex = (HttpStatusCodeException) e;
            // Checked before the 4xx range so that 401 gets its own type instead of
            // CLIENT_SIDE_ERROR.
            if (HttpStatus.UNAUTHORIZED.equals(ex.getStatusCode())) {
                return new OAuthException(AuthErrorType.CLIENT_UNAUTHORIZED, e);
            }
            // Integer division gives the status class, e.g. 404 / 100 = 4. Other classes, such as
            // 3xx, fall through to UNKNOWN_ERROR.
            if (ex.getStatusCode().value() / 100 == 4) {
                return new OAuthException(AuthErrorType.CLIENT_SIDE_ERROR, e);
            } else if (ex.getStatusCode().value() / 100 == 5) {
                return new OAuthException(AuthErrorType.SERVER_SIDE_ERROR, e);
            }
        } else {
            // Walk the cause chain looking for a known I/O failure
            Throwable t = e;
            while (t != null) {
                if (t instanceof SSLException) {
                    return new OAuthException(AuthErrorType.TLS_ERROR, e);
                }
                if (t instanceof SocketTimeoutException) {
                    return new OAuthException(AuthErrorType.IO_TIMEOUT, e);
                }
                if (t instanceof InterruptedException || t instanceof InterruptedIOException) {
                    return new OAuthException(AuthErrorType.OPERATION_ABORTED, e);
                }
                // Must stay after the more specific checks, because SSLException,
                // SocketTimeoutException and InterruptedIOException are all IOException subtypes.
                if (t instanceof IOException) {
                    return new OAuthException(AuthErrorType.IO_ERROR, e);
                }
                t = t.getCause();
            }
        }
        return new OAuthException(AuthErrorType.UNKNOWN_ERROR, e);
    }
}
