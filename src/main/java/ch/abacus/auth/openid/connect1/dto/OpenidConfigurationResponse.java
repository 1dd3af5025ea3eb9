/*
 * Gson fills these fields from an OpenID configuration JSON document; each SerializedName maps a
 * snake_case JSON key to its field.
 */
package ch.abacus.auth.openid.connect1.dto;

import com.google.gson.annotations.SerializedName;

import java.net.URI;
import java.util.Set;

public class OpenidConfigurationResponse {
	@SerializedName("issuer")
	public URI issuer;

	@SerializedName("authorization_endpoint")
	public URI authorizationEndpoint;

	@SerializedName("token_endpoint")
	public URI tokenEndpoint;

	@SerializedName("scopes_supported")
	public Set<String> scopesSupported;

}
