package ch.abacus.android.rest.rest.response;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;

/**
 * Optional helper interceptor for debugging RestTemplate calls. Wraps the response into a buffered
 * response instance that caches the response body and allows it to be read multiple times.
 * To enable logging, a tag must be provided which must be loggable at DEBUG level.
 */
public class RestResponseInterceptor implements ClientHttpRequestInterceptor {

	private final String tag;

	/**
	 * Prints the content decoded and formatted as JSON (if the given header is
	 * JSON compliant).
	 *
	 * @param headers the headers to analyze for JSON content types
	 * @param content the request or response content as String
	 * @return pretty printed form of the given content or the content as is if not JSON compliant
	 */
	public static String printPrettyJson(HttpHeaders headers, String content) {
		// A missing header set or missing content type means the text is returned untouched rather
		// than parsed.
		if (headers == null || headers.getContentType() == null) return content;
		if (!headers.getContentType().isCompatibleWith(MediaType.APPLICATION_JSON)) return content;
		// Throws a Gson parse exception if a JSON content type carries malformed JSON, which
		// propagates out of the interceptor call.
		return new GsonBuilder().setPrettyPrinting().create().toJson(new JsonParser().parse(content));
	}

	public RestResponseInterceptor(final String tag) {
		this.tag = tag;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ClientHttpResponse intercept(final HttpRequest request, final byte[] body, final ClientHttpRequestExecution execution) throws IOException {
		// The request runs first; logging only inspects the response afterwards.
		ClientHttpResponse response = execution.execute(request, body);

		if (Log.isLoggable(tag, Log.DEBUG)) {
			// The response is wrapped before its body is read, so the caller of intercept can
			// still read the body after the log consumed it.
			response = new BufferedClientHttpResponse(response);

			final StringBuilder result = new StringBuilder("REST response: ");
			result.append(response.getStatusCode()).append(" ").append(response.getStatusText());

			final byte[] responseBody = FileCopyUtils.copyToByteArray(response.getBody());
			if (responseBody.length > 0) {
				final String encoded = new String(responseBody);
				final String pretty = printPrettyJson(response.getHeaders(), encoded);
				result.append(" ").append(pretty);
			}

			Log.d(tag, result.toString());
		}

		// Returns the buffered wrapper when logging is enabled, otherwise the untouched original
		// response.
		return response;
	}
}
