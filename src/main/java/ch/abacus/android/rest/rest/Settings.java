package ch.abacus.android.rest.rest;

import com.google.common.base.Throwables;

import java.io.Serializable;
import java.util.List;

/**
 * Null fields mean "use the RestClient default": the system trust manager, the platform hostname
 * verifier, no User-Agent override, and the default timeouts.
 */
public class Settings implements Serializable, Cloneable {

    /**
     * Ensures that http is not allowed for the protocol.
     */
    public boolean enforceSsl = true;

    /**
     * default: use the default (system) trust-manager
     */
    public RestClient.DefaultTrustManager defaultTrustManager = null;

    /**
     * cannot be combined with {@link #defaultTrustManager} {@link RestClient.DefaultTrustManager#ACCEPT_ALL} <br/>
     * The trust managers from these key stores are added to the one selected by {@link #defaultTrustManager}.
     */
    public List<RestClient.KeyStoreConfig> customTrustStores = null;

    public RestClient.DefaultHostnameVerifier defaultHostnameVerifier = null;

    public String userAgent = null;

    /**
     * timeout in milliseconds until a connection is established. A timeout value of zero is interpreted as an infinite timeout.
     */
    public Integer connectTimeout = null;

    /**
     * the read timeout in milliseconds, which is the timeout for waiting for data. A timeout of zero is interpreted as an infinite timeout.
     */
    public Integer readTimeout = null;

    @Override
    public Settings clone() {
        try {
            // A shallow copy: customTrustStores and its KeyStoreConfig entries stay shared with
            // the original.
            return (Settings) super.clone();
        } catch (CloneNotSupportedException e) {
            throw Throwables.propagate(e);
        }
    }
}
