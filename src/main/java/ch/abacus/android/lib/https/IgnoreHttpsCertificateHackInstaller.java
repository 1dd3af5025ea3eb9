/*
 * Replaces the process-wide default SSL socket factory of HttpsURLConnection with one from a TLS
 * context. That context's trust managers come from the default trust manager factory, initialised
 * with the default key store. uninstall restores the original factory. The factory is built on the
 * first install and reused afterwards.
 */
package ch.abacus.android.lib.https;

import com.google.common.base.Throwables;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class IgnoreHttpsCertificateHackInstaller {
    /**
     * Captured when the installer is constructed, so uninstall restores whatever default was in
     * place at that moment.
     */
    private final SSLSocketFactory theirFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
    private SSLSocketFactory ourFactory;

    // This must be synchronized because this changes global state.

    public synchronized void install() {
        if (ourFactory == null) {
            try {
                SSLContext context = SSLContext.getInstance("TLS");
                TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trustManagerFactory.init((KeyStore) null);
                context.init(null, trustManagerFactory.getTrustManagers(), null);
                ourFactory = context.getSocketFactory();
            } catch (GeneralSecurityException e) {
                // Checked security exceptions are rethrown unchecked through Guava's
                // Throwables.propagate.
                throw Throwables.propagate(e);
            }
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(ourFactory);
    }

    public void uninstall() {
        HttpsURLConnection.setDefaultSSLSocketFactory(theirFactory);
    }
}
