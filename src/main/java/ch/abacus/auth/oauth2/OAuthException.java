package ch.abacus.auth.oauth2;

import ch.abacus.auth.AuthErrorType;
import ch.abacus.auth.ErrorInfo;
import ch.abacus.auth.oauth2.dto.ErrorResponse;

/**
 * Checked exception carrying an ErrorInfo; the message comes from ErrorInfo unless a detail
 * message is given.
 */
public class OAuthException extends Exception {

  //------------------------------------------------------------------------------------------------------------------
  // oauth2 specific helpers
  //------------------------------------------------------------------------------------------------------------------

  public static OAuthException forAuthorizationCodeGrantError(ErrorResponse errorResponse) {
    return new OAuthException(ErrorInfo.forAuthorizationCodeGrantError(errorResponse));
  }

  public static OAuthException forTokenError(ErrorResponse errorResponse) {
    return new OAuthException(ErrorInfo.forTokenError(errorResponse));
  }

  //------------------------------------------------------------------------------------------------------------------
  // OAuthException instance
  //------------------------------------------------------------------------------------------------------------------

  /**
   * The object that contains all information about what happened.
   */
  private ErrorInfo errorInfo;

  /**
   * Constructs a new {@code OAuthException} with full error details.
   *
   * @param errorInfo the full error details.
   */
  public OAuthException(ErrorInfo errorInfo) {
    // errorInfo is dereferenced first, so a null argument throws NullPointerException before the
    // field is set.
    super(errorInfo.getRawMessage());
    this.errorInfo = errorInfo;
  }

  /**
   * Constructs a new {@code OAuthException} with full error details.
   *
   * @param errorInfo the full error details.
   */
  public OAuthException(ErrorInfo errorInfo, Throwable cause) {
    // Same as above, with a null errorInfo failing on getRawMessage.
    super(errorInfo.getRawMessage(), cause);
    this.errorInfo = errorInfo;
  }

  /**
   * Constructs a new {@code OAuthException} with full error details and a
   * detail message.
   *
   * @param errorInfo the full error details.
   */
  public OAuthException(ErrorInfo errorInfo, String detailMessage) {
    // The detail message replaces the raw message, so errorInfo is checked explicitly.
    super(detailMessage);
    if (errorInfo == null) {
      throw new NullPointerException();
    }
    this.errorInfo = errorInfo;
  }

  public OAuthException(ErrorInfo errorInfo, String detailMessage, Throwable cause) {
    super(detailMessage, cause);
    if (errorInfo == null) {
      throw new NullPointerException();
    }
    this.errorInfo = errorInfo;
  }

  /**
   * Constructs a new {@code OAuthException} for an {@link AuthErrorType}.
   *
   * @param type the type of error.
   *
   */
  public OAuthException(AuthErrorType type) {
    // Builds an ErrorInfo with no error response and no OAuth error.
    this(new ErrorInfo(type, null, null));
  }

  /**
   * Constructs a new {@code OAuthException} for an {@link AuthErrorType} and a {@code cause}.
   *
   * @param type the type of error.
   *
   */
  public OAuthException(AuthErrorType type, Throwable cause) {
    this(new ErrorInfo(type, null, null), cause);
  }

  /**
   * Constructs a new {@code OAuthException} for an {@link AuthErrorType} and a detail message.
   *
   * @param type the type of error.
   *
   */
  public OAuthException(AuthErrorType type, String detailMessage) {
    this(new ErrorInfo(type, null, null), detailMessage);
  }

  /**
   * Constructs a new {@code OAuthException} for an {@link AuthErrorType}
   * and an {@link OAuth.Error}.
   *
   * @param type the type of error.
   * @param errorResponse the error response.
   * @param error the error information.
   *
   */
  private OAuthException(AuthErrorType type, ErrorResponse errorResponse, OAuth.Error error) {
    // No code in this file calls this constructor.
    this(new ErrorInfo(type, errorResponse, error));
  }

  /**
   * Returns the detailed information about this {@link OAuthException}.
   *
   * @return the detailed information about this {@link OAuthException}
   */
  public ErrorInfo getErrorInfo() {
    // Creates an INTERNAL_ERROR info once instead of returning null; later calls return the same
    // object.
    if (errorInfo == null) {
      errorInfo = new ErrorInfo(AuthErrorType.INTERNAL_ERROR, null, null);
    }
    return errorInfo;
  }

}
