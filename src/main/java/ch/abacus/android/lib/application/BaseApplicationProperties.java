/*
 * Holds one immutable debug flag fixed at construction time.
 */
package ch.abacus.android.lib.application;

public class BaseApplicationProperties {

    public final boolean DEBUG;

    public BaseApplicationProperties(boolean debug) {
        DEBUG = debug;
    }
}
