/*
 * Logs each outgoing RestTemplate request at debug level, then always passes it on unchanged to
 * the rest of the chain. When the tag is loggable, the method, URI and any non-empty body go into
 * one log line. The body is decoded with the platform charset and passed to
 * RestResponseInterceptor.printPrettyJson, which reformats it only when the request headers
 * declare a JSON-compatible content type.
 */
package ch.abacus.android.rest.rest.request;

import android.util.Log;

import ch.abacus.android.rest.rest.response.RestResponseInterceptor;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Optional helper interceptor for RestTemplate calls to log verbose debug output.
 * To enable logging, the "RestRequestInterceptor" tag must be loggable at DEBUG level.
 */
public class RestRequestInterceptor implements ClientHttpRequestInterceptor {

	private final static String TAG = "RestRequestInterceptor";

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ClientHttpResponse intercept(final HttpRequest httpRequest, final byte[] body, final ClientHttpRequestExecution execution) throws IOException {
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			final StringBuilder request = new StringBuilder("REST request: ");
			request.append(httpRequest.getMethod());
			request.append(" ");
			request.append(httpRequest.getURI());

			if (body.length > 0) {
				final String encoded = new String(body);
				final String pretty = RestResponseInterceptor.printPrettyJson(httpRequest.getHeaders(), encoded);
				request.append(" ").append(pretty);
			}


			Log.d(TAG, request.toString());
		}

		// Runs whether or not logging is on, so the request and body reach the next step even when
		// nothing is logged.
		return execution.execute(httpRequest, body);
	}
}
