/*
 * Fields for requesting a new access token with a refresh token.
 */
package ch.abacus.auth.oauth2.dto;

import java.util.Set;

public class TokenRefreshRequest {

  public String clientId;
  public String refreshToken;
  public String grantType;
  public Set<String> scope;

}
