package ch.abacus.auth.oauth2;

import java.io.Serializable;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds the authorization endpoint parameters; extraProperties starts empty rather than null, so
 * entries can be added directly.
 */
public class AuthParams implements Serializable {

  public String clientId;
  public String responseType;
  public Set<String> scope;
  public String state;
  public URI redirectUri;
  public String prompt;
  public Long maxAge;
  public String display;

  /**
   * Allows for adding OAuth2 parameters that are not part of the spec.
   */
  public Map<String, String> extraProperties = new HashMap<>();

}
