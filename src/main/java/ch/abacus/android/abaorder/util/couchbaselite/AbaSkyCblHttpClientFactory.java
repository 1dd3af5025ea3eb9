/*
 * Gives Couchbase Lite a single OkHttpClient, built on first request and then reused, that sends
 * each request through a logging step, a header step and an unauthorized-response step. The header
 * and unauthorized interceptor objects are created with the factory and added to the client as
 * they are, so setAccessToken and setOnUnauthorizedListener act on the same instances the client
 * holds. The cookie methods do nothing, and the cookie store is null.
 */
package ch.abacus.android.abaorder.util.couchbaselite;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ch.abacus.android.abaorder.util.okhttp.interceptor.HeaderInterceptor;
import ch.abacus.android.abaorder.util.okhttp.interceptor.UnauthorizedInterceptor;

import com.couchbase.lite.support.CouchbaseLiteHttpClientFactory;
import com.couchbase.lite.support.HttpClientFactory;

import java.net.URL;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class AbaSkyCblHttpClientFactory implements HttpClientFactory {
    /**
     * Must be the same instance that goes into the builder; setAccessToken only reaches requests
     * through this object.
     */
    @NonNull
    private final HeaderInterceptor headerInterceptor = new HeaderInterceptor();
    @NonNull
    private final UnauthorizedInterceptor unauthorizedInterceptor = new UnauthorizedInterceptor();

    /**
     * Stays null until the first getOkHttpClient call, which fills it; after that the same client
     * is returned each time.
     */
    private OkHttpClient okHttpClient;

    /**
     * @param listener listener to set
     */
    public synchronized void setOnUnauthorizedListener(@Nullable final UnauthorizedInterceptor.OnUnauthorizedListener listener) {
        unauthorizedInterceptor.setOnUnauthorizedListener(listener);
    }

    public void setAccessToken(final String accessToken) {
        headerInterceptor.accessTokenChanged(accessToken);
    }

    @Override
    public synchronized OkHttpClient getOkHttpClient() {
        // The method is synchronized, so concurrent first calls still build only one client.
        if (okHttpClient == null) {
            final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // With level NONE the logging interceptor stays in the chain but writes nothing.
            logging.setLevel(HttpLoggingInterceptor.Level.NONE);

            // Interceptors run in the order they are added: logging, then headers, then the
            // unauthorized check. Timeouts use the Couchbase Lite default values, in seconds.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(logging)
                    .addInterceptor(headerInterceptor)
                    .addInterceptor(unauthorizedInterceptor)
                    .readTimeout(CouchbaseLiteHttpClientFactory.DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(CouchbaseLiteHttpClientFactory.DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(CouchbaseLiteHttpClientFactory.DEFAULT_CONNECTION_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    @Override
    public void addCookies(final List<Cookie> cookies) {
        // No implementation needed.
    }

    @Override
    public void deleteCookie(final String name) {
        // No implementation needed.
    }

    @Override
    public CookieJar getCookieStore() {
        // No cookie jar is offered, so callers receive null.
        return null;
    }

    @Override
    public void resetCookieStore() {
        // No implementation needed.
    }

    @Override
    public void deleteCookie(final URL url) {
        // No implementation needed.
    }
}
