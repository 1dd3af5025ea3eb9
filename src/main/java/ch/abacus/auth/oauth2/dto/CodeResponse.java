/*
 * Gson-mapped holder for an authorization code read from the JSON key "code".
 */
package ch.abacus.auth.oauth2.dto;

import com.google.gson.annotations.SerializedName;

public class CodeResponse {

  @SerializedName("code")
  public String code;

}
