/*
 * Holds OAuth2 grant-type constants, two error catalogs and helpers for callback URIs. TokenError
 * and AuthorizationCodeGrantError both implement Error, and each tags its constants with its own
 * TYPE string. getError uses that string to choose an enum, then calls that enum's forKey to look
 * up the wire key. ErrorKey lists the same keys as plain constants, without flags or descriptions.
 * createCallbackUri puts state and code into a query string, and callbackResultUriToErrorResponse
 * reads error parameters back out of one; no member keeps mutable state.
 */
package ch.abacus.auth.oauth2;

import ch.abacus.auth.ErrorInfo;
import ch.abacus.auth.URIUtils;
import ch.abacus.auth.oauth2.dto.ErrorResponse;

import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Set;

public class OAuth {

  /**
   * Standard OAuth2 grant_type values: the first exchanges an authorization code for tokens, the
   * second exchanges a refresh token.
   */
  public static final String GRANT_TYPE_AUTHORIZATION_CODE = "authorization_code";
  public static final String GRANT_TYPE_REFRESH_TOKEN = "refresh_token";

  /**
   * Built with ImmutableSet, so callers cannot add or remove schemes; it holds only "http", and
   * lookups are exact, case-sensitive string matches.
   */
  public static final Set<String> DISALLOWED_CALLBACK_URI_SCHEMES = ImmutableSet.<String>builder()
      .add("http").build();

  /**
   * Common view of both error enums: getKey is the wire error code, getType names the enum family
   * that getError dispatches on, and getFlags is a bitmask of ErrorInfo flags where 0 means none
   * is set.
   */
  public interface Error extends Serializable {
    String getKey();
    String getDefaultDescription();
    int getFlags();
    String getType();
  }

  /**
   * Errors reported by the token endpoint; every constant except INVALID_GRANT carries
   * FLAG_FATAL_ERROR.
   */
  public enum TokenError implements Error {
    INVALID_REQUEST("invalid_request", "The request is missing a required parameter, " +
        "includes an invalid parameter value, includes a parameter more than once, or is " +
        "otherwise malformed.", ErrorInfo.FLAG_FATAL_ERROR),
    INVALID_CLIENT("invalid_client", "Client authentication failed (e.g., unknown client, no " +
        "client authentication included, or unsupported authentication method).",
        ErrorInfo.FLAG_FATAL_ERROR),
    /**
     * Uses the two-argument constructor, so its flags are 0 and it is not marked fatal, unlike the
     * other token errors.
     */
    INVALID_GRANT("invalid_grant", "The provided authorization grant (e.g., authorization " +
        "code, resource owner credentials) or refresh token is invalid, expired, revoked, " +
        "does not match the redirection URI used in the authorization request, or was issued " +
        "to another client."),
    UNAUTHORIZED_CLIENT("unauthorized_client", "The authenticated client is not authorized to " +
        "use this authorization grant type.", ErrorInfo.FLAG_FATAL_ERROR),
    UNSUPPORTED_GRANT_TYPE("unsupported_grant_type", "The authorization grant type is not " +
        "supported by the authorization server.", ErrorInfo.FLAG_FATAL_ERROR),
    INVALID_SCOPE("invalid_scope", "The requested scope is invalid, unknown, malformed, or " +
        "exceeds the scope granted by the resource owner.",
        ErrorInfo.FLAG_FATAL_ERROR);

    /**
     * Discriminator passed to getError; it must stay different from
     * AuthorizationCodeGrantError.TYPE, because getError checks that one first.
     */
    public static final String TYPE = "token_error";
    public final String key;
    public final String defaultDescription;
    public final int flags;

    TokenError(String key, String defaultDescription, int flags) {
      this.key = key;
      this.defaultDescription = defaultDescription;
      this.flags = flags;
    }

    /**
     * Leaves flags at 0, meaning no ErrorInfo flag applies.
     */
    TokenError(String key, String defaultDescription) {
      this.key = key;
      this.defaultDescription = defaultDescription;
      this.flags = 0;
    }

    @Override
    public String getKey() {
      return key;
    }

    @Override
    public String getDefaultDescription() {
      return defaultDescription;
    }

    @Override
    public int getFlags() {
      return flags;
    }

    @Override
    public String getType() {
      return TYPE;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose key equals the
     * argument; an unknown or null key returns null, since key.equals(null) is false. Example:
     * forKey("invalid_grant") gives INVALID_GRANT, but forKey("access_denied") gives null, because
     * only the grant enum has that key.
     */
    public static TokenError forKey(String key) {
      for (TokenError tokenError : values()) {
        if (tokenError.key.equals(key)) {
          return tokenError;
        }
      }
      return null;
    }
  }

  /**
   * Errors reported on the authorization-code redirect. ACCESS_DENIED has no flags, SERVER_ERROR
   * and TEMPORARILY_UNAVAILABLE are possibly temporary, and the rest are fatal.
   */
  public enum AuthorizationCodeGrantError implements Error {
    INVALID_REQUEST("invalid_request", "The request is missing a required parameter, " +
        "includes an invalid parameter value, includes a parameter more than once, or is " +
        "otherwise malformed.", ErrorInfo.FLAG_FATAL_ERROR),
    UNAUTHORIZED_CLIENT("unauthorized_client", "The client is not authorized to request an " +
        "authorization code using this method.", ErrorInfo.FLAG_FATAL_ERROR),
    /**
     * Two-argument constructor: flags 0, so a denial counts as neither fatal nor temporary.
     */
    ACCESS_DENIED("access_denied", "The resource owner or authorization server denied the " +
        "request."),
    UNSUPPORTED_RESPONSE_TYPE("unsupported_response_type", "The authorization server does not " +
        "support obtaining an authorization code using this method.",
        ErrorInfo.FLAG_FATAL_ERROR),
    INVALID_SCOPE("invalid_scope", "The requested scope is invalid, unknown, or malformed.",
        ErrorInfo.FLAG_FATAL_ERROR),
    /**
     * These last two carry FLAG_POSSIBLY_TEMPORARY instead of the fatal flag.
     */
    SERVER_ERROR("server_error", "The authorization server encountered an unexpected condition " +
        "that prevented it from fulfilling the request.", ErrorInfo.FLAG_POSSIBLY_TEMPORARY),
    TEMPORARILY_UNAVAILABLE("temporarily_unavailable", "The authorization server is currently " +
        "unable to handle the request due to a temporary overloading or maintenance of the " +
        "server.", ErrorInfo.FLAG_POSSIBLY_TEMPORARY);

    /**
     * Discriminator for getError; keys such as invalid_request exist in both enums, so only this
     * type string decides which constant, with which flags, comes back.
     */
    public static final String TYPE = "grant_error";
    public final String key;
    public final String defaultDescription;
    public final int flags;

    AuthorizationCodeGrantError(String key, String defaultDescription, int flags) {
      this.key = key;
      this.defaultDescription = defaultDescription;
      this.flags = flags;
    }

    AuthorizationCodeGrantError(String key, String defaultDescription) {
      this.key = key;
      this.defaultDescription = defaultDescription;
      this.flags = 0;
    }

    @Override
    public String getKey() {
      return key;
    }

    @Override
    public String getDefaultDescription() {
      return defaultDescription;
    }

    @Override
    public int getFlags() {
      return flags;
    }

    @Override
    public String getType() {
      return TYPE;
    }

    /**
     * Same linear lookup as TokenError.forKey; it returns null for a key that this enum does not
     * define.
     */
    public static AuthorizationCodeGrantError forKey(String key) {
      for (AuthorizationCodeGrantError authorizationCodeGrantError : values()) {
        if (authorizationCodeGrantError.key.equals(key)) {
          return authorizationCodeGrantError;
        }
      }
      return null;
    }
  }

  /**
   * List of all possible error key constants.
   */
  public enum ErrorKey {

    /**
     * The ten constants are the union of both enums' keys, each listed once. For example,
     * invalid_request appears in both enums but only once here.
     */
    INVALID_REQUEST("invalid_request"),
    UNAUTHORIZED_CLIENT("unauthorized_client"),
    ACCESS_DENIED("access_denied"),
    UNSUPPORTED_RESPONSE_TYPE("unsupported_response_type"),
    INVALID_SCOPE("invalid_scope"),
    SERVER_ERROR("server_error"),
    TEMPORARILY_UNAVAILABLE("temporarily_unavailable"),
    INVALID_CLIENT("invalid_client"),
    INVALID_GRANT("invalid_grant"),
    UNSUPPORTED_GRANT_TYPE("unsupported_grant_type");

    public final String key;

    ErrorKey(String key) {
      this.key = key;
    }

  }

  /**
   * Static factory for {@link Error}.
   */
  public static Error getError(String type, String key) {
    // A null or unknown type fails both equals checks and reaches the exception. A known type with
    // an unknown key returns null instead of throwing. Example: getError("grant_error",
    // "server_error") gives AuthorizationCodeGrantError.SERVER_ERROR.
    if (AuthorizationCodeGrantError.TYPE.equals(type)) {
      return AuthorizationCodeGrantError.forKey(key);
    } else if (TokenError.TYPE.equals(type)) {
      return TokenError.forKey(key);
    }
    throw new IllegalArgumentException("type not supported: " + type);
  }

  /**
   * Creates a callback uri that can be passed as {@code redirect_uri} in the code request when
   * using the {@code authorization_code} grant.
   *
   * @param state is passed in the request as OAuth2 state parameter, then returned to the client
   *              during the redirection and can be used to restore the client application state.
   */
  public static URI createCallbackUri(String state, String code, URI baseCallbackUri) {
    // state is mandatory and is rejected before any building starts; code may be null.
    if (state == null) {
      throw new NullPointerException();
    }
    try {
      StringBuilder uriBuilder = new StringBuilder();
      uriBuilder.append(baseCallbackUri.toASCIIString());
      uriBuilder.append("?state=").append(URLEncoder.encode(state, "UTF-8"));
      // A null code adds no code parameter, so the URI carries only state.
      if (code != null) {
        uriBuilder.append("&code=").append(URLEncoder.encode(code, "UTF-8"));
      }
      return URI.create(uriBuilder.toString());
    } catch (UnsupportedEncodingException e) {
      // Every Java platform must support UTF-8, so this branch is not expected to run;
      // Throwables.propagate rethrows the exception wrapped as a RuntimeException.
      throw Throwables.propagate(e);
    }
  }

  /**
   * Converts the provided URI to an {@link ErrorResponse} from the query parameters, or
   * {@code null} if the URI has no query parameters that indicate an error.
   */
  public static ErrorResponse callbackResultUriToErrorResponse(URI resultUri) {
    // Reads error, error_description and error_uri from the query; state is never set here.
    // Example: ?state=x&error=access_denied returns a response with error "access_denied" and the
    // other two fields null.
    ErrorResponse errorResponse = new ErrorResponse();
    errorResponse.error = URIUtils.getQueryParam(resultUri, "error");
    errorResponse.errorDescription = URIUtils.getQueryParam(resultUri, "error_description");
    errorResponse.errorUri = URIUtils.getQueryParam(resultUri, "error_uri");
    // The URI counts as an error result if any one of the three parameters is non-null; only when
    // all three are null does the method return null.
    if (errorResponse.error == null && errorResponse.errorDescription == null &&
        errorResponse.errorUri == null) {
      return null;
    } else {
      return errorResponse;
    }
  }

}
