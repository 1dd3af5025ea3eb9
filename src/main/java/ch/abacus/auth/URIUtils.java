/*
 * Looks up one query parameter in a URI by comparing each decoded name, and returns the decoded
 * value of the first match.
 */
package ch.abacus.auth;

import com.google.common.base.Throwables;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;

public class URIUtils {
	/**
	 * Extracts a parameter from a provided URI. Both parameter name and value
	 * are URL decoded.
	 */
	public static String getQueryParam(URI uri, String param)
	{
		String query = uri.getRawQuery();

		if (query == null) return null;
		if (param == null) return null;
		try
		{
			for (String queryParam : query.split("&"))
			{
				// Splits on every '=', so for "a=b=c" only "b" is taken as the value.
				String[] paramTokens = queryParam.split("=");
				if (URLDecoder.decode(paramTokens[0], "UTF-8").equals(param))
				{
					if (paramTokens.length > 1) {
						return URLDecoder.decode(paramTokens[1], "UTF-8");
					} else {
						// A name with no '=', such as "flag", counts as found but yields null, the
						// same result as an absent parameter.
						return null;
					}
				}
			}
		}
		catch (UnsupportedEncodingException ex)
		{
			throw Throwables.propagate(ex);
		}
		return null;
	}
}
