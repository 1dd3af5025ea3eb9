/*
 * Builds a Spring RestTemplate whose request factory applies TLS, protocol and header settings to
 * each connection it opens. The constructor installs request and response interceptors, creates an
 * anonymous SimpleClientHttpRequestFactory subclass and applies default settings. Later,
 * applySettings rebuilds the SSLContext and replaces the hostname verifier, user agent, HTTPS
 * enforcement and timeouts. That mutable state is written by applySettings and read by
 * openConnection and createRequest, all under configLock, so a connection sees one consistent set
 * of values. Calls to setRequestFactory throw, so requests keep going through this factory.
 */
package ch.abacus.android.rest.rest;

import android.annotation.SuppressLint;

import ch.abacus.android.rest.rest.request.RestRequestInterceptor;
import ch.abacus.android.rest.rest.response.RestResponseInterceptor;

import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.web.client.RestTemplate;

public class RestClient extends RestTemplate {

    public static final int DEFAULT_CONNECT_TIMEOUT = 10000;

    public static final int DEFAULT_READ_TIMEOUT = 60000;

    public static final int DEFAULT_TLS_HANDSHAKE_TIMEOUT = 0;

    /**
     * One shared stateless instance; its verify returns true for every hostname, and it is
     * installed when the settings select ACCEPT_ALL.
     */
    private static final HostnameVerifier INSECURE_HOSTNAME_VERIFIER = new InsecureHostnameVerifier();

    /**
     * Ensures that http is not allowed for the protocol.
     */
    private boolean enforceHttps = true;

    /**
     * Guards sslContext, hostnameVerifierOverride, httpUserAgentOverride and enforceHttps between
     * applySettings and the factory callbacks.
     */
    private final Object configLock = new Object();

    /**
     * Replaced by a new SSLContext on every applySettings call; its socket factory is set on each
     * HTTPS connection.
     */
    private SSLContext sslContext;

    /**
     * When null, the connection keeps its default hostname verifier.
     */
    private HostnameVerifier hostnameVerifierOverride;

    private String httpUserAgentOverride;

    /**
     * Kept in a field so applySettings can change the timeouts after construction.
     */
    private final SimpleClientHttpRequestFactory requestFactory;

    public RestClient() {
        setInterceptors(ImmutableList.of(new RestRequestInterceptor(), new RestResponseInterceptor(getClass().getSimpleName())));
        requestFactory = new SimpleClientHttpRequestFactory() {
            @Override
            protected HttpURLConnection openConnection(URL url, Proxy proxy) throws IOException {
                // The connection is configured here before it is returned, while it is still
                // unconnected, so the socket factory and verifier take effect for the handshake.
                HttpURLConnection connection = super.openConnection(url, proxy);

                synchronized (configLock) {
                    if (connection instanceof HttpsURLConnection) {
                        HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
                        httpsUrlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                        if (hostnameVerifierOverride != null) {
                            httpsUrlConnection.setHostnameVerifier(hostnameVerifierOverride);
                        }
                    } else {
                        // Locale.US keeps lowercasing independent of the device locale, so the
                        // comparison with "https" stays reliable.
                        String protocol = url.getProtocol().toLowerCase(Locale.US);
                        if ("https".equals(protocol)) {
                            // An https URL whose connection cannot take the socket factory is
                            // refused even when enforceHttps is false.
                            throw new SecurityException("unknown SSL socket connection implementation: " + connection.getClass().getName());
                        }
                        // For example, an "http" URL throws here while enforceHttps is true and
                        // returns a plain connection when it is false.
                        if (enforceHttps) {
                            throw new SecurityException("Connection using the protocol " + protocol + " is prohibited");
                        }
                    }

                    return connection;
                }
            }

            @Override
            public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
                ClientHttpRequest request = super.createRequest(uri, httpMethod);
                synchronized (configLock) {
                    if (httpUserAgentOverride != null) {
                        // set replaces any User-Agent value already in the headers.
                        request.getHeaders().set("User-Agent", httpUserAgentOverride);
                    }
                    return request;
                }
            }
        };
        // Calls the superclass directly because this class's own setRequestFactory always throws.
        super.setRequestFactory(requestFactory);

        try {
            // A null config applies the defaults; the checked exception is wrapped because the
            // constructor declares none.
            applySettings(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Apply new settings, a {@code null} value will reset settings to these
     * defaults and is equal to:
     *
     * <pre>
     *     restClient.applySettings(new Settings());
     * </pre>
     *
     * @param config new settings to apply
     * @throws Exception if settings cannot be applied
     */
    public void applySettings(Settings config) throws Exception {
        // True only when custom trust stores are given or defaultTrustManager is DISABLED or
        // ACCEPT_ALL. For example, a Settings with defaultTrustManager null and customTrustStores
        // empty gives false, so the platform default trust setup is used.
        boolean reload = config != null && ((config.customTrustStores != null && !config.customTrustStores.isEmpty()) || (config.defaultTrustManager != DefaultTrustManager.ENABLED && config.defaultTrustManager != null));

        synchronized (configLock) {
            // also update trust-manager if we reset to defaults!
            sslContext = SSLContext.getInstance("TLS");
            X509TrustManagerWrapper trustManager;
            if (reload) {
                trustManager = new X509TrustManagerWrapper();
                // The wrapper starts with an empty delegate list and is filled by reload further
                // down, within the same lock; the empty KeyManager array supplies no client key.
                sslContext.init(new KeyManager[0], new TrustManager[]{trustManager}, null);
            } else {
                // Null arguments select the platform default key managers, trust managers and
                // random source.
                sslContext.init(null, null, null);
                trustManager = null;
            }

            if (config != null) {
                enforceHttps = config.enforceSsl;

                if (trustManager != null) {
                    // Exceptions from loading key stores propagate out of applySettings.
                    trustManager.reload(config.defaultTrustManager, config.customTrustStores);
                }
                if (config.defaultHostnameVerifier != null) {
                    switch (config.defaultHostnameVerifier) {
                        case ENABLED:
                            hostnameVerifierOverride = null;
                            break;

                        case ACCEPT_ALL:
                            hostnameVerifierOverride = INSECURE_HOSTNAME_VERIFIER;
                            break;

                        default:
                            throw new IllegalArgumentException("unsupported hostnameVerifierOverride: " + config.defaultHostnameVerifier);
                    }
                } else {
                    hostnameVerifierOverride = null;
                }
                httpUserAgentOverride = config.userAgent;

                // Null timeouts fall back to 10000 ms to connect and 60000 ms to read.
                requestFactory.setConnectTimeout(config.connectTimeout != null ? config.connectTimeout : DEFAULT_CONNECT_TIMEOUT);
                requestFactory.setReadTimeout(config.readTimeout != null ? config.readTimeout : DEFAULT_READ_TIMEOUT);
            } else {
                // reset values to defaults
                enforceHttps = true;
                hostnameVerifierOverride = null;
                httpUserAgentOverride = null;

                requestFactory.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT);
                requestFactory.setReadTimeout(DEFAULT_READ_TIMEOUT);
            }

        }
    }

    /**
     * Prohibit modifications of the request factory. We need to ensure the used request factory has TLS options
     * enabled (to use the configured trust-manager).
     */
    @Override
    public void setRequestFactory(ClientHttpRequestFactory requestFactory) {
        // Throws on every call.
        throw new SecurityException("request factory modification prohibited (managed by "+getClass().getName()+")");
    }

    @SuppressLint("BadHostnameVerifier")
    private static class InsecureHostnameVerifier implements HostnameVerifier {

        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    }

    /**
     * ENABLED clears the verifier override; ACCEPT_ALL installs INSECURE_HOSTNAME_VERIFIER.
     */
    public enum DefaultHostnameVerifier {

        ENABLED,

        ACCEPT_ALL
    }

    public enum DefaultTrustManager {

        /**
         * accept valid certificates
         */
        ENABLED,

        /**
         * do not use a default (system) trust-manager - but custom trust-managers (from {@link Settings#customTrustStores} may be added
         */
        DISABLED,

        /**
         * this TrustManager accepts any certificate: it is insecure and should be avoided
         */
        ACCEPT_ALL
    }

    /**
     * Read by X509TrustManagerWrapper: the path is opened as a file, the type goes to
     * KeyStore.getInstance and the password to KeyStore.load.
     */
    public static class KeyStoreConfig {

        /**
         * e.g. <em>JKS, BKS, …</em>
         */
        public String keyStoreType;

        public String keyStorePath;

        public char[] keyStorePassword;
    }
}
