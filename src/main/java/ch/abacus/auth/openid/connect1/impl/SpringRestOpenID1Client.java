/*
 * Talks to an OpenID provider through a Spring-based RestClient: getOpenIdConfiguration fetches
 * the provider's configuration JSON, checks the https rules and caches the result per base URI,
 * and getOAuthEnvironment reduces it to the authorization and token endpoints. Those endpoints
 * then feed createAuthorizationUri, which builds the browser redirect URI, and getToken and
 * refreshToken, which POST form parameters to the token endpoint. Response bodies are read as
 * strings and parsed with one shared Gson instance. HTTP 400 is returned as a normal response
 * rather than thrown, so the token methods can decode the error from its body.
 */
package ch.abacus.auth.openid.connect1.impl;

import ch.abacus.android.lib.util.StringUtils;
import ch.abacus.android.rest.rest.RestClient;
import ch.abacus.android.rest.rest.Settings;
import ch.abacus.auth.AuthErrorType;
import ch.abacus.auth.common.impl.SpringRestHelper;
import ch.abacus.auth.oauth2.AuthParams;
import ch.abacus.auth.oauth2.OAuth2Environment;
import ch.abacus.auth.oauth2.OAuthException;
import ch.abacus.auth.oauth2.dto.ErrorResponse;
import ch.abacus.auth.oauth2.dto.TokenAuthorizationRequest;
import ch.abacus.auth.oauth2.dto.TokenRefreshRequest;
import ch.abacus.auth.oauth2.dto.TokenRefreshResponse;
import ch.abacus.auth.oauth2.dto.TokenResponse;
import ch.abacus.auth.openid.connect1.OpenID1Client;
import ch.abacus.auth.openid.connect1.dto.OpenidConfigurationResponse;

import com.google.common.collect.ImmutableList;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.RestClientException;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Rest OpenID1 client implementation.
 * 
 */
public class SpringRestOpenID1Client implements OpenID1Client {

	private static final String URL_ENCODING_CHARSET = "UTF-8";
	private Gson gson;
	private RestClient restClient;
	/**
	 * When true, the base URI and the configuration's issuer, authorization and token endpoints
	 * must use https, and buildUri rewrites any other scheme to https.
	 */
	private boolean enforceHttps = true;

	// cache OpenIDConfigurations
	private final Map<URI, OpenidConfigurationResponse> openidConfigurations = new ConcurrentHashMap<URI, OpenidConfigurationResponse>();

	/**
	 * Sets up the converters and error handling that every request method below depends on; any
	 * failure while applying the settings surfaces as an IllegalArgumentException.
	 */
	public SpringRestOpenID1Client(Settings settings) {
		gson = new Gson();
		restClient = new RestClient();
		// The form converter writes the MultiValueMap request bodies as form data, and the string
		// converter lets each exchange read the raw body so Gson can parse it afterwards.
		restClient.setMessageConverters(ImmutableList.of((HttpMessageConverter<?>) new FormHttpMessageConverter(),
				new StringHttpMessageConverter()));
		restClient.setErrorHandler(new DefaultResponseErrorHandler() {
			// Treating 400 as no error makes exchange return the entity, so getToken and
			// refreshToken reach their BAD_REQUEST case; other error statuses still throw
			// HttpStatusCodeException subclasses from the default handler.
			@Override
			protected boolean hasError(HttpStatus statusCode) {
				return statusCode != HttpStatus.BAD_REQUEST && super.hasError(statusCode);
			}
		});
		try {
			restClient.applySettings(settings);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	/**
	 * Passes null settings on to applySettings.
	 */
	public SpringRestOpenID1Client() {
		this(null);
	}

	@Override
	public OAuth2Environment getOAuthEnvironment(URI openIdBase) throws OAuthException {
		// A fresh environment is built on each call, but the configuration behind it comes from
		// the cache after the first successful fetch.
		OpenidConfigurationResponse openIdConfiguration = getOpenIdConfiguration(openIdBase);

		OAuth2Environment environment = new OAuth2Environment();
		environment.authorizationEndpoint = openIdConfiguration.authorizationEndpoint;
		environment.tokenEndpoint = openIdConfiguration.tokenEndpoint;
		return environment;
	}

	@Override
	public OpenidConfigurationResponse getOpenIdConfiguration(URI openIdBase) throws OAuthException {
		// Cache hits return before the scheme check, and only responses that passed every https
		// check are stored. Two concurrent misses for the same base both fetch, and the later put
		// replaces the earlier entry.
		OpenidConfigurationResponse openIdConfiguration = openidConfigurations.get(openIdBase);
		if (openIdConfiguration != null) {
			return openIdConfiguration;
		}

		String scheme = openIdBase.getScheme();
		if (enforceHttps && !"https".equals(scheme)) {
			throw new OAuthException(AuthErrorType.INVALID_PARAMETERS, "scheme not allowed: " + scheme);
		}

		URI uri;
		try {
			uri = buildUri(openIdBase, OPENID_CONFIG_PATH);
		} catch (URISyntaxException e) {
			throw new OAuthException(AuthErrorType.INVALID_PARAMETERS, e);
		}
		MultiValueMap<String, String> parameters = new LinkedMultiValueMap<String, String>();
		try {
			ResponseEntity<String> entity = restClient.exchange(uri, HttpMethod.GET,
					new HttpEntity<Object>(parameters, null), String.class);
			switch (entity.getStatusCode()) {
			case OK:
				// Gson yields null for an empty body, which the next check turns into an error.
				OpenidConfigurationResponse response = gson.fromJson(entity.getBody(), OpenidConfigurationResponse.class);
				if (response == null) {
					throw new OAuthException(AuthErrorType.UNKNOWN_ERROR, "response was null");
				}
				// All three schemes are checked before the put below, so a configuration pointing
				// at a plain-http endpoint is never cached. These exceptions are thrown inside the
				// try and end up in the catch below.
				if (enforceHttps && !"https".equals(response.issuer.getScheme())) {
					throw new IllegalArgumentException("issuer scheme in OpenID configuration not allowed: "
							+ response.issuer.getScheme());
				}
				if (enforceHttps && !"https".equals(response.authorizationEndpoint.getScheme())) {
					throw new IllegalArgumentException(
							"authorizationEndpoint scheme in OpenID configuration not allowed: "
									+ response.authorizationEndpoint.getScheme());
				}
				if (enforceHttps && !"https".equals(response.tokenEndpoint.getScheme())) {
					throw new IllegalArgumentException("tokenEndpoint scheme in OpenID configuration not allowed: "
							+ response.tokenEndpoint.getScheme());
				}
				openidConfigurations.put(openIdBase, response);
				return response;
			default:
				throw new OAuthException(AuthErrorType.UNKNOWN_ERROR, "Request failed: " + entity.getStatusCode());
			}
		} catch (Exception e) {
			// A 404 at the well-known path means the base does not publish an OpenID configuration
			// and is reported as NOT_SUPPORTED. Every other failure, including the OAuthExceptions
			// thrown above, goes through wrapException.
			if (e instanceof HttpStatusCodeException) {
				HttpStatusCodeException hsce = (HttpStatusCodeException) e;
				if (HttpStatus.NOT_FOUND.equals(hsce.getStatusCode())) {
					throw new OAuthException(AuthErrorType.NOT_SUPPORTED, e);
				}
			}
			throw SpringRestHelper.wrapException(e);
		}
	}

	/**
	 * Appends pathSuffix to the path of uri. Removes user info and fragment
	 * from uri.
	 */
	private URI buildUri(URI uri, String pathSuffix) throws URISyntaxException {
		String scheme = uri.getScheme();
		String userInfo = uri.getUserInfo();
		String host = uri.getHost();
		int port = uri.getPort();
		String path = uri.getPath();
		String query = uri.getQuery();
		String fragment = uri.getFragment();

		if (enforceHttps && !"https".equals(scheme)) {
			scheme = "https";
		}
		if (userInfo != null) {
			userInfo = null;
		}

		// Splitting on runs of slashes and skipping empty pieces collapses duplicate, leading and
		// trailing slashes. Example: path "//auth//realm/" splits to "", "auth", "realm" and
		// yields "/auth/realm"; the suffix then adds "/.well-known/openid-configuration".
		StringBuilder pathBuilder = new StringBuilder();
		if (path != null) {
			String[] split = path.split("/+");
			for (String split2 : split) {
				if (!StringUtils.isNullOrEmpty(split2)) {
					pathBuilder.append('/').append(split2);
				}
			}
		}
		if (pathSuffix != null) {
			String[] split = pathSuffix.split("/+");
			for (String split2 : split) {
				if (!StringUtils.isNullOrEmpty(split2)) {
					pathBuilder.append('/').append(split2);
				}
			}
		}
		path = pathBuilder.toString();
		// An empty builder means neither the base nor the suffix had a segment, and null tells the
		// URI constructor to omit the path.
		if (path.length() == 0) {
			path = null;
		}

		if (fragment != null) {
			fragment = null;
		}

		// The query is kept as is, and a port of -1 from getPort means no port is written.
		return new URI(scheme, userInfo, host, port, path, query, fragment);
	}

	@Override
	public URI createAuthorizationUri(OAuth2Environment environment, AuthParams authParams) throws OAuthException {
		try {
			// Each value is encoded here with URLEncoder, and build(true) below marks the
			// components as already encoded, so Spring does not encode them a second time.
			UriComponentsBuilder b = UriComponentsBuilder.newInstance().uri(environment.authorizationEndpoint);
			if (authParams.state != null) {
				b.queryParam("state", URLEncoder.encode(authParams.state, URL_ENCODING_CHARSET));
			}
			if (authParams.clientId != null) {
				b.queryParam("client_id", URLEncoder.encode(authParams.clientId, URL_ENCODING_CHARSET));
			}
			if (authParams.redirectUri != null) {
				b.queryParam("redirect_uri",
						URLEncoder.encode(authParams.redirectUri.toString(), URL_ENCODING_CHARSET));
			}
			if (authParams.responseType != null) {
				b.queryParam("response_type", URLEncoder.encode(authParams.responseType, URL_ENCODING_CHARSET));
			}
			// The scope set is joined with spaces, and URLEncoder writes each space as "+". A
			// literal '+' in a scope becomes "%2B", so the replacement only touches spaces.
			// Example: "openid", "profile" gives "openid+profile", which then becomes
			// "openid%20profile".
			if (authParams.scope != null) {
				// replace + by %20
				b.queryParam("scope",
						URLEncoder.encode(StringUtils.implodeToCharSequence(authParams.scope, " ").toString(),
								URL_ENCODING_CHARSET).replaceAll("\\+", "%20"));
			}
			// A number needs no encoding.
			if (authParams.maxAge != null) {
				b.queryParam("max_age", Long.toString(authParams.maxAge));
			}
			if (authParams.display != null) {
				b.queryParam("display", URLEncoder.encode(authParams.display, URL_ENCODING_CHARSET));
			}
			if (authParams.prompt != null) {
				b.queryParam("prompt", URLEncoder.encode(authParams.prompt, URL_ENCODING_CHARSET));
			}
			// Only the values are encoded here; the keys are added unchanged.
			if (authParams.extraProperties != null) {
				for (Entry<String, String> entry : authParams.extraProperties.entrySet()) {
					b.queryParam(entry.getKey(), URLEncoder.encode(entry.getValue(), URL_ENCODING_CHARSET));
				}
			}

			// Parameters that are null are left out of the URI, while the endpoint's own query
			// parameters are kept from the uri() call above.
			return URI.create(b.build(true).toUriString());
		} catch (UnsupportedEncodingException e1) {
			throw SpringRestHelper.wrapException(e1);
		}
	}

	@Override
	public TokenResponse getToken(OAuth2Environment environment, TokenAuthorizationRequest tokenAuthorizationRequest)
			throws OAuthException {
		// set replaces any earlier value, so each key is sent at most once. Null fields are
		// omitted rather than sent empty.
		MultiValueMap<String, String> parameters = new LinkedMultiValueMap<String, String>();
		if (tokenAuthorizationRequest.clientId != null) {
			parameters.set("client_id", tokenAuthorizationRequest.clientId);
		}
		if (tokenAuthorizationRequest.redirectUri != null) {
			parameters.set("redirect_uri", tokenAuthorizationRequest.redirectUri.toString());
		}
		if (tokenAuthorizationRequest.grantType != null) {
			parameters.set("grant_type", tokenAuthorizationRequest.grantType);
		}
		if (tokenAuthorizationRequest.code != null) {
			parameters.set("code", tokenAuthorizationRequest.code);
		}

		try {
			// A MultiValueMap body is sent as an application/x-www-form-urlencoded POST by the
			// form converter.
			ResponseEntity<String> entity = restClient.exchange(environment.tokenEndpoint, HttpMethod.POST,
					new HttpEntity<Object>(parameters, null), String.class);
			switch (entity.getStatusCode()) {
			case OK:
				return gson.fromJson(entity.getBody(), TokenResponse.class);
			// This case is reachable only because the error handler lets 400 through; the body is
			// parsed as an OAuth error and rethrown as a token error.
			case BAD_REQUEST:
				ErrorResponse errorResponse = gson.fromJson(entity.getBody(), ErrorResponse.class);
				throw OAuthException.forTokenError(errorResponse);
			default:
				throw new OAuthException(AuthErrorType.UNKNOWN_ERROR, "internal error: unimplemented status code "
						+ entity.getStatusCode());
			}
		} catch (RestClientException e) {
			throw SpringRestHelper.wrapException(e);
		}
	}

	@Override
	public TokenRefreshResponse refreshToken(OAuth2Environment environment, TokenRefreshRequest tokenRefreshRequest)
			throws OAuthException {
		MultiValueMap<String, String> parameters = new LinkedMultiValueMap<String, String>();
		if (tokenRefreshRequest.clientId != null) {
			parameters.set("client_id", tokenRefreshRequest.clientId);
		}
		if (tokenRefreshRequest.grantType != null) {
			parameters.set("grant_type", tokenRefreshRequest.grantType);
		}
		if (tokenRefreshRequest.refreshToken != null) {
			parameters.set("refresh_token", tokenRefreshRequest.refreshToken);
		}
		if (tokenRefreshRequest.scope != null) {
			// The scopes are joined with single spaces and left unencoded here, because the form
			// converter encodes the body.
			parameters.set("scope", StringUtils.implodeToCharSequence(tokenRefreshRequest.scope, " ").toString());
		}

		try {
			ResponseEntity<String> entity = restClient.exchange(environment.tokenEndpoint, HttpMethod.POST,
					new HttpEntity<Object>(parameters, null), String.class);
			switch (entity.getStatusCode()) {
			case OK:
				return gson.fromJson(entity.getBody(), TokenRefreshResponse.class);
			case BAD_REQUEST:
				ErrorResponse errorResponse = gson.fromJson(entity.getBody(), ErrorResponse.class);
				throw OAuthException.forTokenError(errorResponse);
			default:
				throw new OAuthException(AuthErrorType.UNKNOWN_ERROR, "internal error: unimplemented status code "
						+ entity.getStatusCode());
			}
		} catch (RestClientException e) {
			throw SpringRestHelper.wrapException(e);
		}
	}
}
