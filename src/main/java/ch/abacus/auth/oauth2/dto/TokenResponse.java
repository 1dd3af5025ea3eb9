/*
 * Gson-mapped token endpoint reply to a code exchange; it has the same fields as the refresh reply
 * plus id_token.
 */
package ch.abacus.auth.oauth2.dto;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

  @SerializedName("access_token")
  public String accessToken;
  @SerializedName("pad_access_token")
  public String padAccessToken;
  /**
   * A primitive long, so an absent expires_in leaves the default 0 rather than null.
   */
  @SerializedName("expires_in")
  public long expiresIn;
  @SerializedName("refresh_token")
  public String refreshToken;
  @SerializedName("id_token")
  public String idToken;
  @SerializedName("scope")
  public String scope;

}
