package ch.abacus.auth.oauth2;

import ch.abacus.auth.oauth2.dto.TokenAuthorizationRequest;
import ch.abacus.auth.oauth2.dto.TokenRefreshRequest;
import ch.abacus.auth.oauth2.dto.TokenRefreshResponse;
import ch.abacus.auth.oauth2.dto.TokenResponse;

import java.net.URI;

/**
 * Performs the three OAuth2 steps: building the authorization uri, exchanging the code and
 * refreshing the token.
 */
public interface OAuth2Client {

  /**
   * Creates an OAuth2 authorization uri which, following that the resource owner authorizes
   * the app, invokes the provided {@link AuthParams#redirectUri}.
   *
   * @param env holds the authorization endpoint uri.
   * @param params holds the parameters used to call the authorization endpoint.
   * @return a uri which points to the OAuth2 provider page to authorize (or keep authorized)
   *         the app.
   * @throws OAuthException
   */
  URI createAuthorizationUri(OAuth2Environment env, AuthParams params) throws OAuthException;

  /**
   * Obtains an access (and/or refresh) token given an authorization code.
   *
   * @param env holds the token endpoint uri.
   * @param params holds the parameters used to call the token endpoint.
   * @return access (and optionally refresh) token.
   * @throws OAuthException
   */
  TokenResponse getToken(OAuth2Environment env, TokenAuthorizationRequest params)
      throws OAuthException;

  /**
   * Obtains a new access token using a refresh token.
   *
   * @param env holds the token endpoint uri.
   * @param params holds the parameters used to call the token endpoint.
   * @return access token.
   * @throws OAuthException
   */
  TokenRefreshResponse refreshToken(OAuth2Environment env, TokenRefreshRequest params)
      throws OAuthException;

}
