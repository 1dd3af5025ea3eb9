package ch.abacus.android.abaorder.util.okhttp.interceptor;

import android.support.annotation.NonNull;

import ch.abacus.android.abaorder.feature.oauth.Token;

import com.couchbase.lite.util.Log;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;

import java.io.IOException;

import okhttp3.Credentials;
import okhttp3.Interceptor;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * Interceptor to add the access token to the authorization header of every HTTP-Request.
 */
public class HeaderInterceptor implements Interceptor {

    private static final String TAG = HeaderInterceptor.class.getName();

    /**
     * Read on each request, so the latest value set is used for all requests that follow.
     */
    private String accessToken;

    /**
     * If the access token changed, this function should be called to update the access token.
     *
     * @param accessToken The access token as String. It can be null.
     */
    public void accessTokenChanged(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        // Only logs. The request is sent the same way whether the token is empty, valid or
        // unparsable.
        printAccessTokenInfo();

        // Add the access token to the authorization header.
        final String credentials = Credentials.basic("oauth2", accessToken);

        // addHeader appends rather than replaces, so an Authorization header already on the
        // request is kept alongside this one.
        return chain.proceed(chain.request().newBuilder()
                .addHeader("Authorization", credentials)
                .build());
    }

    private void printAccessTokenInfo() {
        if (StringUtils.isNotEmpty(accessToken)) {
            try {
                // Parsed without a signature check, only to read the expiry and subject for the
                // log. A parse failure only produces the warning below.
                Claims claims = Token.parseTokenUnsigned(accessToken);

                Log.i(TAG, "Using a valid access token; expires '%s', subject '%s'",
                        claims.getExpiration(), claims.getSubject());
            } catch (JwtException e) {
                Log.w(TAG, "Using an invalid access token; exception class '%s', exception message: '%s'",
                        e.getClass(), e.getMessage());
            }
        }
    }
}
