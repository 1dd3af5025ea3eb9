/*
 * A HostnameVerifier that hands every check to the default verifier captured when the instance was
 * created, returning its answer unchanged.
 */
package ch.abacus.android.lib.https;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class IgnoreHttpsHostnameHack implements HostnameVerifier {
    private final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

    @Override
    public boolean verify(String hostname, SSLSession session) {
        return platformVerifier.verify(hostname, session);
    }
}
