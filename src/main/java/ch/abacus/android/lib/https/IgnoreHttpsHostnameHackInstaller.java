/*
 * Sets an IgnoreHttpsHostnameHack as the process-wide default hostname verifier of
 * HttpsURLConnection, creating it once on the first install. uninstall restores the verifier
 * captured when the installer was constructed.
 */
package ch.abacus.android.lib.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class IgnoreHttpsHostnameHackInstaller {
    private final HostnameVerifier theirVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    private HostnameVerifier ourVerifier;

    // This must be synchronized because this changes global state.

    public synchronized void install() {
        if (ourVerifier == null) {
            ourVerifier = new IgnoreHttpsHostnameHack();
        }
        HttpsURLConnection.setDefaultHostnameVerifier(ourVerifier);
    }

    public void uninstall() {
        HttpsURLConnection.setDefaultHostnameVerifier(theirVerifier);
    }
}
