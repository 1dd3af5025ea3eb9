/*
 * Holds the authorization and token endpoint URIs an OAuth2 client calls.
 */
package ch.abacus.auth.oauth2;

import java.io.Serializable;
import java.net.URI;

public class OAuth2Environment implements Serializable {

  public URI authorizationEndpoint;
  public URI tokenEndpoint;

}
