/*
 * A checked IOException subtype with no state of its own; each constructor passes its message and
 * cause straight to IOException, so callers can catch it apart from other I/O errors.
 */
package ch.abacus.android.lib.net;

import java.io.IOException;

public class NetworkConnectivityException extends IOException {

    public NetworkConnectivityException() {
    }

    public NetworkConnectivityException(String m) {
        super(m);
    }

    public NetworkConnectivityException(String m, Throwable c) {
        super(m, c);
    }

    public NetworkConnectivityException(Throwable c) {
        super(c);
    }
}
