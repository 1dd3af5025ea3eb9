/*
 * Gson-mapped token endpoint reply to a refresh; scope arrives as one string, not a set.
 */
package ch.abacus.auth.oauth2.dto;

import com.google.gson.annotations.SerializedName;

public class TokenRefreshResponse {

  @SerializedName("access_token")
  public String accessToken;
  @SerializedName("pad_access_token")
  public String padAccessToken;
  /**
   * A primitive long, so an absent expires_in reads as 0, not null.
   */
  @SerializedName("expires_in")
  public long expiresIn;
  @SerializedName("refresh_token")
  public String refreshToken;
  @SerializedName("scope")
  public String scope;

}
