/*
 * Bundles an AuthErrorType with optional OAuth error details and derives a log message and retry
 * behaviour from them. The static factories look up the OAuth error enum from the response's error
 * key. getFlags ORs the type's flags with the OAuth error's flags, and isFatal and
 * shouldRetryAutomatically test those bits. createMessage builds the text returned by
 * getRawMessage and toString.
 */
package ch.abacus.auth;

import ch.abacus.auth.oauth2.OAuth;
import ch.abacus.auth.oauth2.dto.ErrorResponse;

/**
 * Error description, with optional OAuth 2.0 information
 */
public class ErrorInfo
{
	/**
	 * The two flags use separate bits, so a type's flags and an OAuth error's flags can both be
	 * set in one combined value.
	 */
	public static final int FLAG_POSSIBLY_TEMPORARY = 1;
	public static final int FLAG_FATAL_ERROR = 2;

	private final AuthErrorType errorType;
	private final ErrorResponse oAuthErrorResponse;
	private final OAuth.Error oAuthError;

	public ErrorInfo(AuthErrorType errorType, ErrorResponse oAuthErrorResponse, OAuth.Error oAuthError)
	{
		this.errorType = errorType;
		this.oAuthErrorResponse = oAuthErrorResponse;
		this.oAuthError = oAuthError;
	}

	/**
	 * Creates an AuthorizationCodeGrant Error, wrapping an OAuth error.
	 */
	public static ErrorInfo forAuthorizationCodeGrantError(ErrorResponse errorResponse)
	{
		return new ErrorInfo(
				AuthErrorType.OAUTH_AUTHORIZATION_ERROR,
				errorResponse,
				OAuth.AuthorizationCodeGrantError.forKey(errorResponse.error)
		);
	}

	/**
	 * Creates a Token Request Error, wrapping an OAuth error.
	 */
	public static ErrorInfo forTokenError(ErrorResponse errorResponse)
	{
		return new ErrorInfo(
				AuthErrorType.OAUTH_TOKEN_ERROR,
				errorResponse,
				OAuth.TokenError.forKey(errorResponse.error)
		);
	}

	public AuthErrorType getErrorType()
	{
		return errorType;
	}

	public ErrorResponse getOAuthErrorResponse()
	{
		return oAuthErrorResponse;
	}

	public OAuth.Error getOAuthError()
	{
		return oAuthError;
	}

	@Override
	public String toString()
	{
		return getRawMessage();
	}

	/**
	 * Either part may be null, and a missing part adds no bits, so an ErrorInfo with neither part
	 * yields 0.
	 */
	public int getFlags() {
		int flags = 0;
		if (errorType != null) {
			flags |= errorType.flags;
		}
		if (oAuthError != null) {
			flags |= oAuthError.getFlags();
		}
		return flags;
	}

	public boolean isFatal() {
		return (getFlags() & FLAG_FATAL_ERROR) != 0;
	}

	public boolean shouldRetryAutomatically() {
		int flags = getFlags();
		// Fatal wins over temporary. SERVER_SIDE_ERROR (1) combined with an OAuth error carrying
		// FLAG_FATAL_ERROR gives 3, which is fatal and not retried automatically.
		return (flags & FLAG_POSSIBLY_TEMPORARY) != 0 && (flags & FLAG_FATAL_ERROR) == 0;
	}

	/**
	 * Returns the raw logging message, containing optional OAuth 2.0 error information.
	 * Do not show this message to the user.
	 */
	public String getRawMessage()
	{
		return createMessage(errorType, oAuthErrorResponse, oAuthError).toString();
	}

	public static CharSequence createMessage(AuthErrorType errorType, ErrorResponse errorResponse, OAuth.Error oAuthError) {
		StringBuilder sb = new StringBuilder();
		sb.append(errorType != null ? errorType.name() : "null")
				.append(" : ");

		if (errorResponse != null)
		{
			// Produces text such as "OAUTH_TOKEN_ERROR : invalid_grant : code expired (uri)". A
			// null error or description field prints as "null", while the URI part is left out
			// when absent.
			sb.append(errorResponse
					.error)
					.append(" : ")
					.append(errorResponse.errorDescription);

			if (errorResponse.errorUri != null)
			{
				sb.append(" (")
						.append(errorResponse.errorUri)
						.append(")");
			}
		}

		if (sb.length() == 0 && oAuthError != null && oAuthError.getDefaultDescription() != null && !oAuthError.getDefaultDescription().isEmpty())
		{
			sb.append(oAuthError.getDefaultDescription());
		}

		if (sb.length() == 0) {
			sb.append("unknown error");
		}
		return sb;
	}
}
