/*
 * Holds the single betreiber document version this code supports.
 */
package ch.abacus.android.abaorder.data.address.betreiber;

public class BetreiberVersion {
    public static final int SUPPORTED_VERSION = 1;

    private BetreiberVersion() {
    }
}
