/*
 * Wraps a response so its body can be read more than once. The first getBody call drains the
 * wrapped stream into memory, and every call returns a fresh stream over those bytes. Headers,
 * status and close all delegate to the wrapped response, which still owns the connection.
 */
package ch.abacus.android.rest.rest.response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.FileCopyUtils;

/**
 * Wrapper around a {@link org.springframework.http.client.ClientHttpResponse} to buffer the response
 * body, so that it can be consumed both by the request handler and interceptors.
 */
public class BufferedClientHttpResponse implements ClientHttpResponse {

	private final ClientHttpResponse response;

	/**
	 * Null until the first getBody call; afterwards it holds the full body, so later calls never
	 * touch the wrapped stream.
	 */
	private byte[] responseBody;

	public BufferedClientHttpResponse(final ClientHttpResponse response) {
		this.response = response;
	}

	@Override
	public void close() {
		this.response.close();
	}

	@Override
	public InputStream getBody() throws IOException {
		if (this.responseBody == null) {
			InputStream body = this.response.getBody();

			try {
				this.responseBody = FileCopyUtils.copyToByteArray(body);
			} finally {
				body.close();
			}
		}

		// Each call returns a new stream starting at byte zero, so a logging interceptor and the
		// caller can both read the whole body.
		return new ByteArrayInputStream(this.responseBody);
	}

	@Override
	public HttpHeaders getHeaders() {
		return this.response.getHeaders();
	}

	@Override
	public int getRawStatusCode() throws IOException {
		return this.response.getRawStatusCode();
	}

	@Override
	public HttpStatus getStatusCode() throws IOException {
		return this.response.getStatusCode();
	}

	@Override
	public String getStatusText() throws IOException {
		return this.response.getStatusText();
	}
}
