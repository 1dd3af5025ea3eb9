package ch.abacus.auth.openid.connect1;

import ch.abacus.auth.oauth2.OAuth2Client;
import ch.abacus.auth.oauth2.OAuth2Environment;
import ch.abacus.auth.oauth2.OAuthException;
import ch.abacus.auth.openid.connect1.dto.OpenidConfigurationResponse;

import java.net.URI;

/**
 * Client that discovers OAuth2 endpoints from an OpenID Connect configuration document and then
 * performs the OAuth2 calls against them.
 */
public interface OpenID1Client extends OAuth2Client {
	static final String OPENID_CONFIG_PATH = "/.well-known/openid-configuration";

	public OpenidConfigurationResponse getOpenIdConfiguration(URI openIdBase) throws OAuthException;

	/**
	 * Retrieves an OAuth environment from the given openIdBase via
	 * OpenID-configuration.
	 * 
	 * @param openIdBase
	 *            the root of OpenID setup. The URL to the configuration will be
	 *            {@code openIdBase} + {@value #OPENID_CONFIG_PATH}.
	 */
	public OAuth2Environment getOAuthEnvironment(URI openIdBase) throws OAuthException;
}
