/*
 * Fields for exchanging an authorization code at the token endpoint; no Gson annotations.
 */
package ch.abacus.auth.oauth2.dto;

import java.net.URI;

public class TokenAuthorizationRequest {

  public String clientId;
  public String code;
  public String grantType;
  public URI redirectUri;

}
