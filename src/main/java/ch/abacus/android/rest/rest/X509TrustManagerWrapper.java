/*
 * Merges several X509 trust managers into the single one the TLS context consults. reload builds a
 * new delegate list from the chosen default (system, none or accept-all) plus one entry per trust
 * manager in each configured key store file. It then publishes that list through an
 * AtomicReference, so a check in progress keeps the list it fetched. A chain passes when at least
 * one delegate accepts it and none before that reports it revoked, not yet valid or expired.
 * getAcceptedIssuers concatenates the issuers of all delegates.
 */
package ch.abacus.android.rest.rest;

import android.annotation.SuppressLint;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CertificateRevokedException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class X509TrustManagerWrapper implements X509TrustManager {

    /**
     * One shared instance that accepts every chain, used for ACCEPT_ALL.
     */
    private static final X509TrustManager INSECURE_TRUST_MANAGER = new TrustAllX509TrustManager();

    /**
     * Starts empty, so until reload succeeds every check throws because no delegate can accept.
     */
    protected final AtomicReference<List<X509TrustManager>> x509TrustManagers = new AtomicReference<List<X509TrustManager>>(Collections.<X509TrustManager>emptyList());

    /**
     * Reload the trust-managers for this trust manager.
     *
     * @param defaultTrustManager default trust manager
     * @param additionalKeyStores additional key stores to record (may be null)
     * @throws Exception if something went wrong initialising the trust-manager
     */
    public void reload(RestClient.DefaultTrustManager defaultTrustManager, Collection<RestClient.KeyStoreConfig> additionalKeyStores) throws Exception {
        // A fresh list is filled instead of the published one being changed, so readers already
        // iterating never see it change and a failed load leaves the previous list active.
        ArrayList<X509TrustManager> trustManagerReferences = new ArrayList<X509TrustManager>();
        createTrustManagers(trustManagerReferences, defaultTrustManager, additionalKeyStores);

        // set only after all the configurations were fetched successfully and without being in a lock
        x509TrustManagers.set(trustManagerReferences);
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Collects every delegate failure via addSuppressed; it carries no message of its own.
        CertificateException combinedRevokedException = new CertificateException();
        int successChecks = 0;
        int revokedChecks = 0;

        for (X509TrustManager trustManager : x509TrustManagers.get()) {
            try {
                trustManager.checkClientTrusted(chain, authType);
                successChecks++;
            } catch (CertificateException revokedException) {
                // Only these three exception types count as revoked; any other
                // CertificateException just means this delegate did not accept the chain.
                if (revokedException instanceof CertificateRevokedException
                        || revokedException instanceof CertificateNotYetValidException
                        || revokedException instanceof CertificateExpiredException) {
                    revokedChecks++;
                }
                combinedRevokedException.addSuppressed(revokedException);
            }

            // Checked after each delegate, so the first revoked or expired result stops the loop
            // before later delegates, even one that would accept, are consulted.
            if (revokedChecks > 0) {
                throw combinedRevokedException;
            }
        }

        // For example, with delegates [system, custom], system throws a plain CertificateException
        // for an unknown root and custom accepts: successChecks is 1, so the check passes. With an
        // empty list successChecks stays 0 and it throws.
        if (successChecks <= 0 || revokedChecks != 0) {
            throw combinedRevokedException;
        }
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Same rules as checkClientTrusted, applied to server chains.
        CertificateException combinedRevokedException = new CertificateException();
        int successChecks = 0;
        int revokedChecks = 0;

        for (X509TrustManager trustManager : x509TrustManagers.get()) {
            try {
                trustManager.checkServerTrusted(chain, authType);
                successChecks++;
            } catch (CertificateException revokedException) {
                if (revokedException instanceof CertificateRevokedException
                        || revokedException instanceof CertificateNotYetValidException
                        || revokedException instanceof CertificateExpiredException) {
                    revokedChecks++;
                }
                combinedRevokedException.addSuppressed(revokedException);
            }

            if (revokedChecks > 0) {
                throw combinedRevokedException;
            }
        }

        if (successChecks <= 0 || revokedChecks != 0) {
            throw combinedRevokedException;
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        List<X509Certificate> acceptedIssuers = new ArrayList<>();

        for (X509TrustManager trustManager : x509TrustManagers.get()) {
            X509Certificate[] trustManagerAcceptedIssuers = trustManager.getAcceptedIssuers();
            // Skips null and empty arrays; TrustAllX509TrustManager returns null, so with
            // ACCEPT_ALL alone the result is an empty array.
            if (trustManagerAcceptedIssuers != null && trustManagerAcceptedIssuers.length > 0) {
                Collections.addAll(acceptedIssuers, trustManagerAcceptedIssuers);
            }
        }

        return acceptedIssuers.toArray(new X509Certificate[acceptedIssuers.size()]);
    }

    private static void createTrustManagers(List<X509TrustManager> out, RestClient.DefaultTrustManager defaultTrustManager, Collection<RestClient.KeyStoreConfig> additionalKeyStores) throws NoSuchAlgorithmException, KeyStoreException, IOException, CertificateException {
        // Cleared first so the list holds only the managers built by this call.
        out.clear();

        // Null is treated as ENABLED, matching the Settings default of using the system trust
        // manager.
        if (defaultTrustManager == null) {
            defaultTrustManager = RestClient.DefaultTrustManager.ENABLED;
        }

        switch (defaultTrustManager) {
            case DISABLED:
                // nothing to do
                break;

            case ENABLED:
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trust store.
                trustManagerFactory.init((KeyStore) null);
                for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                    // Trust managers that are not X509TrustManager are ignored.
                    if (trustManager instanceof X509TrustManager) {
                        out.add((X509TrustManager) trustManager);
                    }
                }
                break;

            case ACCEPT_ALL:
                out.add(INSECURE_TRUST_MANAGER);

                if (additionalKeyStores != null && !additionalKeyStores.isEmpty()) {
                    // Raised after the accept-all entry was added, but that list is local to
                    // reload and is never published on failure.
                    throw new IllegalArgumentException("defaultTrustManager=" + defaultTrustManager + " cannot be combined with additional trustManagerConfigs");
                }
                break;
        }

        // Key store managers are appended after the default ones, so an earlier revoked result
        // stops the check before they are consulted.
        if (additionalKeyStores != null && !additionalKeyStores.isEmpty()) {
            for (RestClient.KeyStoreConfig keyStoreConfig : additionalKeyStores) {

                // try-with-resources closes the file even when load or factory init throws; that
                // exception aborts the whole reload.
                try (FileInputStream fileInputStream = new FileInputStream(new File(keyStoreConfig.keyStorePath))) {
                    KeyStore keyStore = KeyStore.getInstance(keyStoreConfig.keyStoreType);
                    keyStore.load(fileInputStream, keyStoreConfig.keyStorePassword);
                    TrustManagerFactory tmKeyStoreFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

                    tmKeyStoreFactory.init(keyStore);

                    for (TrustManager trustManager : tmKeyStoreFactory.getTrustManagers()) {
                        if (trustManager instanceof X509TrustManager) {
                            out.add((X509TrustManager) trustManager);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every check returns without throwing, and getAcceptedIssuers returns null.
     */
    @SuppressLint("TrustAllX509TrustManager")
    private static class TrustAllX509TrustManager implements X509TrustManager {

        @Override
        public void checkClientTrusted(X509Certificate[] certs, String authType) {
            // accept all Certificate
        }

        @Override
        public void checkServerTrusted(X509Certificate[] certs, String authType) {
            // accept all Certificate
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }
}
