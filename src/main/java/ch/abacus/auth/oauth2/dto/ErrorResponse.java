/*
 * Gson-mapped OAuth2 error body with four nullable string fields: error, error_description,
 * error_uri and state.
 */
package ch.abacus.auth.oauth2.dto;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {

  @SerializedName("error")
  public String error;
  @SerializedName("error_description")
  public String errorDescription;
  @SerializedName("error_uri")
  public String errorUri;

  @SerializedName("state")
  public String state;

}
